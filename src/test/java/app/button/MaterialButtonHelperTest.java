/*
 * Checks that MaterialButtonHelper keeps the button's padding and its layered background in step
 * with the helper's fields: inset updates, tint and stroke on the fill and under layers, one shape
 * appearance shared by every layer, stroke colour updates and the ripple colour.
 */
package app.button;

import static org.junit.Assert.*;

import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.view.ContextThemeWrapper;
import com.beltanex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialButtonHelperTest {
	@Test
	public void backgroundLayersFollowUpdates() throws Exception {
		MaterialButton button = new MaterialButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
		MaterialButtonHelper helper = new MaterialButtonHelper(button, new ShapeAppearanceModel());
		helper.backgroundTint = ColorStateList.valueOf(0xffff0000);
		helper.strokeColor = ColorStateList.valueOf(0xff0000ff);
		helper.strokeWidth = 3;
		helper.insetTop = 6;
		button.setPadding(5, 10, 5, 10);
		// Padding moves by the change in inset: the top goes from 10 to 10 + 4 - 6 = 8 because
		// insetTop was 6, and the bottom grows by 2 to 12.
		helper.updateInsets(4, 2);
		assertEquals(10 + 4 - 6, button.getPaddingTop());
		assertEquals(10 + 2, button.getPaddingBottom());
		RippleDrawable ripple = (RippleDrawable) button.getBackground();
		// Layer false is the fill, which carries the tint and the stroke; layer true is the under
		// layer, with a transparent tint and the same stroke width.
		MaterialShapeDrawable fill = helper.getShapeLayer(false), under = helper.getShapeLayer(true);
		assertEquals(0xffff0000, fill.getTintList().getDefaultColor());
		assertEquals(0xff0000ff, fill.getStrokeColor().getDefaultColor());
		assertEquals(0, under.getTintList().getDefaultColor());
		assertEquals(3f, under.getStrokeWidth(), 0f);

		ShapeAppearanceModel shape = new ShapeAppearanceModel();
		helper.setShapeAppearance(shape);
		// All three layers, including the ripple's second drawable, must hold this exact model
		// instance and not a copy of it.
		for (Object layer : new Object[] {fill, under, ripple.getDrawable(1)}) assertSame(shape, ((MaterialShapeDrawable) layer).getShapeAppearanceModel());
		helper.strokeColor = ColorStateList.valueOf(0xff00ff00);
		helper.updateStrokeColors();
		assertEquals(0xff00ff00, fill.getStrokeColor().getDefaultColor());
		ColorStateList rippleColor = ColorStateList.valueOf(0xff00ffff);
		helper.setRippleColor(rippleColor);
		// RippleDrawable has no public getter for its colour, so the test reads the private mColor
		// of its state; assertSame shows the list itself was passed in.
		Field color = Class.forName("android.graphics.drawable.RippleDrawable$RippleState").getDeclaredField("mColor");
		color.setAccessible(true);
		assertSame(rippleColor, color.get(ripple.getConstantState()));
	}
}
