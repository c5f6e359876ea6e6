package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import i0.i0_2;

import q2.n_2;

public final class SheetInsetsListener implements n_2.b_2 {
	public final BottomSheetBehavior<?> behavior;
	public final boolean fitToInsets;

/*=================================================================================================
																							 constructor
 =================================================================================================*/
	/**
	 *  Constructor.
	 */
	public SheetInsetsListener(BottomSheetBehavior<?> behavior, boolean fitToInsets) {
		this.behavior = behavior;
		this.fitToInsets = fitToInsets;
	}


/*=================================================================================================
																							   override
 =================================================================================================*/
	@Override
	public final i0_2 a(View view, i0_2 ins, n_2.c pad) {
        // Each side starts from its current padding, so a side whose flag is off keeps its value.
        int bottom = view.getPaddingBottom();
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();

		// This value is stored on every call, whatever the flags.
		behavior.r = ins.e();

        final boolean rtl = n_2.b(view);
		if (behavior.m) {
			behavior.q = ins.b();
			bottom = pad.d + behavior.q;
		}
		if (behavior.n) {
			final int start = ins.c();
			// In RTL, pad.a and pad.c swap between the left and right sides.
			left = (rtl ? pad.c : pad.a) + start;
		}
		if (behavior.o) {
			final int end = ins.d();
			right = (rtl ? pad.a : pad.c) + end;
		}

		view.setPadding(left, view.getPaddingTop(), right, bottom);

		if (fitToInsets) {
			behavior.k = ins.a.f().d;
		}

		// J() runs only when the bottom inset or fitToInsets may have changed a stored value.
		if (behavior.m || fitToInsets) {
			behavior.J();
		}
		// The insets are returned exactly as received.
		return ins;
	}
}
