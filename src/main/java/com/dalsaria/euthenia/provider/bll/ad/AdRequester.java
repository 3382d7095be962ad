/*
 * Contract of the ad loader. request delivers a position's ad to a subscriber.
 * requestAdvertisementAndStorage fetches ads into storage by the position's numeric id from
 * AdPosition.getId. setShowing reports a shown entry. requestDistributeInfo sends the app's
 * identity fields and returns the answer to a listener.
 */
package com.dalsaria.euthenia.provider.bll.ad;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;
import com.dalsaria.euthenia.provider.core.net.http.response.DistributeResponse;
import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.http.task.ResponseListener;
import com.dalsaria.euthenia.provider.thread.AdSubscriber;

/**
 * Fetches ads for a position and reports how they were shown.
 */
public interface AdRequester {

    void request(AdPosition position, AdSubscriber<AdInfo> callback);

    void setShowing(AdEntry adEntry, boolean isBrowseUpload);

    void requestAdvertisementAndStorage(Integer adPosition);

    void requestDistributeInfo(String distributeid, String appdistribute, String appvcode, String appvname,
                               String appchannel, String apppackage, ResponseListener<DistributeResponse> listener);
}
