package app.scan2;

import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

/**
 * No-op defaults. A subclass overrides clear and handleTouch only when it has a list to act on.
 */
public class BaseScanFragment extends Fragment {
    public void clear() {
    }

    public void handleTouch(MotionEvent motionEvent) {
    }
}
