/*
 * A row of codeLength fixed-size TextView cells, each holding one character, added to et_container
 * inflated from view_share_code. appendDigit fills the first empty cell and fires
 * TextOperationListener when that cell is the last one; deleteLast clears the last non-empty cell;
 * clearAll empties every cell; getText joins the trimmed cell texts. All of the edit methods scan
 * the cells in order, so the cells fill from left to right.
 */
package com.dallelix.live.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallelix.live.aishi.R;
import com.dallelix.live.res.Styleable;

public class ShareCodeView extends ScaleFrameLayout {

    private int codeLength;
    private LinearLayout container;

    private Drawable dividerDrawable;
    private int cellSize;
    private float textSize;
    private int textColor;

    private TextView[] textViews;

    private TextOperationListener textOperationListener;

    public ShareCodeView(Context context) {
        this(context, null);
    }

    public ShareCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ShareCodeView, defStyleAttr,
                0);
        // Attribute indices: 0 is the divider, 1 the length (default 6), 2 the cell size (default
        // scaled 59), 3 the text colour and 4 the text size (default scaled 27).
        codeLength = typedArray.getInteger(1, 6);

        cellSize = typedArray.getDimensionPixelSize(2,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, ScaleLayoutUtils.getInstance().scaleModuleHorizontalDp2Px(59), context.getResources().getDisplayMetrics()));

        dividerDrawable = typedArray.getDrawable(0);

        textSize = typedArray.getDimensionPixelSize(4, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, ScaleLayoutUtils.getInstance().scaleModuleHorizontalDp2Px(27), context.getResources().getDisplayMetrics()));

        textColor = typedArray.getColor(3, context.getResources().getColor(R.color.text_gray_to_white));

        typedArray.recycle();

        // Inflation must happen after the attributes are read and before createCells, which needs
        // container.
        LayoutInflater.from(context).inflate(R.layout.view_share_code, this);
        container = (LinearLayout) findViewById(R.id.et_container);

        createCells(context);
    }

    private void createCells(Context context) {
        if (dividerDrawable != null) {
            container.setDividerDrawable(dividerDrawable);
        }
        // A codeLength of 0 gives no cells, so every method does nothing and getText returns "".
        textViews = new TextView[codeLength];
        for (int i = 0; i < codeLength; i++) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            textView.setWidth(cellSize);
            textView.setHeight(cellSize);
            textView.setGravity(Gravity.CENTER);
            textViews[i] = textView;
            container.addView(textView);
        }
    }

    public void deleteLast() {
        int length = textViews.length;
        // Scans from the end, so cells "1","2","","" become "1","","","". When every cell is
        // empty, nothing changes.
        for (int i = length - 1; i >= 0; i--) {
            TextView textView = textViews[i];
            String text = textView.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            textView.setText("");
            break;
        }
    }

    public void appendDigit(String digit) {
        // Rejects null, blank and multi-character input, so "12" is ignored; a single non-digit
        // such as "a" is still accepted.
        if (digit == null || TextUtils.isEmpty(digit.trim()) || digit.length() != 1) {
            return;
        }
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = textViews[i];
            String text = textView.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                textView.setText(digit);
                // The callback fires only when the character lands in the last cell. Once all
                // cells are full, later calls change nothing and fire nothing.
                if (i == textViews.length - 1) {
                    if (textOperationListener != null) {
                        textOperationListener.onOperation();
                    }
                }
                break;
            }
        }
    }

    public void clearAll() {
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = textViews[i];
            textView.setText("");
        }
    }

    public String getText(){
        // Empty cells add nothing, so a partly filled code returns only the filled characters.
        StringBuffer buffer = new StringBuffer();
        for (TextView textView : textViews) {
            buffer.append(textView.getText().toString().trim());
        }
        return buffer.toString();
    }
    
    public void setTextOperationListener(TextOperationListener textOperationListener) {
        this.textOperationListener = textOperationListener;
    }

    // 最后一格填满时回调
    public interface TextOperationListener {
        void onOperation();
    }
    
}
