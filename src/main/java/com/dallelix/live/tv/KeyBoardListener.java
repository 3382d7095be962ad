/*
 * Turns number keypad presses into edits of the login dialog's input field. On the confirm key it
 * passes an MD5 of the typed code to the presenter when login is required.
 */
package com.dallelix.live.tv;

import android.text.TextUtils;

import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.Md5Utils;
import com.dallelix.live.tv.widget.NumberKeyBoard;

class KeyBoardListener implements NumberKeyBoard.OnkeyBoardItemClickListener {

    final LoginDialog owner;

    KeyBoardListener(LoginDialog loginDialog2) {
        this.owner = loginDialog2;
    }

    @Override
    public void onkeyBoardItemClick(int itemPostion) {
        if (this.owner.inputEdit != null) {
            String currentCode = this.owner.inputEdit.getText().toString();
            // Position 9 deletes the last character and does nothing on empty input. The cursor is
            // kept at the end of the text.
            if (itemPostion == 9) {
                if (!TextUtils.isEmpty(currentCode)) {
                    currentCode = currentCode.substring(0, currentCode.length() - 1);
                    this.owner.inputEdit.setText(currentCode);
                    this.owner.inputEdit.setSelection(currentCode.length());
                }
            } else if (itemPostion == 11) {
                // Position 11 acts only when the sk_need_login setting is true, which defaults to
                // false. The hashed code goes to setCategoryName.
                if (ConfigUtils.getInstance().getBoolean("sk_need_login", false)) {
                    LoginDialog loginDialog = this.owner;
                    String obj = this.owner.inputEdit.getText().toString();
                    loginDialog.presenter.setCategoryName(Md5Utils.md5(obj));
                }
            } else if (itemPostion == 10) {
                // Position 10 appends a zero digit.
                currentCode = new StringBuilder(String.valueOf(currentCode)).append(0).toString();
                this.owner.inputEdit.setText(currentCode);
                this.owner.inputEdit.setSelection(currentCode.length());
            } else {
                // The remaining positions map to the digit position plus one. Position 0 appends
                // 1, and position 8 appends 9.
                currentCode = new StringBuilder(String.valueOf(currentCode)).append(itemPostion + 1).toString();
                this.owner.inputEdit.setText(currentCode);
                this.owner.inputEdit.setSelection(currentCode.length());
            }
        }
    }
}
