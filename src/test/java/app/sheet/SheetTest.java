/*
 * Tests SheetInsetsListener, SheetSlideListener and SheetStateAction against a real
 * BottomSheetBehavior, reading and setting its private fields by reflection through field. The
 * insets test lays the sheet out in a 1000 by 2000 parent and checks the padding and the offsets
 * that the insets change; the others check right-to-left padding, the slide value reaching the
 * shape drawable, and the state change.
 */
package app.sheet;

import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.view.View;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.ViewUtils.RelativePadding;
import com.google.android.material.shape.MaterialShapeDrawable;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SheetTest {
	final BottomSheetBehavior<View> behavior = new BottomSheetBehavior<>();
	/**
	 * System window insets of left 3, top 5, right 7 and bottom 11, plus a mandatory gesture inset
	 * of 13 at the bottom.
	 */
	final WindowInsetsCompat insets = new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(3, 5, 7, 11))
			.setMandatorySystemGestureInsets(Insets.of(0, 0, 0, 13)).build();

	Object field(String name, Object... value) throws Exception {
		Field f = BottomSheetBehavior.class.getDeclaredField(name);
		f.setAccessible(true);
		// Called with a value it sets the field first, then returns the field's current value
		// either way.
		if (value.length > 0) f.set(behavior, value[0]);
		return f.get(behavior);
	}

	@Test
	public void insetsPadSheetAndUpdateBehavior() throws Exception {
		CoordinatorLayout parent = new CoordinatorLayout(RuntimeEnvironment.getApplication());
		View sheet = new View(parent.getContext());
		CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(-1, -1);
		lp.setBehavior(behavior);
		parent.addView(sheet, lp);
		behavior.setPeekHeight(200);
		parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 1000, 2000);
		// Before any insets the collapsed offset is the parent height minus the peek: 2000 - 200 =
		// 1800.
		assertEquals(1800, field("collapsedOffset"));
		// These flags tell the behaviour to pad the bottom, left and right sides by the system
		// insets.
		for (String side : new String[] {"Bottom", "Left", "Right"}) field("padding" + side + "SystemWindowInsets", true);
		new SheetInsetsListener(behavior, true).onApplyWindowInsets(sheet, insets, new RelativePadding(1, 2, 4, 6));
		// Each padded side is its relative padding plus the inset: left 1 + 3 = 4, right 4 + 7 =
		// 11 and bottom 6 + 11 = 17, while the top ends at 0.
		assertArrayEquals(new int[] {4, 0, 11, 17}, new int[] {sheet.getPaddingLeft(), sheet.getPaddingTop(), sheet.getPaddingRight(), sheet.getPaddingBottom()});
		assertEquals(5, field("insetTop"));
		assertEquals(11, field("insetBottom"));
		assertEquals(13, field("gestureInsetBottom"));
		// The bottom inset of 11 raises the collapsed position: 2000 - 200 - 11 = 1789.
		assertEquals(2000 - 200 - 11, field("collapsedOffset"));
	}

	@Test
	public void rtlSwapsStartAndEnd() throws Exception {
		View sheet = new View(RuntimeEnvironment.getApplication()) {
			@Override public int getLayoutDirection() { return LAYOUT_DIRECTION_RTL; }
		};
		field("paddingLeftSystemWindowInsets", true);
		field("paddingRightSystemWindowInsets", true);
		// In right-to-left layout the start padding 1 lands on the right and the end padding 4 on
		// the left, each plus that side's inset.
		new SheetInsetsListener(behavior, false).onApplyWindowInsets(sheet, insets, new RelativePadding(1, 2, 4, 6));
		assertEquals(4 + 3, sheet.getPaddingLeft());
		assertEquals(1 + 7, sheet.getPaddingRight());
	}

	@Test
	public void slideReachesShapeDrawable() throws Exception {
		MaterialShapeDrawable shape = new MaterialShapeDrawable();
		field("materialShapeDrawable", shape);
		ValueAnimator anim = ValueAnimator.ofFloat(0f, 0.4f);
		anim.addUpdateListener(new SheetSlideListener(behavior));
		// At fraction 1 the animated value is 0.4, which the listener passes on as the drawable's
		// interpolation.
		anim.setCurrentFraction(1f);
		assertEquals(0.4f, shape.getInterpolation(), 0f);
	}

	@Test
	public void actionSetsState() {
		assertTrue(new SheetStateAction(behavior, BottomSheetBehavior.STATE_EXPANDED).perform(null, null));
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
	}
}
