/*
 * ArrayAdapter over a fixed string array, with each string shown through the given row layout.
 */
package com.mobile.bonrix.kracrechargenew.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class CustomAdapter3 extends ArrayAdapter<String> {

    public CustomAdapter3(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
}
