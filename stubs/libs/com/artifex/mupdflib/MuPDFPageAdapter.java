// Stand-in for MuPDF's MuPDFPageAdapter (com.artifex.mupdflib): one numbered placeholder
// TextView per page instead of a rendered page.
package com.artifex.mupdflib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MuPDFPageAdapter extends BaseAdapter {

    private final Context context;
    private final MuPDFCore core;

    /**
     * The file picker support is ignored in this stub; MuPDF's adapter hands it to the page views
     * it builds, which then render the page instead of a numbered text.
     */
    public MuPDFPageAdapter(Context context, FilePicker.FilePickerSupport filePickerSupport,
                            MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView page = convertView instanceof TextView
                ? (TextView) convertView : new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setText("第 " + (position + 1) + " 页 / 共 " + getCount() + " 页");
        return page;
    }
}
