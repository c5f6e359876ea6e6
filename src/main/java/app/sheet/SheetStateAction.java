/*
 * Accessibility command that moves a bottom sheet to one state fixed at construction. perform
 * ignores its view and arguments, hands the stored state to BottomSheetBehavior.setState, and
 * reports the command as handled.
 */
package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 *  Action that passes a fixed state to the bottom sheet behavior when performed.
 *
 *  @see com.google.android.material.bottomsheet.BottomSheetBehavior
 */
public final class SheetStateAction implements AccessibilityViewCommand {
	public final BottomSheetBehavior<?> behavior;
	public final int state;

/*=================================================================================================
																							 constructor
 =================================================================================================*/
	/**
	 *  Constructor.
	 */
	public SheetStateAction(BottomSheetBehavior<?> behavior, int state) {
		this.behavior = behavior;
		this.state = state;
	}


/*=================================================================================================
																							   override
 =================================================================================================*/
	@Override
	public final boolean perform(View v, CommandArguments args) {
		behavior.setState(state);
		// Returning true reports the action as handled; the resulting sheet state is not checked.
		return true;
	}
}
