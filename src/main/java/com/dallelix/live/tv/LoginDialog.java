/*
 * Builds the login prompt once, in onCreate. It shows a heading chosen by oldUser followed by the
 * message, the payment text from ConfigUtils, and an EditText fed by a NumberKeyBoard. The dialog
 * itself is handed to a KeyBoardListener, and inputEdit and presenter are public so code holding
 * the dialog can reach them.
 */
package com.dallelix.live.tv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.widget.NumberKeyBoard;

/**
 * Sign-in for the paid channels: the reason, how to pay, and an account typed on the number pad.
 * A message "try@ID" means the trial is over for user ID.
 */
public class LoginDialog extends Dialog {

    public EditText inputEdit;
    public LivePresenter presenter;
    private final boolean oldUser;
    private final String message;

    public LoginDialog(Context context, int theme, LivePresenter presenter, boolean oldUser, String message) {
        super(context, theme);
        this.presenter = presenter;
        this.oldUser = oldUser;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_login);
        // Example: "try@1234" becomes login_trial_over filled with "1234". Any other message is
        // shown as is, and null adds nothing after the heading.
        String text = message == null ? "" : message.startsWith("try@")
                ? getContext().getString(R.string.login_trial_over, message.substring(4)) : message;
        ((TextView) findViewById(R.id.tv_login_msg)).setText(getContext().getString(
                oldUser ? R.string.login_expired : R.string.login_needed) + "\n" + text);
        // Three config values go on separate lines; a key that is not stored shows its default.
        ConfigUtils config = ConfigUtils.getInstance();
        ((TextView) findViewById(R.id.tv_login_pay)).setText(config.getString("sk_wechattitle", "") + "\n"
                + config.getString("sk_wechattext", "") + "\n" + config.getString("sk_price", ""));
        // inputEdit is set only here, so it stays null until onCreate has run.
        inputEdit = (EditText) findViewById(R.id.et_login_account);
        ((NumberKeyBoard) findViewById(R.id.nkb_login)).setOnKeyboardItemClick(new KeyBoardListener(this));
    }
}
