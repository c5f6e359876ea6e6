package app.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import w2.f_2;

/**
 *  Forwards each animated value of a bottom sheet animation to the behavior's {@code i} object, if set.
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
	    // The cast expects the animator to produce Float values. Any other value type throws
	    // ClassCastException.
	    float slide = (float) anim.getAnimatedValue();
		// The field is read on every frame, so setting or clearing it mid-animation takes effect
		// on the next update. A null value skips forwarding.
		f_2 cb = behavior.i;
		if (cb != null) {
			cb.p(slide);
		}
	}
}
