/*
 * Stand-in for the leanback support library (not served by any registry): only the members the app calls.
 */
package android.support.v17.leanback.widget;

import android.view.View;

public abstract class RowPresenter extends Presenter {

    public static class ViewHolder extends Presenter.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
