/*
 * Shows one text block built from the user_center string with the stored account, start time and
 * end time from ConfigUtils. The values are read again each time the dialog is created.
 */
package com.dallelix.live.tv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.utils.ConfigUtils;

/**
 * The user centre: the signed-in account and its service period.
 */
public class FullscreenDialog extends Dialog {


    public FullscreenDialog(Context context, int theme, LivePresenter presenter) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_msg);
        // A key that is not stored falls back to the default given here.
        ConfigUtils config = ConfigUtils.getInstance();
        ((TextView) findViewById(R.id.tv_dialog_msg)).setText(getContext().getString(R.string.user_center,
                config.getString("sk_online_user_account", ""), config.getString("sk_online_user_stime", ""),
                config.getString("sk_online_user_etime", "")));
    }
}
