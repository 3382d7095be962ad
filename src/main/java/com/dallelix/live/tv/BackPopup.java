/*
 * Reuses the appointment layout as a two-button confirmation. The first line holds the exit
 * question, the second line is hidden, and the positive button is relabelled exit. Both buttons
 * close the popup, and only the positive one then calls presenter.exit.
 */
package com.dallelix.live.tv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallelix.live.aishi.R;

/**
 * Asks before leaving the live screen (BACK with nothing else open).
 */
public class BackPopup extends PopupWindow implements View.OnClickListener {

    private final LivePresenter presenter;

    public BackPopup(Context context, LivePresenter presenter) {
        // Focusable, so the popup receives key events while it is shown.
        super(LayoutInflater.from(context).inflate(R.layout.layout_appointment, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.presenter = presenter;
        // The transparent drawable gives the PopupWindow a background without changing the
        // layout's look; a PopupWindow needs one to close on BACK or an outside touch.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_information_first_line)).setText(R.string.exit_ask);
        view.findViewById(R.id.tv_information_second_line).setVisibility(View.GONE);
        Button exit = (Button) view.findViewById(R.id.btn_appoint_positive);
        exit.setText(R.string.exit);
        exit.setOnClickListener(this);
        view.findViewById(R.id.btn_appoint_negative).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed first, so it is already gone when exit runs.
        dismiss();
        if (v.getId() == R.id.btn_appoint_positive) {
            presenter.exit();
        }
    }
}
