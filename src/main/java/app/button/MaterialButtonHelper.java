package app.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.google.android.material.button.MaterialButton;
import com.beltanex.app.R;

import androidx.core.view.ViewCompat;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.ripple.RippleDrawableCompat;
import com.google.android.material.ripple.RippleUtils;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Builds and updates a MaterialButton's background. It has a stroke-only layer at index 0, a
 * tinted fill at index 1, and a ripple or ripple-shaped layer.
 */
public final class MaterialButtonHelper {
    public static final boolean IS_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public LayerDrawable backgroundLayers;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public int strokeWidth;
    public final MaterialButton button;
    public ShapeAppearanceModel shapeModel;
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

    public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeModel) {
        this.button = button;
        this.shapeModel = shapeModel;
    }

    public final void setShapeAppearance(ShapeAppearanceModel shapeModel) {
        this.shapeModel = shapeModel;
        if (this.getShapeLayer(false) != null) {
            this.getShapeLayer(false).setShapeAppearanceModel(shapeModel);
        }
        if (this.getShapeLayer(true) != null) {
            this.getShapeLayer(true).setShapeAppearanceModel(shapeModel);
        }
        if (this.getMaskDrawable() != null) {
            this.getMaskDrawable().setShapeAppearanceModel(shapeModel);
        }
    }

    /**
     * Both branches return innerBackground. A RippleDrawable holds content plus mask (2 layers).
     * The pre-Lollipop list holds three layers with the ripple shape last.
     */
    public final Shapeable getMaskDrawable() {
        LayerDrawable layerDrawable = this.backgroundLayers;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            return (Shapeable)((!(this.backgroundLayers.getNumberOfLayers() > 2) ? this.backgroundLayers.getDrawable(1) : this.backgroundLayers.getDrawable(2)));
        }
        return null;
    }

    /**
     * true returns index 0, the transparent stroke-only layer drawn under. false returns index 1,
     * the tinted fill. Returns null until buildBackground has run.
     */
    public final MaterialShapeDrawable getShapeLayer(boolean surfaceColorStroke) {
        LayerDrawable layerDrawable = this.backgroundLayers;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            // On Lollipop and later the layers sit inside the ripple's inset drawable
            LayerDrawable shapeLayers = IS_LOLLIPOP ? (LayerDrawable)((InsetDrawable)this.backgroundLayers.getDrawable(0)).getDrawable() : this.backgroundLayers;
            return (MaterialShapeDrawable)shapeLayers.getDrawable(surfaceColorStroke ? 0 : 1);
        }
        return null;
    }

    /**
     * Padding moves by the change in inset, so the content keeps its distance from the visible
     * shape. Example: top padding 10, old inset 6, new inset 4 gives 10 + 4 - 6 = 8.
     */
    public final void updateInsets(int insetTop, int insetBottom) {
        MaterialButton materialButton = this.button;
        int paddingStart = ViewCompat.getPaddingStart(materialButton);
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = ViewCompat.getPaddingEnd(this.button);
        int paddingBottom = this.button.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = insetBottom;
        this.insetTop = insetTop;
        // The background is rebuilt here only while isLoaded is false.
        if (!this.isLoaded) {
            this.buildBackground();
        }
        ViewCompat.setPaddingRelative(this.button, paddingStart, paddingTop + insetTop - oldInsetTop, paddingEnd, paddingBottom + insetBottom - oldInsetBottom);
    }

    public final void buildBackground() {
        Drawable drawable;
        MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(this.shapeModel);
        backgroundDrawable.initializeElevationOverlay(this.button.getContext());
        DrawableCompat.setTintList(backgroundDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            DrawableCompat.setTintMode(backgroundDrawable, mode);
        }
        backgroundDrawable.setStroke(this.strokeWidth, this.strokeColor);
        MaterialShapeDrawable surfaceColorStrokeDrawable = new MaterialShapeDrawable(this.shapeModel);
        // Tint 0 hides this layer's fill, so only its stroke shows. The stroke is the surface
        // colour when useSurfaceColor is set, otherwise 0.
        surfaceColorStrokeDrawable.setTint(Color.TRANSPARENT);
        surfaceColorStrokeDrawable.setStroke(this.strokeWidth, this.useSurfaceColor ? MaterialColors.getColor(this.button, R.attr.colorSurface) : Color.TRANSPARENT);
        if (IS_LOLLIPOP) {
            this.innerBackground = new MaterialShapeDrawable(this.shapeModel);
            DrawableCompat.setTint(this.innerBackground, Color.WHITE);
            ColorStateList colorStateList = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);
            // The insets wrap only the shape layers. innerBackground is the ripple mask and is not
            // inset.
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, new InsetDrawable(new LayerDrawable(new Drawable[]{surfaceColorStrokeDrawable, backgroundDrawable}), this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.innerBackground);
            this.backgroundLayers = rippleDrawable;
            drawable = rippleDrawable;
        } else {
            this.innerBackground = new RippleDrawableCompat(this.shapeModel);
            DrawableCompat.setTintList(this.innerBackground, RippleUtils.sanitizeRippleDrawableColor(this.rippleColor));
            this.backgroundLayers = new LayerDrawable(new Drawable[]{surfaceColorStrokeDrawable, backgroundDrawable, this.innerBackground});
            drawable = new InsetDrawable(this.backgroundLayers, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        }
        this.button.setBackground(drawable);
        // This has to come after backgroundLayers is assigned above; until then getShapeLayer
        // returns null.
        backgroundDrawable = this.getShapeLayer(false);
        if (backgroundDrawable != null) {
            backgroundDrawable.setElevation(this.elevation);
        }
    }

    public final void updateStrokeColors() {
        MaterialShapeDrawable backgroundDrawable = this.getShapeLayer(false);
        MaterialShapeDrawable surfaceColorStrokeDrawable = this.getShapeLayer(true);
        if (backgroundDrawable != null) {
            int surfaceStrokeColor;
            backgroundDrawable.setStroke(this.strokeWidth, this.strokeColor);
            // The under-stroke layer is updated only when the fill layer exists too.
            if (surfaceColorStrokeDrawable != null) {
                surfaceStrokeColor = this.useSurfaceColor ? MaterialColors.getColor(this.button, R.attr.colorSurface) : Color.TRANSPARENT;
                surfaceColorStrokeDrawable.setStroke(this.strokeWidth, surfaceStrokeColor);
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
                ((RippleDrawable)this.button.getBackground()).setColor(RippleUtils.sanitizeRippleDrawableColor(colorStateList));
            } else if (!IS_LOLLIPOP && this.button.getBackground() instanceof RippleDrawableCompat) {
                ((RippleDrawableCompat)this.button.getBackground()).setTintList(RippleUtils.sanitizeRippleDrawableColor(colorStateList));
            }
        }
    }
}
