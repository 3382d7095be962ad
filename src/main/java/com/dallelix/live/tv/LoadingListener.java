/*
 * Two-method callback with no arguments, reporting success through onSuccess and failure through
 * onFailure.
 */
package com.dallelix.live.tv;

public interface LoadingListener {

	void onSuccess();
	void onFailure();
}
