package app.scan2;

import android.content.Intent;
import android.hardware.usb.UsbDeviceConnection;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntroBase;
import com.beltanex.app.MainActivity;
import com.beltanex.app.R;
import com.beltanex.app.WifimonService;

import java.io.File;

import app.ui.AppUtils;

/**
 * target must be a StatusFragment for kinds 0 and 1, and an AppIntroBase otherwise.
 */
public final class CaptureClickListener implements View.OnClickListener {
    // 0 starts or stops the capture, 1 deletes the dump file, anything else forwards to the intro screen
    public final int kind;
    public final Object target;

    public CaptureClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                StatusFragment statusFragment = (StatusFragment) this.target;
                // The UI is set to idle even when instance is null.
                if (WifimonService.isRunning()) {
                    WifimonService wifimonService = WifimonService.instance;
                    if (wifimonService != null) {
                        wifimonService.stopCapture();
                    }
                    statusFragment.updateIdleUi();
                } else if (statusFragment.usbDevice != null) {
                    UsbDeviceConnection connection = statusFragment.usbManager.openDevice(statusFragment.usbDevice);
                    int fileDescriptor = connection != null ? connection.getFileDescriptor() : -1;
                    // A device that can't be opened, or a negative descriptor, starts nothing and
                    // leaves the UI as it was.
                    if (fileDescriptor >= 0) {
                        statusFragment.updateRunningUi();
                        Intent intent = new Intent(statusFragment.requireActivity(), WifimonService.class);
                        intent.putExtra("fd", fileDescriptor);
                        intent.putExtra("dump", statusFragment.dumpCheckBox.isChecked());
                        statusFragment.requireActivity().startService(intent);
                        // Every fragment in the activity is cast to BaseScanFragment. A fragment
                        // of any other type throws ClassCastException.
                        for (Fragment fragment : ((MainActivity) statusFragment.requireActivity()).getSupportFragmentManager().getFragments()) {
                            ((BaseScanFragment) fragment).clear();
                        }
                    }
                }
                return;
            case 1:
                StatusFragment statusFragment2 = (StatusFragment) this.target;
                // Deletion is refused while a capture runs, and when the fragment has no Context.
                if (statusFragment2.getContext() != null && !WifimonService.isRunning()) {
                    boolean deleted = new File(WifimonService.buildDumpPath(statusFragment2.getFilesDirPath())).delete();
                    AppUtils.showToast(statusFragment2.requireContext(), deleted ? R.string.file_deleted : R.string.file_delete_fail);
                    // Refreshed whether or not the delete succeeded.
                    statusFragment2.updatePcapButton();
                    return;
                }
                return;
            default:
                AppIntroBase.onSkipClicked((AppIntroBase) this.target, view);
                return;
        }
    }
}
