/*
 * Shows the attached USB adapter and the capture state, and lets the user start or stop a capture,
 * export or delete the pcap dump and pin the channel. onCreate registers the export launcher,
 * onViewCreated binds the views and hands the buttons to CaptureClickListener and
 * DumpClickListener, and onResume picks the adapter and redraws everything from WifimonService's
 * static state. updateIdleUi and updateRunningUi swap the labels and enabled states.
 * updatePcapButton and exportDump both build the dump path with WifimonService.buildDumpPath on
 * the app's files directory, so they read the same file the capture writes.
 */
package app.scan2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.beltanex.app.R;
import com.beltanex.app.WifimonService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.ui.AppUtils;

/**
 * The status page: the attached USB Wi-Fi adapter, start and stop, the pcap dump and the fixed
 * channel. The buttons act through CaptureClickListener and DumpClickListener.
 */
public class StatusFragment extends BaseScanFragment {
    public UsbManager usbManager;
    /**
     * Null while no attached device has permission; it is chosen again on every resume, and the
     * listeners read it from here.
     */
    public UsbDevice usbDevice;
    /**
     * Registered in onCreate because registerForActivityResult must be called before the fragment
     * is started.
     */
    public ActivityResultLauncher<Intent> exportLauncher;
    public Button startStopButton;
    public CheckBox dumpCheckBox;
    public TextView adapterText;
    public TextView dumpText;
    public Button exportButton;
    public Button deleteButton;
    public NumberPicker channelPicker;
    public Button fixChannelButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Copies the dump into the document the user created.
        this.exportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled request, a missing result intent or a missing Uri writes nothing.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                exportDump(result.getData().getData());
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_status, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.adapterText = view.findViewById(R.id.adapter_name);
        this.startStopButton = view.findViewById(R.id.start_stop);
        this.dumpCheckBox = view.findViewById(R.id.dump);
        this.dumpText = view.findViewById(R.id.dump_size);
        this.exportButton = view.findViewById(R.id.export);
        this.deleteButton = view.findViewById(R.id.delete);
        this.channelPicker = view.findViewById(R.id.channel_picker);
        this.fixChannelButton = view.findViewById(R.id.fix_chan);
        // One listener class serves two buttons, told apart by the second argument; the same holds
        // for DumpClickListener below.
        this.startStopButton.setOnClickListener(new CaptureClickListener(this, 0));
        this.deleteButton.setOnClickListener(new CaptureClickListener(this, 1));
        this.exportButton.setOnClickListener(new DumpClickListener(this, 0));
        this.fixChannelButton.setOnClickListener(new DumpClickListener(this, 1));
        // 2.4 GHz channels
        this.channelPicker.setMinValue(1);
        this.channelPicker.setMaxValue(14);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Fetched again on each resume rather than kept from an earlier one.
        this.usbManager = (UsbManager) requireContext().getSystemService(Context.USB_SERVICE);
        // Cleared first so that a device detached since the last resume is not kept.
        this.usbDevice = null;
        // The first attached device is taken for the adapter. Without permission it is asked for,
        // and the device is taken on the next resume, once granted.
        for (UsbDevice device : this.usbManager.getDeviceList().values()) {
            if (this.usbManager.hasPermission(device)) {
                this.usbDevice = device;
            } else {
                // The broadcast is limited to this app's own package, and FLAG_IMMUTABLE is given
                // because recent platform versions require a mutability flag on a PendingIntent.
                Intent intent = new Intent("com.beltanex.app.USB_PERMISSION").setPackage(requireContext().getPackageName());
                this.usbManager.requestPermission(device, PendingIntent.getBroadcast(requireContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE));
            }
            // The break ends the loop after the first device whether or not it had permission, so
            // any later device is never looked at.
            break;
        }
        this.adapterText.setText(this.usbDevice != null ? this.usbDevice.getDeviceName() : getString(R.string.no_adapter));
        // Any value of zero or less counts as no pinned channel, so the button offers to pin one.
        this.fixChannelButton.setText(WifimonService.getFixedChannel() > 0 ? R.string.unfix_chan : R.string.fix_chan);
        // The state is read from the service because a capture keeps running while this page is
        // away.
        if (WifimonService.isRunning()) {
            updateRunningUi();
        } else {
            updateIdleUi();
        }
    }

    public final String getFilesDirPath() {
        return requireContext().getFilesDir().getAbsolutePath();
    }

    public final void updateIdleUi() {
        this.startStopButton.setText(R.string.start_capture);
        this.dumpCheckBox.setEnabled(true);
        // The dump buttons are redrawn here as well, since a capture that has just ended may have
        // left a new file.
        updatePcapButton();
    }

    public final void updateRunningUi() {
        this.startStopButton.setText(R.string.stop_capture);
        this.dumpCheckBox.setEnabled(false);
        // Delete is disabled while capturing, but export is left as it was.
        this.deleteButton.setEnabled(false);
    }

    /** Export and delete follow whether a dump exists; delete waits while capturing. */
    public final void updatePcapButton() {
        File dump = new File(WifimonService.buildDumpPath(getFilesDirPath()));
        boolean exists = dump.exists();
        this.exportButton.setEnabled(exists);
        this.deleteButton.setEnabled(exists && !WifimonService.isRunning());
        // For example, an existing 10000-byte dump shows as AppUtils.formatBytes(10000); a missing
        // file shows the no-dump text.
        this.dumpText.setText(exists ? AppUtils.formatBytes(dump.length()) : getString(R.string.no_dump));
    }

    public final void exportDump(Uri uri) {
        // Try-with-resources closes both streams; a missing dump throws FileNotFoundException,
        // which is an IOException and is caught below.
        try (InputStream in = new FileInputStream(WifimonService.buildDumpPath(getFilesDirPath()));
             OutputStream out = requireContext().getContentResolver().openOutputStream(uri)) {
            // The file is copied 4096 bytes at a time until read returns -1; a 10000-byte dump
            // goes out as writes of 4096, 4096 and 1808 bytes.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failure is only printed, and whatever was already written stays in the document.
            e.printStackTrace();
        }
    }
}
