/*
 * Sends each push-app display event as a jump report carrying the ad id, AdEntityMapper's uuid and
 * the given type code.
 */
package com.dalsaria.euthenia.provider.bll.push;

import com.dalsaria.euthenia.provider.bll.upload.TransmitReporter;
import com.dalsaria.euthenia.provider.dal.db.mapper.AdEntityMapper;

/**
 * Reports what the push-app card did, through the jump report.
 */
public class PushAppInteractor {

    public void reportPushAppDisplay(Long adId, int type) {
        new TransmitReporter().reportJump(adId, AdEntityMapper.getUuid(), type);
    }
}
