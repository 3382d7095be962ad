/*
 * Stand-in for the leanback support library (not served by any registry): only the members the app calls.
 */
package android.support.v17.leanback.widget;

public abstract class RowPresenter {

    /**
     * Unlike leanback's, it extends no Presenter.ViewHolder.
     */
    public static class ViewHolder {
    }
}
