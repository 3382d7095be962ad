/*
 * Wraps an exit screen's view in a dialog window set up to fill the screen with no title or
 * background.
 */
package com.dalsaria.euthenia.ui.style.download;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A full-screen, untitled, transparent dialog around an exit screen's view.
 */
public class ExitDialog extends Dialog {

    public ExitDialog(Context context) {
        super(context);
        // Must come before any content is set, which doing it in the constructor guarantees.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static void dismissDialog(ExitDialog dialog) {
        // Null and hidden dialogs are ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void attachAdView(View view) {
        setContentView(view);
        // Done after setContentView, widening the window, which would otherwise wrap its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
