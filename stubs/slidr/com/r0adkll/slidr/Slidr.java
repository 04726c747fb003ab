/*
 * Stand-in for Slidr (com.r0adkll.slidr), which no reachable registry serves.
 * Only what SettingsActivity calls: a drag that starts within touchSize of the left edge
 * moves the content with the finger; let go past a quarter of the width, the activity
 * finishes, else the content slides back. The status bar shows the secondary colour
 * while sliding and the primary colour at rest.
 */
package com.r0adkll.slidr;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.r0adkll.slidr.model.SlidrConfig;

public final class Slidr {

    /**
     * Returns nothing in this stub, unlike Slidr, whose attach returns an interface for locking
     * and unlocking the slide.
     */
    public static void attach(final Activity activity, final SlidrConfig config) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final View content = decor.getChildAt(0);
        decor.removeView(content);
        FrameLayout panel = new FrameLayout(activity) {
            private float mDownX;

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getX() <= config.getTouchSize();
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getX();
                        return mDownX <= config.getTouchSize();
                    case MotionEvent.ACTION_MOVE:
                        content.setTranslationX(Math.max(0, event.getX() - mDownX));
                        activity.getWindow().setStatusBarColor(config.getSecondaryColor());
                        return true;
                    default:
                        if (content.getTranslationX() > getWidth() / 4f) {
                            activity.finish();
                        } else {
                            content.setTranslationX(0);
                            activity.getWindow().setStatusBarColor(config.getPrimaryColor());
                        }
                        return true;
                }
            }
        };
        panel.addView(content);
        decor.addView(panel);
    }
}
