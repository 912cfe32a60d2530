// Stand-in for the MagicIndicator library (vendored by the app under com.lib.magicindicator, absent
// from its tree): the type of the indicator a CommonNavigatorAdapter may supply. The app supplies
// none (getIndicator returns null), so CommonNavigator draws none.
package com.lib.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
