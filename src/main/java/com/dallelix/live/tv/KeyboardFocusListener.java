/*
 * Handles the number keyboard giving up focus. Only a move to the left acts: it sends focus to the
 * menu's version row, and focus there does not hide the share-code panel.
 */
package com.dallelix.live.tv;

import com.dallelix.live.tv.widget.NumberKeyBoard;

class KeyboardFocusListener implements NumberKeyBoard.OnkeyBoardDiscardFocusListener {

    final PlayerMenu playerMenu;

    KeyboardFocusListener(PlayerMenu playerMenu) {
        this.playerMenu = playerMenu;
    }

    @Override
    public void up() {

    }

    @Override
    public void down() {

    }

    @Override
    public void left() {
        if (null != playerMenu.verLayout) {
            playerMenu.verLayout.requestFocus();
            playerMenu.verLayout.requestFocusFromTouch();
        }
    }

    @Override
    public void right() {

    }

}
