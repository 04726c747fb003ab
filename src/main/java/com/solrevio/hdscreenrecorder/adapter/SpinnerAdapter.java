/*
 * Spinner adapter for name-value pairs that shows each pair's name, both in the closed spinner and
 * in its drop-down list. Both view methods let ArrayAdapter build or reuse the row, then overwrite
 * its text through showName, so each row's root view must be a TextView.
 */
package com.solrevio.hdscreenrecorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<BasicNameValuePair> {

    public SpinnerAdapter(Context context, int layout, ArrayList<BasicNameValuePair> list) {
        super(context, layout, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showName(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Replaces the text the base class set from the item with the pair's name. The value part is
     * never displayed.
     */
    private View showName(int position, View view) {
        ((TextView) view).setText(getItem(position).getName());
        return view;
    }
}
