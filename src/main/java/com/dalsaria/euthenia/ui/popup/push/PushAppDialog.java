/*
 * Dialog that shows a PushAppView for a push ad and dismisses itself after the ad's display time.
 * The constructor configures the window, builds and fills the view, then schedules dismissal on a
 * Timer. The view's close callback runs the ad's action before dismissing, and show reports the
 * display.
 */
package com.dalsaria.euthenia.ui.popup.push;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalsaria.euthenia.manager.AdEvent;
import com.dalsaria.euthenia.provider.bll.push.PushAppInteractor;
import com.dalsaria.euthenia.provider.dal.model.entity.PushAd;
import com.dalsaria.euthenia.util.AdActionHandler;

import java.util.Timer;
import java.util.TimerTask;

public class PushAppDialog extends Dialog implements PushAppView.CloseListener {

    private static final String TAG = "PushAppDialog";
    private PushAppView view;

    private PushAd pushAd;

    private Timer timer = new Timer();
    private TimerTask dismissTask = new TimerTask() {
        @Override
        public void run() {
            dismiss();
        }
    };
    public PushAppDialog(@NonNull Context context, PushAd pushAd) {
        super(context);
        // With a null ad nothing is built and no timer is scheduled. A failure while building is
        // printed and swallowed, and the timer is still scheduled.
        if (pushAd != null) {
            try {
                // setupWindow runs before initView because requestWindowFeature must come before
                // setContentView.
                setupWindow();
                initView();
                applyData(pushAd);

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Display seconds become milliseconds, so 10 seconds gives a 10000 ms delay.
            long dismissDelay = pushAd.getDisplaySeconds() * 1000;
            timer.schedule(dismissTask, dismissDelay);
        }
    }

    private void applyData(PushAd pushAd) {
        this.pushAd = pushAd;
        if (pushAd != null) {
            view.setData(pushAd);
            AdEvent.post(new AdEvent(10086L));
        }
    }

    private void initView() {
        view = new PushAppView(getContext());
        setContentView(view);
        view.setListener(this);
    }

    /**
     * Full-size transparent window with no dimming and bottom-right gravity, so only the view's
     * card shows over the content behind it.
     */
    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0.0f);
    }

    @Override
    public void onClose() {
        AdActionHandler.handle(getContext(), pushAd);
        dismiss();
    }

    /**
     * Cancelling the timer drops the pending auto-dismiss, and the timer cannot be scheduled again
     * afterwards.
     */
    @Override
    public void dismiss() {
        timer.cancel();
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
        super.onBackPressed();
    }
    @Override
    public void show() {
        super.show();

        new PushAppInteractor().reportPushAppDisplay(pushAd.getAdId(), 4);
    }
}
