package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannedString;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.beltanex.app.R;

import java.util.HashMap;

public final class AppUtils {
    public static final HashMap<String, String> vendors = new HashMap<>();

    // Offset 0: "bg", 2: below ("-"), 3: above ("+"), anything else: no suffix
    public static String formatChannel(int channel, int secondaryChannelOffset) {
        // Example: channel 6 with offset 2 gives "CH 6-", and with offset 0 gives "CH 6bg", with
        // no space before the suffix.
        String out = "CH " + channel;
        if (secondaryChannelOffset != 0) {
            if (secondaryChannelOffset == 2) {
                return out + "-";
            }
            else if (secondaryChannelOffset != 3) {
                return out;
            } else {
                return out + "+";
            }
        }
        return out + "bg";
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
        AppUtils.showToast(context, R.string.copied_to_clipboard);
    }

    /**
     * Example: 1536 gives "1.5 KB" and 500 gives "500 B". Whole bytes are shown without decimals,
     * and String.format uses the default locale's decimal separator.
     */
    public static String formatBytes(long bytes) {
        long k = 1024L;
        String scale;
        if (bytes < k) {
            return bytes + " B";
        }
        else if (bytes < 1048576L) {
            scale = "KB";
        }
        else {
            k = 1048576L;
            if(bytes < 1073741824L) {
                scale = "MB";
            } else {
                scale = "GB";
                k = 1073741824L;
            }
        }
        return String.format("%.1f %s", (float)bytes / k, scale);
    }

    /**
     * Same thresholds as formatBytes but in powers of 1000. Example: 1500 gives "1.5 K" and
     * 2500000 gives "2.5 M".
     */
    public static String formatCount(long count) {
        long k = 1000L;
        String scale;
        if (count < k) {
            return Long.toString(count);
        }
        else if (count < 1000000L) {
            scale = "K";
        }
        else {
            k = 1000000L;
            if (count < 1000000000L) {
                scale = "M";
            } else {
                scale = "G";
                k = 1000000000L;
            }
        }
        return String.format("%.1f %s", (float)count / k, scale);
    }

    /**
     * The MAC must be at least 9 characters. Keys are stored lowercased, so only lowercase
     * prefixes match. Example: "aa:bb:cc:dd:ee:ff" with a known prefix gives "Name_dd:ee:ff".
     * Unknown prefixes return the MAC unchanged.
     */
    public static String lookupVendor(String mac) {
        String oui = mac.substring(0, 8);
        String vendor = vendors.get(oui);
        if (vendor == null) {
            return mac;
        }
        return vendor + "_" + mac.substring(9);
    }

    public static CharSequence formatHtml(Context context, int id, String... args) {
        // Arguments are HTML-escaped so their characters show as text, not markup. This overwrites
        // the caller's array in place.
        for (int i = 0; i < args.length; i++) {
            args[i] = TextUtils.htmlEncode(args[i]);
        }
        String text = String.format(HtmlCompat.toHtml(new SpannedString(context.getText(id)), HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE), args);
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static void showToast(Context context, int resId, Object... formatArgs) {
        String text = context.getResources().getString(resId, formatArgs);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
