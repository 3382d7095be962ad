/*
 * Turns a fetched AdInfo into an AppRecommendData entry for the exit recommendation panel. buildAd
 * passes straight to validateAd, which loads each app's icon and then reorders the config's app
 * list so apps not yet installed on the device come first. handleAd clears the item list of the
 * entry it is given.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.graphics.Bitmap;
import android.util.Log;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.dal.concurrent.scheduler.AdLoadRequest;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.bll.exception.AdBindException;
import com.dalsaria.euthenia.provider.bll.d.loader.AdLoader;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.util.AppUtils;
import com.dalsaria.euthenia.util.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdDataLoader extends AdLoader {

	public AdDataLoader(AdLoadRequest request) {
		super(request);
	}

	@Override
	protected void handleAd(AdEntry data) {
		clearItems((AppRecommendData)data);
	}

	protected void clearItems(AppRecommendData data) {
		data.getItems().clear();
	}

	@Override
	protected AdEntry buildAd(AdInfo adInfo) {
		return  validateAd(adInfo);
	}


	/**
	 * Returns null for a null adInfo. removeAll goes through AppInfo.equals, so matching is by
	 * package name. It also shrinks the config's own list to the installed apps before they are
	 * appended. Order within each group is kept. Example: [A installed, B, C, D installed] gives
	 * nList [B, C] and items [A, D], so the entry gets [B, C, A, D].
	 */
	protected AppRecommendData validateAd(AdInfo adInfo) {
		AppRecommendData recommendData = null;
		if (adInfo != null) {
			recommendData = new AppRecommendData(adInfo);
			List<AppInfo> items = adInfo.getConfig().getAppList();
			List<AppInfo> nList = new ArrayList<AppInfo>();
			for (int i = 0; i < items.size(); i++) {
				AppInfo result = items.get(i);
				Log.d("当前数据",result.getPackageName());
				String url= result.getIconUrl();
				Bitmap bitmap = ImageLoader.getInstance().loadBitmap(url, DalsariaAdManager.getInstance().getApplicationContext(), new ImageLoader.ImageLoadListener() {
					@Override
					public void onTimeout() {
						throw new AdBindException("download image over time and skip ad!!!");
					}
				});
				if(bitmap!=null) {
					result.setIcon(bitmap);
				}
				// apps that are not installed yet go first
				if (!AppUtils.isAppInstalled(DalsariaAdManager.getInstance().getApplicationContext(), result.getPackageName())) {
					nList.add(result);
				}
			}
			items.removeAll(nList);
			nList.addAll(items);
			recommendData.setItems(nList);
			for (AppInfo item : nList) {
				Log.d("真实数据",item.getPackageName()+"----"+item.getVersionName());

			}

		}
		return recommendData;

	}



}
