// Stand-in for MuPDF's MuPDFReaderView (com.artifex.mupdflib): a FrameLayout showing the
// adapter's view of the current page.
package com.artifex.mupdflib;

import android.content.Context;
import android.widget.FrameLayout;

public class MuPDFReaderView extends FrameLayout {

    private MuPDFPageAdapter adapter;
    private int current;

    public MuPDFReaderView(Context context) {
        super(context);
    }

    public void setAdapter(MuPDFPageAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        showCurrent();
    }

    // Placeholder pages have no links and are shown one at a time: both are no-ops.
    public void setLinksHighlighted(boolean highlighted) {
    }

    public void setScrollingDirectionHorizontal(boolean horizontal) {
    }

    // An index outside the document is brought to the nearest page.
    public void setDisplayedViewIndex(int index) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        current = Math.max(0, Math.min(index, adapter.getCount() - 1));
        showCurrent();
        onMoveToChild(current);
    }

    private void showCurrent() {
        removeAllViews();
        if (adapter != null && adapter.getCount() > 0) {
            addView(adapter.getView(current, null, this),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    // Hooks for subclasses; the placeholder view has no gestures, so only onMoveToChild is called.
    protected void onMoveToChild(int i) {
    }

    protected void onTapMainDocArea() {
    }

    protected void onDocMotion() {
    }
}
