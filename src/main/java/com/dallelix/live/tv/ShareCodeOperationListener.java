/*
 * Submits the code in the menu's ShareCodeView when the view reports an operation. Empty input
 * shows a toast. An accepted code is saved under sk_sharecode_code_input and the app exits; any
 * other input shows a wrong-code toast.
 */
package com.dallelix.live.tv;

import android.text.TextUtils;
import android.widget.Toast;

import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.Logger;
import com.dallelix.live.tv.widget.ShareCodeView;

class ShareCodeOperationListener implements ShareCodeView.TextOperationListener {

    final PlayerMenu playerMenu;

    ShareCodeOperationListener(PlayerMenu playerMenu) {
        this.playerMenu = playerMenu;
    }

    @Override
    public void onOperation() {
        Logger.debug("TextOperationListener");
        String t = playerMenu.shareCodeView.getText();
        Logger.debug("text=" + t);
        if (TextUtils.isEmpty(t)) {
            Toast.makeText(playerMenu.context, "分享码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // A code is accepted when checking is off and the input is six characters, or when its
            // int value equals the stored share code. For example, with code 123456 and checking
            // on, "123456" is saved and the app exits.
            if (!playerMenu.shareCodeCheck && t.length() == 6) {
                ConfigUtils.getInstance().putInt("sk_sharecode_code_input", Integer.valueOf(t).intValue());
                playerMenu.playerController.exitApp();
            } else if (playerMenu.shareCode == Integer.valueOf(t).intValue()) {
                ConfigUtils.getInstance().putInt("sk_sharecode_code_input", playerMenu.shareCode);
                playerMenu.playerController.exitApp();
            } else {
                Toast.makeText(playerMenu.context, "错误的分享码", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
