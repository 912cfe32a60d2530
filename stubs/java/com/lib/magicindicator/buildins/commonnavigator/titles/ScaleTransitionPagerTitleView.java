// Stand-in for the MagicIndicator library (vendored by the app under com.lib.magicindicator, absent
// from its tree; this class comes from its demo): a title shown full size in the selected colour
// when its page is selected, otherwise shrunk to the minimum scale in the normal colour.
package com.lib.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.lib.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ScaleTransitionPagerTitleView extends TextView implements IPagerTitleView {

    private float mMinScale = 0.75f;
    private int mNormalColor;
    private int mSelectedColor;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        setScaleX(mMinScale);
        setScaleY(mMinScale);
    }
}
