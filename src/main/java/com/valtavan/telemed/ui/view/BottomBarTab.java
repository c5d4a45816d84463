/*
 * Builds one bottom-navigation tab in code: a vertical LinearLayout holding an icon above a label,
 * both tinted with the navigation text color. Selection state drives the tint, so setSelected
 * switches icon and label between the primary color and the navigation color together.
 * setTabPosition stores the tab's index and marks index 0 selected, so the first tab starts
 * highlighted without an extra call from the container.
 */
package com.valtavan.telemed.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.zhy.autolayout.utils.AutoUtils;

public class BottomBarTab extends LinearLayout {
    private ImageView mIcon;
    private TextView mText;
    private Context mContext;
    /**
     * -1 means no position has been assigned yet; getTabPosition returns it until setTabPosition
     * runs.
     */
    private int mTabPosition = -1;

    public BottomBarTab(Context context, int icon, int text) {
        this(context, null, icon, text);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int icon, int text) {
        this(context, attrs, 0, icon, text);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr, int icon, int text) {
        super(context, attrs, defStyleAttr);
        init(context, icon, text);
    }

    private void init(Context context, int icon, int text) {
        setOrientation(VERTICAL);
        this.mContext = context;
        int[] attrsArray = new int[]{
                R.attr.selectableItemBackgroundBorderless
        };
        // The attribute is resolved from the context's theme; index 0 of the returned array
        // matches the single entry in attrsArray, and the array is recycled before the drawable is
        // applied.
        TypedArray ta = context.obtainStyledAttributes(attrsArray);
        Drawable drawable = ta.getDrawable(0);
        ta.recycle();
        setBackgroundDrawable(drawable);

        mIcon = new ImageView(context);
        int iconWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics());
        // The icon box is 40 by 40 units scaled by AutoUtils for the screen, with 10 scaled units
        // of space above and below it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(40),AutoUtils.getPercentHeightSize(40));
        layoutParams.setMargins(0,AutoUtils.getPercentHeightSize(10),0,AutoUtils.getPercentHeightSize(10));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;


        mIcon.setImageResource(icon);
        mIcon.setColorFilter(mContext.getResources().getColor(R.color.navtextcolor));
        addView(mIcon,layoutParams);

        mText = new TextView(context);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, 0, 0, 0);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        mText.setText(text);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(24));
        // This second call replaces the width-scaled size set just above, so the label ends up
        // sized from the height scale.
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentHeightSize(24));
        mText.setTextColor(mContext.getResources().getColor(R.color.navtextcolor));
        addView(mText, layoutParams1);

    }


    public int getTabPosition() {
        return this.mTabPosition;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Both children are recolored together so the icon and the label always agree with the
        // tab's selected state.
        if(selected) {
            this.mIcon.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
            this.mText.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
        else{
            this.mIcon.setColorFilter(mContext.getResources().getColor(R.color.navtextcolor));
            this.mText.setTextColor(mContext.getResources().getColor(R.color.navtextcolor));
        }

   }

    /**
     * Sets the tab position; the first tab starts selected.
     *
     * @param tabPosition
     */
    public void setTabPosition(int tabPosition) {
        this.mTabPosition = tabPosition;

        if (tabPosition == 0) {
            setSelected(true);
        }
    }


}
