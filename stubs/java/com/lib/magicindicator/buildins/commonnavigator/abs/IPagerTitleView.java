// Stand-in for the MagicIndicator library (vendored by the app under com.lib.magicindicator, absent
// from its tree): one title of a CommonNavigator. Implementations are Views.
package com.lib.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
