/*
 * Runs the same share-code check as the keyboard's confirm key, started by the share-code view's
 * own callback. Empty text shows a toast. Six characters are accepted when checking is off.
 * Otherwise the number must equal shareCode before it is saved and exitApp is called.
 */
package com.dallelix.live.tv;

import android.text.TextUtils;
import android.widget.Toast;

import com.dallelix.live.tv.utils.ConfigUtils;
import com.dallelix.live.tv.utils.Logger;
import com.dallelix.live.tv.widget.ShareCodeView;

class ShareCodeListener implements ShareCodeView.TextOperationListener {
		ShareCodeListener(MenuPopupWindow menu) {
			menu_ = menu;
		}

		@Override
		public void onOperation() {
			Logger.log("TextOperationListener");
			String text = menu_.shareCodeView.getText();
			Logger.log("text=" + text);
			if(TextUtils.isEmpty(text)){
				Toast.makeText(menu_.context, "分享码不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			// Only this branch accepts a code other than shareCode.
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
		}

		private final MenuPopupWindow menu_;
	}
