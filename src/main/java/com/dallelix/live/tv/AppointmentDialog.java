/*
 * Reminder dialog for a booked program that shows the channel and the program title. Its confirm
 * button either restarts the app on the booked channel or broadcasts the booking, depending on
 * appointType. Every click, on either button, closes the dialog.
 */
package com.dallelix.live.tv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dallelix.live.aishi.R;

public class AppointmentDialog extends Dialog implements
        View.OnClickListener {
    public Context context;
    public TextView firstLineView;
    public TextView secondLineView;
    public Button positiveButton;
    public Button negativeButton;
    public String channelName;
    public String programName;
    public String channelId;
    /**
     * Defaults to -1, but the constructor always overwrites it; any value other than 0 or 1 makes
     * the confirm button only dismiss.
     */
    public int appointType =-1;
    /**
     * @param theme
     *            dialog style
     * @param appointType     0,播放 1,通知
     */
    public AppointmentDialog(Context context, int theme,int appointType,String channelId,String channelName,String programName) {
        super(context, theme);
        this.context = context;
        this.channelName = channelName;
        this.programName = programName;
        this.appointType =appointType;
        this.channelId = channelId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_appointment);
        this.firstLineView = (TextView) this.findViewById(R.id.tv_information_first_line);
        this.secondLineView = (TextView) this.findViewById(R.id.tv_information_second_line);
        this.positiveButton = (Button) this.findViewById(R.id.btn_appoint_positive);
        this.negativeButton = (Button) this.findViewById(R.id.btn_appoint_negative);
        this.positiveButton.setOnClickListener(this);
        this.negativeButton.setOnClickListener(this);
        // The first four characters of the formatted text are the fixed prefix, so the span from
        // index 4 to the end colours the channel name and the bracketed title.
        String info = String.format("您预约的%s《%s》",channelName,programName);
        SpannableStringBuilder builder = new SpannableStringBuilder(info);
        // ARGB 0xffffff00 is opaque yellow.
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffffff00);
        builder.setSpan(yellowSpan, 4, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstLineView.setText(builder);
        secondLineView.setText("马上就要开始了！");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_appoint_positive:
                if(appointType ==0){
                    // Restarts from SplashActivity in a fresh task that clears existing
                    // activities, and passes the channel id under the key SplashActivity reads in
                    // initViews.
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("SPLASH_LIVE_CHANNEL_ID",channelId);
                    context.startActivity(intent);
                }else if(appointType ==1){
                    // Implicit broadcast carrying the channel id; nothing is started here, so any
                    // reaction depends on a receiver registered for this action.
                    Intent intent =new Intent();
                    intent.setAction("com.dallelix.live.tv.action.LIVE_APPOINTMENT");
                    intent.putExtra("LIVE_CHANNEL_ID",channelId);
                    context.sendBroadcast(intent);
                }
                this.dismiss();
                break;
            case R.id.btn_appoint_negative:
                this.dismiss();
                break;
            default:
                this.dismiss();
                break;
        }
    }

}
