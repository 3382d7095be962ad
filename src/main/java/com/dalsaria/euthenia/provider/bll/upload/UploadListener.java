/*
 * BatchTransmitter calls one of these when a batch upload ends, passing no details.
 */
package com.dalsaria.euthenia.provider.bll.upload;

public interface UploadListener {

    void onSuccess();

    void onFailure();
}
