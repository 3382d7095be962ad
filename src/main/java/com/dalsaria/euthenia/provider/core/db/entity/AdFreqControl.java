/*
 * Row holder for frequency limits. Only interval, dailyFreq and totalFreq have getters, and each
 * returns a boxed Integer, so a null value throws if a caller unboxes it.
 */
package com.dalsaria.euthenia.provider.core.db.entity;

import java.io.Serializable;

/**
 * How often a placement's ad may show: a row of table "freq_control", keyed by adid and scope package.
 */
public class AdFreqControl implements Serializable {

    private Long adid;
    private String scopePackageName;
    private Integer dailyFreq;
    private Integer totalFreq;
    private Integer interval;

    public Integer getInterval() {
        return interval;
    }

    public Integer getDailyFreq() {
        return dailyFreq;
    }

    public Integer getTotalFreq() {
        return totalFreq;
    }
}
