/*
 * Dialog that reuses the appointment layout to offer an update for installing. onCreate swaps in
 * the update texts and sends both buttons to onClick. The positive button installs from the
 * UpdateInfo's install URL, and either button closes the dialog.
 */
package com.dallelix.live.tv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.UpdateInfo;
import com.dallelix.live.tv.utils.AppUtils;

/**
 * Offers the new version, already downloaded and checked, for installing.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private final UpdateInfo info;

    public UpdateDialog(Context context, LivePresenter presenter, UpdateInfo info) {
        super(context, R.style.dialog);
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_appointment);
        ((TextView) findViewById(R.id.tv_information_first_line)).setText(R.string.update_found);
        ((TextView) findViewById(R.id.tv_information_second_line)).setText(R.string.update_ask);
        // The layout's positive button is relabelled Install. The negative button keeps the
        // layout's own label and only closes.
        Button install = (Button) findViewById(R.id.btn_appoint_positive);
        install.setText(R.string.update_install);
        install.setOnClickListener(this);
        findViewById(R.id.btn_appoint_negative).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_appoint_positive) {
            AppUtils.installApk(getContext(), info.getInstallUrl());
        }
        // Runs for both buttons, so the dialog closes whether or not an install was started.
        dismiss();
    }
}
