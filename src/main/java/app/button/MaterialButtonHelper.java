package app.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.google.android.material.button.MaterialButton;
import com.beltanex.app.R;

import views.ViewHelper;

import colors.ThemeColors;

import ripple.RippleShapeDrawable;
import ripple.RippleColors;

import shape.SheetCallback;
import shape.ShapeModel;
import shape.StrokeLayer;

import drawables.DrawableTinting;

/**
 * Builds and updates a MaterialButton's background. It has a stroke-only layer at index 0, a
 * tinted fill at index 1, and a ripple or ripple-shaped layer.
 */
public final class MaterialButtonHelper {
    public static final boolean IS_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public LayerDrawable backgroundLayers;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public int strokeWidth;
    public final MaterialButton button;
    public ShapeModel shapeModel;
    public Drawable innerBackground;
    public boolean useSurfaceColor = false;
    public int strokeAlpha;
    public int insetTop;
    public int insetRight;
    public int insetLeft;
    public int insetBottom;
    public boolean isTinted;
    public int elevation;
    public boolean initialized = false;
    public boolean isLoaded = false;

    public MaterialButtonHelper(MaterialButton button, ShapeModel shapeModel) {
        this.button = button;
        this.shapeModel = shapeModel;
    }

    public final void setShapeAppearance(ShapeModel shapeModel) {
        this.shapeModel = shapeModel;
        if (this.getShapeLayer(false) != null) {
            this.getShapeLayer(false).setShapeAppearanceModel(shapeModel);
        }
        if (this.getShapeLayer(true) != null) {
            this.getShapeLayer(true).setShapeAppearanceModel(shapeModel);
        }
        if (this.getOuterStrokeLayer() != null) {
            this.getOuterStrokeLayer().setShapeAppearanceModel(shapeModel);
        }
    }

    /**
     * Both branches return innerBackground. A RippleDrawable holds content plus mask (2 layers).
     * The pre-Lollipop list holds three layers with the ripple shape last.
     */
    public final StrokeLayer getOuterStrokeLayer() {
        LayerDrawable layerDrawable = this.backgroundLayers;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            return (StrokeLayer)((!(this.backgroundLayers.getNumberOfLayers() > 2) ? this.backgroundLayers.getDrawable(1) : this.backgroundLayers.getDrawable(2)));
        }
        return null;
    }

    /**
     * true returns index 0, the transparent stroke-only layer drawn under. false returns index 1,
     * the tinted fill. Returns null until buildBackground has run.
     */
    public final SheetCallback getShapeLayer(boolean bl) {
        LayerDrawable layerDrawable = this.backgroundLayers;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            // On Lollipop and later the layers sit inside the ripple's inset drawable
            LayerDrawable layerDrawable2 = IS_LOLLIPOP ? (LayerDrawable)((InsetDrawable)this.backgroundLayers.getDrawable(0)).getDrawable() : this.backgroundLayers;
            return (SheetCallback)layerDrawable2.getDrawable(bl ? 0 : 1);
        }
        return null;
    }

    /**
     * Padding moves by the change in inset, so the content keeps its distance from the visible
     * shape. Example: top padding 10, old inset 6, new inset 4 gives 10 + 4 - 6 = 8.
     */
    public final void updateInsets(int insetTop, int insetBottom) {
        MaterialButton materialButton = this.button;
        int n = ViewHelper.RelativePadding.getPaddingStart(materialButton);
        int n2 = this.button.getPaddingTop();
        int n3 = ViewHelper.RelativePadding.getPaddingEnd(this.button);
        int n4 = this.button.getPaddingBottom();
        int n5 = this.insetTop;
        int n6 = this.insetBottom;
        this.insetBottom = insetBottom;
        this.insetTop = insetTop;
        // The background is rebuilt here only while isLoaded is false.
        if (!this.isLoaded) {
            this.buildBackground();
        }
        ViewHelper.RelativePadding.setPaddingRelative(this.button, n, n2 + insetTop - n5, n3, n4 + insetBottom - n6);
    }

    public final void buildBackground() {
        Drawable drawable;
        SheetCallback sheetCallback = new SheetCallback(this.shapeModel);
        sheetCallback.initializeElevationOverlay(this.button.getContext());
        DrawableTinting.setTintList(sheetCallback, this.backgroundTint);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            DrawableTinting.setTintMode(sheetCallback, mode);
        }
        sheetCallback.setStrokeWidthAndColor(this.strokeWidth, this.strokeColor);
        SheetCallback sheetCallback2 = new SheetCallback(this.shapeModel);
        // Tint 0 hides this layer's fill, so only its stroke shows. The stroke is the surface
        // colour when useSurfaceColor is set, otherwise 0.
        sheetCallback2.setTint(0);
        sheetCallback2.setStrokeWidthAndColor(this.strokeWidth, this.useSurfaceColor ? ThemeColors.getColor(this.button, R.attr.colorSurface) : 0);
        if (IS_LOLLIPOP) {
            this.innerBackground = new SheetCallback(this.shapeModel);
            DrawableTinting.setLayoutDirection(this.innerBackground, -1);
            ColorStateList colorStateList = RippleColors.sanitizeRippleColor(this.rippleColor);
            // The insets wrap only the shape layers. innerBackground is the ripple mask and is not
            // inset.
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, (Drawable)new InsetDrawable((Drawable)new LayerDrawable(new Drawable[]{sheetCallback2, sheetCallback}), this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.innerBackground);
            this.backgroundLayers = rippleDrawable;
            drawable = rippleDrawable;
        } else {
            this.innerBackground = new RippleShapeDrawable(this.shapeModel);
            DrawableTinting.setTintList(this.innerBackground, RippleColors.sanitizeRippleColor(this.rippleColor));
            this.backgroundLayers = new LayerDrawable(new Drawable[]{sheetCallback2, sheetCallback, this.innerBackground});
            drawable = new InsetDrawable((Drawable)this.backgroundLayers, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        }
        this.button.setInternalBackground(drawable);
        // This has to come after backgroundLayers is assigned above; until then getShapeLayer
        // returns null.
        sheetCallback = this.getShapeLayer(false);
        if (sheetCallback != null) {
            sheetCallback.setElevation(this.elevation);
        }
    }

    public final void updateStrokeColors() {
        SheetCallback sheetCallback = this.getShapeLayer(false);
        SheetCallback sheetCallback2 = this.getShapeLayer(true);
        if (sheetCallback != null) {
            int n;
            sheetCallback.setStrokeWidthAndColor(this.strokeWidth, this.strokeColor);
            // The under-stroke layer is updated only when the fill layer exists too.
            if (sheetCallback2 != null) {
                n = this.useSurfaceColor ? ThemeColors.getColor(this.button, R.attr.colorSurface) : 0;
                sheetCallback2.setStrokeWidthAndColor(this.strokeWidth, n);
            }
        }
    }

    public final void setRippleColor(ColorStateList colorStateList) {
        // This compares references, so an equal but distinct ColorStateList still counts as a
        // change.
        if (this.rippleColor != colorStateList) {
            this.rippleColor = colorStateList;
            // Only a background of the type this platform builds is updated. Otherwise the colour
            // is just stored for the next build.
            if (IS_LOLLIPOP && this.button.getBackground() instanceof RippleDrawable) {
                ((RippleDrawable)this.button.getBackground()).setColor(RippleColors.sanitizeRippleColor(colorStateList));
            } else if (!IS_LOLLIPOP && this.button.getBackground() instanceof RippleShapeDrawable) {
                ((RippleShapeDrawable)this.button.getBackground()).setTintList(RippleColors.sanitizeRippleColor(colorStateList));
            }
        }
    }
}
