/*
 * Forwards a tap or OK press on a keypad cell to NumberKeyBoard.keyboardItemClick with the cell's
 * position, 0 to 11 as laid out by KeyBoardAdapter.
 */
package com.dallelix.live.tv.widget;

import android.view.View;
import android.widget.AdapterView;

class KeyBoardItemClickListener implements AdapterView.OnItemClickListener {

    final NumberKeyBoard board;

    KeyBoardItemClickListener(NumberKeyBoard board) {
        this.board = board;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NumberKeyBoard.keyboardItemClick(board, position);
    }
}
