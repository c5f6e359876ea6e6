package app.ui;

import android.content.DialogInterface;

/**
 * Does nothing on click. Use the shared INSTANCE rather than creating new listeners.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
