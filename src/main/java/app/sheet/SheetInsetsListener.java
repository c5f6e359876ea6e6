/*
 * Applies system window insets to a bottom sheet view's padding and copies the inset values into
 * private fields of BottomSheetBehavior through reflection. It then has the behavior recompute its
 * peek height through its private updatePeekHeight(boolean). Only sides whose matching
 * SystemWindowInsets flag in the behavior is true get new padding, while the top inset is stored
 * regardless of the flags. A name the behavior class does not declare surfaces as an
 * IllegalStateException from reflect.
 */
package app.sheet;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public final class SheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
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
	public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat ins, ViewUtils.RelativePadding pad) {
        // Starting from the current padding leaves any side whose flag is false unchanged.
        int bottom = view.getPaddingBottom();
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();

		reflect(behavior, "insetTop", ins.getSystemWindowInsetTop());

        final boolean rtl = ViewUtils.isLayoutRtl(view);
		if ((boolean) reflect(behavior, "paddingBottomSystemWindowInsets")) {
			reflect(behavior, "insetBottom", ins.getSystemWindowInsetBottom());
			// The stored inset is read back and added to the initial padding, e.g. pad.bottom 16
			// plus an inset of 48 gives 64.
			bottom = pad.bottom + (int) reflect(behavior, "insetBottom");
		}
		if ((boolean) reflect(behavior, "paddingLeftSystemWindowInsets")) {
			final int start = ins.getSystemWindowInsetLeft();
			// In RTL, pad.start and pad.end swap between the left and right sides.
			left = (rtl ? pad.end : pad.start) + start;
		}
		if ((boolean) reflect(behavior, "paddingRightSystemWindowInsets")) {
			final int end = ins.getSystemWindowInsetRight();
			right = (rtl ? pad.start : pad.end) + end;
		}

		// Top padding is kept as it is.
		view.setPadding(left, view.getPaddingTop(), right, bottom);

		if (fitToInsets) {
			reflect(behavior, "gestureInsetBottom", ins.getMandatorySystemGestureInsets().bottom);
		}

		// updatePeekHeight(false) runs only when the bottom inset or fitToInsets may have changed a stored value.
		if ((boolean) reflect(behavior, "paddingBottomSystemWindowInsets") || fitToInsets) {
			// This runs after every field write above, so the recomputed peek height sees the new
			// inset values.
			reflect(behavior, "updatePeekHeight", false);
		}
		return ins;
	}

	/**
	 *  Reads the behavior's private field {@code name}, after setting it to {@code value[0]} if one is
	 *  given. The private method updatePeekHeight is called with {@code value} instead.
	 */
	private static Object reflect(BottomSheetBehavior<?> behavior, String name, Object... value) {
		try {
			if (name.equals("updatePeekHeight")) {
				Method method = BottomSheetBehavior.class.getDeclaredMethod(name, boolean.class);
				method.setAccessible(true);
				// value itself is the argument array, so reflect(behavior, "updatePeekHeight",
				// false) calls updatePeekHeight(false).
				return method.invoke(behavior, value);
			}
			Field field = BottomSheetBehavior.class.getDeclaredField(name);
			field.setAccessible(true);
			if (value.length > 0) {
				field.set(behavior, value[0]);
			}
			// Returns the field's value after any write, boxed if the field is primitive, so the
			// callers' casts unbox it.
			return field.get(behavior);
		} catch (ReflectiveOperationException e) {
			// Wraps a missing member or a failed access in an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
