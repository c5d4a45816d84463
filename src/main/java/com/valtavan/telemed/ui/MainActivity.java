/*
 * Main screen with four tabs. It builds the four root fragments, loads them together into one
 * container with the first one showing, and fills the bottom bar with matching BottomBarTab views.
 * mFragments, mTabs and the icon and text arrays share indexes, so tab i always shows fragment i.
 * Tapping a tab, or a child asking to go back to the first tab, runs selectTab. selectTab swaps
 * the visible fragment, moves the selected state and posts two EventBus events.
 */
package com.valtavan.telemed.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseLazyMainFragment;
import com.valtavan.telemed.event.IndexEvent;
import com.valtavan.telemed.event.ProgressPercentEvent;
import com.valtavan.telemed.ui.main.first.FirstFragment;
import com.valtavan.telemed.ui.main.me.Wrap4Fragment;
import com.valtavan.telemed.ui.main.second.SecondFragment;
import com.valtavan.telemed.ui.main.third.ThirdFragment;
import com.valtavan.telemed.ui.view.BottomBarTab;
import com.zhy.autolayout.AutoLayoutActivity;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页：流程、报告、治疗、我的四个Tab
 */
public class MainActivity extends AutoLayoutActivity implements BaseLazyMainFragment.OnBackToFirstListener {

    private SupportFragment[] mFragments = new SupportFragment[4];
    private BottomBarTab[] mTabs = new BottomBarTab[4];
    /**
     * Index of the tab shown now; it starts at 0 to match the fragment shown first.
     */
    private int mPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFragments[0] = FirstFragment.newInstance();
        mFragments[1] = SecondFragment.newInstance();
        mFragments[2] = ThirdFragment.newInstance();
        mFragments[3] = Wrap4Fragment.newInstance();
        // The 0 makes fragment 0 visible; the other three are added hidden.
        loadMultipleRootFragment(R.id.fl_container, 0, mFragments);

        int[] icons = {R.drawable.tab_process, R.drawable.tab_report, R.drawable.tab_treatment, R.drawable.tab_me};
        int[] texts = {R.string.process, R.string.report, R.string.treatment, R.string.me};
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        for (int i = 0; i < mTabs.length; i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            mTabs[i] = new BottomBarTab(this, icons[i], texts[i]);
            mTabs[i].setTabPosition(i);
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            // Width 0 with weight 1 shares the bar's width equally among the four tabs.
            bottomBar.addView(mTabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void selectTab(int position) {
        // Tapping the current tab does nothing and posts no events.
        if (position == mPosition) {
            return;
        }
        showHideFragment(mFragments[position], mFragments[mPosition]);
        mTabs[mPosition].setSelected(false);
        mTabs[position].setSelected(true);
        // This event carries the old position, posted before mPosition changes, and the IndexEvent
        // below carries the new one. Going from tab 0 to tab 2 posts ProgressPercentEvent(0), then
        // IndexEvent(2).
        EventBus.getDefault().post(new ProgressPercentEvent(mPosition));
        mPosition = position;
        EventBus.getDefault().post(new IndexEvent(position));
    }

    @Override
    public void onBackToFirstFragment() {
        // Goes through selectTab, so nothing happens when the first tab is already showing.
        selectTab(0);
    }
}
