/*
 * Popup holding a ListView whose rows come from a StringSpinnerAdapter passed to setAdatper. A tap
 * first closes the popup, then passes the tapped row's position to the IndexCallback, if one is
 * set. The window sizes to its content on a white background, takes focus and closes on a touch
 * outside.
 */
package com.valtavan.telemed.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valtavan.telemed.adapter.StringSpinnerAdapter;

/** Drop-down list of strings; a tapped item closes the window and is reported by its index. */
public class SpinnerPopWindow extends PopupWindow {
    private ListView mListView;
    private StringSpinnerAdapter.IndexCallback mItemListener;

    public SpinnerPopWindow(Context context) {
        super(context);
        mListView = new ListView(context);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so the callback runs with the window already closed.
                dismiss();
                // With no callback set, a tap only closes the popup.
                if (mItemListener != null) {
                    mItemListener.onItemSelected(position);
                }
            }
        });
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        // With focus set, this lets a touch outside the list close the window.
        setOutsideTouchable(true);
    }

    public void setAdatper(StringSpinnerAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setItemListener(StringSpinnerAdapter.IndexCallback listener) {
        mItemListener = listener;
    }
}
