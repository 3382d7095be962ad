/*
 * Shows a full-screen, title-less message dialog whose text comes from a MsgInfo. It closes itself
 * after the MsgInfo's show time, taken as milliseconds, through a DismissCountDownTimer. The timer
 * is started in onCreate and cancelled in dismiss, whether the close is manual or timed.
 */
package com.dallelix.live.tv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.MsgInfo;

public class MessageDialog extends Dialog {

    public Context context;
    public MsgInfo msgInfo;
    public TextView messageText;
    public CountDownTimer countDownTimer;

    public MessageDialog(Context context, int theme, MsgInfo msgInfo) {
        super(context, theme);
        this.msgInfo = msgInfo;
        this.context = context;
    }

    /**
     * Cancels any running timer before starting a new one, so calling this again restarts the
     * countdown from the full time.
     */
    public void startCountdown(long time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimer == null) {
            countDownTimer = new DismissCountDownTimer(this, time, 1000).start();
        }
    }

    @Override
    public void dismiss() {
        // Cancelling here stops a pending timer from calling dismiss a second time after a manual
        // close.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_dialog_msg);
        messageText = (TextView) findViewById(R.id.tv_dialog_msg);
        // The two full-width spaces indent the first line of the message.
        messageText.setText("　　" + msgInfo.getText());
        startCountdown(msgInfo.getShowTm());
    }

}
