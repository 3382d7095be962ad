/*
 * Holds an id, a numeric code and the check flag. There are getters only, so values arrive already
 * set.
 */
package com.dallelix.live.tv.data.bean;

import java.io.Serializable;

/**
 * The share code that unlocks the shared category; check tells whether it is asked for.
 */
public class ShareCodeInfo implements Serializable {
	private static final long serialVersionUID = 2750190530412960349L;
	private int id;
	private int code;
	private boolean check;
	public int getId() {
		return id;
	}
	public int getCode() {
		return code;
	}
	public boolean isCheck() {
		return check;
	}
}
