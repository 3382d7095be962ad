/*
 * Empty Serializable holder that keeps only its serialVersionUID.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;

/**
 * The config's reward block; the app reads nothing of it.
 */
public class RewardInfo implements Serializable {
	private static final long serialVersionUID = -1529683440938651837L;
}
