/*
 * Turns a share-code keypad item index into input: indices 0–8 append digits 1–9, 10 appends 0, 9
 * deletes the last digit and 11 submits. Submission applies the same check as
 * ShareCodeOperationListener, so both must be changed together.
 */
package com.dallelix.live.tv;

import android.text.TextUtils;
import android.widget.Toast;

import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.Logger;
import com.dallelix.live.tv.widget.NumberKeyBoard;

class NumberKeyPadListener implements NumberKeyBoard.OnkeyBoardItemClickListener {

    final PlayerMenu playerMenu;

    NumberKeyPadListener(PlayerMenu playerMenu) {
        this.playerMenu = playerMenu;
    }

    @Override
    public void onkeyBoardItemClick(int i) {
        if (i == 9) {
            playerMenu.shareCodeView.deleteLast();
        } else if (i == 11) {
            String t = playerMenu.shareCodeView.getText();
            Logger.debug("text=" + t);
            if (TextUtils.isEmpty(t)) {
                Toast.makeText(playerMenu.context, "分享码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // With checking off, any six characters are accepted and stored as an int.
                // Integer.valueOf drops leading zeros, so "012345" is saved as 12345. Otherwise,
                // or for other lengths, the input's value must equal the stored share code.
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

        } else if (i == 10) {
            playerMenu.shareCodeView.appendDigit("0");
        } else {
            // Example: index 4 appends "5".
            playerMenu.shareCodeView.appendDigit("" + (i + 1));
        }
    }
}
