/*
 * Attaches a view to an activity's content frame and detaches it again.
 */
package com.dalsaria.euthenia.ui.display;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Shows a bound ad view full screen over the activity's content, in front and focused, and takes it
 * away again.
 */
public class MixedMediaAdDisplayer<V extends View> {

    public void show(Context context, V view) {
        // The context must be an Activity, or the cast throws.
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        // The view must not already have a parent, or addView throws.
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.bringToFront();
        // Focus is granted only if the view is focusable.
        view.requestFocus();
    }

    public void hide(V view) {
        ViewParent parent = view.getParent();
        // A view with no parent is left as is, so a second hide does nothing.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
