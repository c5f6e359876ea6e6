package app.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class MainPagerAdapter extends FragmentStateAdapter {
    public MainPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public final int getItemCount() {
        // Three pages: status, access points and stations. PageSyncListener and MainActivity map
        // positions in this same order.
        return 3;
    }
}
