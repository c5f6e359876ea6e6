package app.ui;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.beltanex.app.R;

/**
 * Keeps the bottom navigation selection in step when the user swipes the pager.
 */
public final class PageSyncListener extends ViewPager2.OnPageChangeCallback {
    public final BottomNavigationView navigation;

    public PageSyncListener(BottomNavigationView navigation) {
        this.navigation = navigation;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Page 1 selects the AP tab and page 2 the stations tab. Any other position falls back to
        // status.
        int id = R.id.status;
        if (position != 1) {
            if (position == 2) {
                id = R.id.stations;
            }
        } else {
            id = R.id.aps;
        }
        navigation.setSelectedItemId(id);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
