// Stand-in for the MagicIndicator library (vendored by the app under com.lib.magicindicator, absent
// from its tree): what a MagicIndicator shows. Implementations are Views.
package com.lib.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
