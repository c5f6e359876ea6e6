/*
 * Reacts to each frame of a ValueAnimator by reading the behavior's private materialShapeDrawable
 * through reflection and setting that drawable's interpolation to the animated value. The field is
 * looked up again on every frame. When it holds null, the frame is skipped. A field that the class
 * does not declare turns into an IllegalStateException.
 */
package app.sheet;

import android.animation.ValueAnimator;

import java.lang.reflect.Field;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.google.android.material.shape.MaterialShapeDrawable;

/**
 *  Forwards each animated value of a bottom sheet animation to the behavior's shape drawable, if set.
 */
public final class SheetSlideListener implements ValueAnimator.AnimatorUpdateListener {
	public final BottomSheetBehavior<?> behavior;

/*=================================================================================================
																							 constructor
 =================================================================================================*/
	/**
	 *  Constructor.
	 */
	public SheetSlideListener(BottomSheetBehavior<?> behavior) {
		this.behavior = behavior;
	}


/*=================================================================================================
																							   override
 =================================================================================================*/
	@Override
	public final void onAnimationUpdate(ValueAnimator anim) {
	    // The cast needs a float-valued animator; any other value type throws ClassCastException.
	    float slide = (float) anim.getAnimatedValue();
		MaterialShapeDrawable drawable = shapeDrawable(behavior);
		if (drawable != null) {
			drawable.setInterpolation(slide);
		}
	}

	/**
	 *  Reads the behavior's private {@code materialShapeDrawable}.
	 */
	private static MaterialShapeDrawable shapeDrawable(BottomSheetBehavior<?> behavior) {
		try {
			Field field = BottomSheetBehavior.class.getDeclaredField("materialShapeDrawable");
			field.setAccessible(true);
			// Null here means the behavior has no shape drawable set.
			return (MaterialShapeDrawable) field.get(behavior);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
