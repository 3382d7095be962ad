/*
 * Builds backgrounds from GradientDrawable shapes: rounded fills, fills with their own radius per
 * corner, a double border stacked in a LayerDrawable, and a selector that switches between a
 * focused drawable and a normal one.
 */
package com.dalsaria.euthenia.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The SDK's button and card backgrounds, drawn in code.
 */
public final class DrawableHelper {

    private DrawableHelper() {
    }

    public static GradientDrawable createRoundDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Corner radii top-left, top-right, bottom-right, bottom-left.
     */
    public static GradientDrawable createCornerDrawable(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // GradientDrawable takes eight values, an x and a y radius for each corner in this order.
        // Each argument is given twice so every corner is circular.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }

    /**
     * A filled shape with an outer ring and, inside it, an inner ring.
     */
    public static Drawable createBorderDrawable(Context context, int outerColor, int outerWidth, int innerColor, int innerWidth,
                                               int fillColor, int radius) {
        GradientDrawable outer = createRoundDrawable(fillColor, radius);
        outer.setStroke(outerWidth, outerColor);
        // The inner shape has colour 0, fully transparent, so only its ring shows. Its radius
        // shrinks by the outer width, floored at 0, to follow the outer curve: radius 12 with
        // outerWidth 4 gives 8.
        GradientDrawable inner = createRoundDrawable(0, Math.max(0, radius - outerWidth));
        inner.setStroke(innerWidth, innerColor);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{outer, inner});
        // Layer 1, the inner shape, is inset by outerWidth on every side so its ring starts where
        // the outer ring ends.
        layers.setLayerInset(1, outerWidth, outerWidth, outerWidth, outerWidth);
        return layers;
    }

    public static StateListDrawable createSelector(Drawable focused, Drawable normal) {
        StateListDrawable selector = new StateListDrawable();
        // The focused and the selected states both use the focused drawable.
        selector.addState(new int[]{android.R.attr.state_focused}, focused);
        selector.addState(new int[]{android.R.attr.state_selected}, focused);
        // The empty state set matches any state, and StateListDrawable takes the first match, so
        // this entry must stay last.
        selector.addState(new int[]{}, normal);
        return selector;
    }
}
