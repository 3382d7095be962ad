/*
 * Holds the shared RequestManager that getInstance() returns, created on class load.
 */
package com.dalsaria.euthenia.provider.http.task;

class InstanceHolder {

    static RequestManager INSTANCE = new RequestManager();

    private InstanceHolder() {
    }
}
