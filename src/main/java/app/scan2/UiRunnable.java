package app.scan2;

import androidx.appcompat.app.AlertDialog;

import com.beltanex.app.MainActivity;
import com.beltanex.app.R;

import app.ui.BatteryOptimizationListener;
import app.ui.NoOpClickListener;

/**
 * Runnables that the app posts, one kind each. The target must match the kind, or the cast throws
 * ClassCastException.
 */
public final class UiRunnable implements Runnable {
    // 1 asks MainActivity's user to turn battery optimisation off, anything else refreshes
    // ApListFragment's rows
    public final int kind;
    public final Object target;

    public UiRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                MainActivity mainActivity = (MainActivity) this.target;
                new AlertDialog.Builder(mainActivity)
                        .setMessage(R.string.battery_opt_msg)
                        .setPositiveButton(R.string.battery_opt_settings, new BatteryOptimizationListener(mainActivity))
                        .setNegativeButton(android.R.string.cancel, NoOpClickListener.INSTANCE)
                        .show();
                return;
            }
            default: {
                ApListFragment apListFragment = (ApListFragment) this.target;
                apListFragment.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
