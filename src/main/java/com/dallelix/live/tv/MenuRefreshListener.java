/*
 * Rebuilds the menu's source and favorite wheels when the presenter reports completion.
 */
package com.dallelix.live.tv;

class MenuRefreshListener implements CompleteCallback {
			MenuRefreshListener(MenuPopupWindow menu) {
			menu_ = menu;
		}

		@Override
		public void onComplete() {
			menu_.setupUrlWheel();
			menu_.setupFavoriteWheel();
		}

		private final MenuPopupWindow menu_;
	}
