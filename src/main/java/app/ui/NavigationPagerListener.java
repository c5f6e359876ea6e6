package app.ui;

import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import com.beltanex.app.R;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Registered as the bottom navigation's item-selected listener and keeps the pager it acts on.
 */
public final class NavigationPagerListener implements NavigationBarView.OnItemSelectedListener {
    public final ViewPager2 pager;

    public NavigationPagerListener(ViewPager2 pager) {
        this.pager = pager;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // The reverse of PageSyncListener's mapping: access points are page 1, stations page 2,
        // anything else is status.
        int id = item.getItemId();
        pager.setCurrentItem(id == R.id.aps ? 1 : id == R.id.stations ? 2 : 0);
        return true;
    }
}
