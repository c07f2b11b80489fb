// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * One title (tab) of a CommonNavigator.
 */
public interface IPagerTitleView {

    /** The page of this title became the current one. */
    void onSelected(int index, int totalCount);

    /** The page of this title stopped being the current one. */
    void onDeselected(int index, int totalCount);

    /** While scrolling away from this title's page, leavePercent going 0 → 1. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** While scrolling toward this title's page, enterPercent going 0 → 1. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
