package com.dallelix.live.tv;

public interface MessageCallback {
	void showMessage(String message);
}
