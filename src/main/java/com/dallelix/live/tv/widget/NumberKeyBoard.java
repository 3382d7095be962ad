/*
 * A grid keyboard that, when constructed, attaches a KeyBoardAdapter, an item-click listener and a
 * key listener, each built with this board. Callers register an item-click callback with
 * setOnKeyboardItemClick and a four-direction callback with setDiscardFocus. The static
 * package-level accessors let those helper objects read the private callbacks and forward clicks
 * to keyboardItemClick.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

public class NumberKeyBoard extends ScaleGridView {

    private KeyBoardItemClickListener mOnItemClickListener;
    private KeyBoardKeyListener mOnKeyListener;
    private NumberKeyBoard.OnkeyBoardItemClickListener onkeyBoardItemClickListener;
    private NumberKeyBoard.OnkeyBoardDiscardFocusListener onkeyBoardDiscardFocusListener;


    public NumberKeyBoard(Context context) {
        this(context, null);
    }

    public NumberKeyBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One scaled unit of spacing, used for both the horizontal and the vertical gap.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, ScaleLayoutUtils.getInstance().scaleModuleHorizontalDp2Px(1), context.getResources().getDisplayMetrics());

        mOnItemClickListener = new KeyBoardItemClickListener(this);
        mOnKeyListener = new KeyBoardKeyListener(this);
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
        setAdapter(new KeyBoardAdapter(this,context));
        setOnItemClickListener(mOnItemClickListener);
        setOnKeyListener(mOnKeyListener);

    }
    /**
     * Does nothing when no item-click callback has been registered.
     */
    private void keyboardItemClick(int position) {
        if (onkeyBoardItemClickListener != null) {
            onkeyBoardItemClickListener.onkeyBoardItemClick(position);
        }
    }

    /**
     * Static bridge so the listener objects can reach the private instance method.
     */
    static void keyboardItemClick(NumberKeyBoard board, int position) {
        board.keyboardItemClick(position);
    }

    static NumberKeyBoard.OnkeyBoardDiscardFocusListener getOnkeyBoardDiscardFocusListener(NumberKeyBoard board) {
        return board.onkeyBoardDiscardFocusListener;
    }

    static NumberKeyBoard.OnkeyBoardItemClickListener getOnkeyBoardItemClickListener(NumberKeyBoard board) {
        return board.onkeyBoardItemClickListener;
    }

    public void setDiscardFocus(OnkeyBoardDiscardFocusListener onkeyBoardDiscardFocusListener) {
        this.onkeyBoardDiscardFocusListener = onkeyBoardDiscardFocusListener;
    }

    /**
     * Callbacks for up, down, left and right, reached through getOnkeyBoardDiscardFocusListener.
     */
    public interface OnkeyBoardDiscardFocusListener {
        void up();

        void down();

        void left();

        void right();
    }

    public void setOnKeyboardItemClick(NumberKeyBoard.OnkeyBoardItemClickListener onkeyBoardItemClickListener) {
        this.onkeyBoardItemClickListener = onkeyBoardItemClickListener;
    }

    public interface OnkeyBoardItemClickListener {
        void onkeyBoardItemClick(int position);
    }
}
