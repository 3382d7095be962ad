/*
 * handle processes a model; onFinished receives its outcome and a message.
 */
package com.dalsaria.euthenia.provider.bll.upload;

/**
 * 结果接口
 */
public interface ResultListener<T> {


    void handle(T model);

    void onFinished(boolean _success, String _message, T _model);
}
