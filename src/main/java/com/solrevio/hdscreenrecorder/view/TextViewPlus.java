/*
 * A TextView subclass that adds no behaviour. Its only constructor takes attributes, so it is
 * built by layout inflation rather than with just a context.
 */
package com.solrevio.hdscreenrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewPlus extends TextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
