package app.ui;

import androidx.viewpager2.widget.ViewPager2;

import r2.g_2;

/**
 * Registered as the bottom navigation's item-selected listener and keeps the pager it acts on.
 */
public final class NavigationPagerListener implements g_2.b_2 {
    public final ViewPager2 pager;

    public NavigationPagerListener(ViewPager2 pager) {
        this.pager = pager;
    }
}
