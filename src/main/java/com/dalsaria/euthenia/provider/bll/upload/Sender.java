/*
 * Contract for sending one model without returning any result.
 */
package com.dalsaria.euthenia.provider.bll.upload;

/**
 * 发送
 */
public interface Sender<T> {
    void send(T model);
}
