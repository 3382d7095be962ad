/*
 * Turns remote key presses on the keypad grid into the positions KeyBoardAdapter uses and passes
 * them to the board's item-click listener. Arrow keys at the grid's borders call the discard-focus
 * listener instead of moving the selection. Both listeners are read from NumberKeyBoard on every
 * key, so they may be set after this listener is attached.
 */
package com.dallelix.live.tv.widget;

import android.view.KeyEvent;
import android.view.View;

/**
 * A remote's digit and delete keys press the keypad's keys. An arrow key at the keypad's edge
 * hands focus to the discard-focus listener.
 */
class KeyBoardKeyListener implements View.OnKeyListener {

    final NumberKeyBoard board;

    KeyBoardKeyListener(NumberKeyBoard board) {
        this.board = board;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down acts, so a press fires once and the matching key-up passes through.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        NumberKeyBoard.OnkeyBoardItemClickListener itemListener = NumberKeyBoard.getOnkeyBoardItemClickListener(board);
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 || keyCode == KeyEvent.KEYCODE_DEL) {
            if (itemListener != null) {
                // Digits 1 to 9 map to positions 0 to 8 by their offset from KEYCODE_1, since
                // those key codes are consecutive: KEYCODE_5 gives 4. Key 0 maps to 10 and delete
                // to 9.
                itemListener.onkeyBoardItemClick(keyCode == KeyEvent.KEYCODE_DEL ? 9
                        : keyCode == KeyEvent.KEYCODE_0 ? 10 : keyCode - KeyEvent.KEYCODE_1);
            }
            // Consumed even when no listener is set, so digits never reach the grid.
            return true;
        }
        NumberKeyBoard.OnkeyBoardDiscardFocusListener listener = NumberKeyBoard.getOnkeyBoardDiscardFocusListener(board);
        int position = board.getSelectedItemPosition();
        if (listener == null || position < 0) {
            return false;
        }
        // Borders of the 3-column grid: left column is position % 3 == 0, top row is 0 to 2,
        // bottom row is 9 to 11. Position 4 with left returns false, so the grid moves the
        // selection itself.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position % 3 == 0) {
            listener.left();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position % 3 == 2) {
            listener.right();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position < 3) {
            listener.up();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position >= 9) {
            listener.down();
        } else {
            return false;
        }
        return true;
    }
}
