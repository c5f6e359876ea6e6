package androidx.emoji2.text;

import androidx.appcompat.app.AlertDialog;

import com.beltanex.app.MainActivity;
import com.beltanex.app.R;

import app.scan2.ApListFragment;
import app.ui.BatteryOptimizationListener;
import app.ui.NoOpClickListener;

/**
 * The app's merged Runnables. The target must match the kind, or the cast throws
 * ClassCastException.
 */
public final class k_2 implements Runnable {
    // 1 asks MainActivity's user to turn battery optimisation off, anything else refreshes
    // ApListFragment's rows
    public final int kind;
    public final Object target;

    public k_2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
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
