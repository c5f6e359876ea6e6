package app.scan2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.github.appintro.AppIntroBase;
import com.beltanex.app.R;
import com.beltanex.app.WifimonService;

import app.ui.AppUtils;

/**
 * target must be a StatusFragment for kinds 0 and 1, and an AppIntroBase otherwise.
 */
public final class DumpClickListener implements View.OnClickListener {
    // 0 exports the dump file, 1 toggles the fixed channel, anything else forwards to the intro screen
    public final int kind;
    public final Object target;

    public DumpClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        boolean z = false;
        switch (this.kind) {
            case 0:
                StatusFragment statusFragment = (StatusFragment) this.target;
                ActivityResultLauncher<Intent> activityResultLauncher = statusFragment.exportLauncher;
                // Asks the storage framework to create a document, suggesting the name dump.pcap.
                // The result goes to exportLauncher.
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_TITLE, "dump.pcap");
                try {
                    // Throws ActivityNotFoundException when no app handles CREATE_DOCUMENT. z then
                    // stays false and a toast is shown.
                    activityResultLauncher.launch(intent);
                    z = true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (!z) {
                    AppUtils.showToast(statusFragment.requireContext(), R.string.no_file_dialog);
                    return;
                }
                return;
            case 1:
                StatusFragment statusFragment2 = (StatusFragment) this.target;
                // A fixed channel above 0 means one is fixed. -1 releases it, and the button then
                // offers fixing again.
                if (WifimonService.getFixedChannel() > 0) {
                    z = true;
                }
                if (z) {
                    WifimonService.setChannel(-1, 1);
                    statusFragment2.fixChannelButton.setText(R.string.fix_chan);
                    return;
                }
                WifimonService.setChannel(statusFragment2.channelPicker.getValue(), 1);
                statusFragment2.fixChannelButton.setText(R.string.unfix_chan);
                return;
            default:
                AppIntroBase.onBackClicked((AppIntroBase) this.target, view);
                return;
        }
    }
}
