package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.scan2.ApListFragment;
import app.scan2.StationListFragment;
import app.scan2.StatusFragment;

public final class MainPagerAdapter extends FragmentStateAdapter {
    public MainPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public final Fragment createFragment(int position) {
        if (position == 1) {
            return new ApListFragment();
        }
        return position == 2 ? new StationListFragment() : new StatusFragment();
    }

    @Override
    public final int getItemCount() {
        // Three pages: status, access points and stations. PageSyncListener and MainActivity map
        // positions in this same order.
        return 3;
    }
}
