/*
 * Maps number-keyboard positions to edits of the menu's share-code view. On confirm it checks the
 * entered code against the menu's stored share code. On success it saves the code under
 * "sk_sharecode_code_input", calls the presenter's exitApp and dismisses the menu.
 */
package com.dallelix.live.tv;

import android.text.TextUtils;
import android.widget.Toast;

import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.Logger;
import com.dallelix.live.tv.widget.NumberKeyBoard;

class KeyboardInputListener implements NumberKeyBoard.OnkeyBoardItemClickListener {
		KeyboardInputListener(MenuPopupWindow menu) {
			menu_ = menu;
		}

		@Override
		public void onkeyBoardItemClick(int postion) {
			// Positions 0–8 are the digits 1–9 (position + 1), 9 deletes, 10 is digit 0 and 11
			// confirms; for example, position 4 appends "5".
			if(postion == 9) {
				// Delete.
				menu_.shareCodeView.deleteLast();
			} else if(postion == 11) {
				// OK.
				String text = menu_.shareCodeView.getText();
				Logger.log("text=" + text);
				if(TextUtils.isEmpty(text)){
					Toast.makeText(menu_.context, "分享码不能为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				// With checking off, any six-character text is saved as typed, without comparing
				// it to shareCode.
				if(!menu_.shareCodeCheck) {
					if(text.length() == 6) {
						ConfigUtils.getInstance().putInt("sk_sharecode_code_input", Integer.valueOf(text).intValue());
						menu_.controller.exitApp();
						menu_.dismiss();
						return;
					}
				}
				if(menu_.shareCode == Integer.valueOf(text).intValue()) {
					ConfigUtils.getInstance().putInt("sk_sharecode_code_input", menu_.shareCode);
					menu_.controller.exitApp();
					menu_.dismiss();
				} else {
					Toast.makeText(menu_.context, "错误的分享码", Toast.LENGTH_SHORT).show();
				}
			} else if(postion == 10) {
				// 0.
				menu_.shareCodeView.appendDigit("0");
			} else {
				// 1 ~ 9.
				menu_.shareCodeView.appendDigit("" + (postion + 1));
			}
		}

		private final MenuPopupWindow menu_;
	}
