/*
 * Holds one tracking URL fetch as a plain serializable bean whose fields line up with the
 * monitor_record columns in snake case (requestId = request_id) when AdEntityMapper turns it into
 * column values.
 */
package com.dalsaria.euthenia.provider.dal.db.entity;

import java.io.Serializable;
import java.util.UUID;

/**
 * One tracking URL to fetch, kept in table "monitor_record" (keyed by its request id) until it is done.
 */
public class MonitorRecord implements Serializable {

    /**
     * A random id per new object gives each record its own primary key before it is saved.
     */
    private String requestId = UUID.randomUUID().toString();
    private Long adid;
    private String packageName;
    private String url;
    private Integer retryCount;

    public String getRequestId() {
        return requestId;
    }

    public void setAdId(Long adid) {
        this.adid = adid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * retryCount stays null until set, so the caller supplies the count to use for a record never
     * retried.
     */
    public int getRetryCount(int defaultValue) {
        return retryCount == null ? defaultValue : retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
