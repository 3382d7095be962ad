/*
 * Ad entry wrapping an AdInfo plus the ordered AppInfo list for the recommendation panel. items
 * stays null until setItems runs, and setItems stores the caller's list as it is.
 */
package com.dalsaria.euthenia.ui.style.ad;

import android.support.annotation.NonNull;

import com.dalsaria.euthenia.provider.dal.model.entity.AdInfo;
import com.dalsaria.euthenia.provider.bll.model.AdEntry;

import java.util.List;

public class AppRecommendData extends AdEntry<AdInfo> {

    private List<AppInfo> items;
    public AppRecommendData(@NonNull AdInfo data) {
        super(data);
    }

    public void setItems(List items) {
        this.items = items;
    }

    public List<AppInfo> getItems() {
        return items;
    }
}
