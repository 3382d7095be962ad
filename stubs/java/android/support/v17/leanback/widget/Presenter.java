/*
 * Stand-in for the leanback support library (not served by any registry): only the members the app calls.
 */
package android.support.v17.leanback.widget;

import android.view.View;

/**
 * No abstract methods, unlike leanback's.
 */
public abstract class Presenter {

    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }
}
