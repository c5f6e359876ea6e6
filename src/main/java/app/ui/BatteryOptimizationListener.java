package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.beltanex.app.MainActivity;
import com.beltanex.app.R;

/**
 * Dialog button handler that opens the system battery-optimization settings list. If no activity
 * on the device handles that action, it shows a toast instead of throwing.
 */
public final class BatteryOptimizationListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public BatteryOptimizationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException unused) {
            AppUtils.showToast(activity, R.string.no_app_found_for_action);
        }
    }
}
