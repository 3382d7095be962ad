/*
 * A mutable category record with an image, title, keyword, order number, type and two flags. Only
 * image and the closed flag get explicit defaults.
 */
package com.dallelix.live.tv.data.bean;

public class Categoty {
	/**
	 * Starts as an empty string rather than null, so reading an unset image gives "".
	 */
	private String image = "";
	private boolean isclosed = false;
	private int keyword;
	private int orderno;
	private int ptype;
	private String title;
	private boolean isfixed;
    public String getImage() {
        return this.image;
    }

    /**
     * The boolean accessors are named isClosed/setClosed and isIsfixed/setIsfixed, while the
     * fields are isclosed and isfixed, so accessor-based mapping and field-based mapping see
     * different property names.
     */
    public boolean isClosed() {
        return this.isclosed;
    }

    public int getKeyword() {
        return this.keyword;
    }

    public int getOrderno() {
        return this.orderno;
    }

    public int getPtype() {
        return this.ptype;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isIsfixed() {
        return this.isfixed;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setClosed(boolean isclosed) {
        this.isclosed = isclosed;
    }

    public void setKeyword(int keyword) {
        this.keyword = keyword;
    }

    public void setOrderno(int orderno) {
        this.orderno = orderno;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsfixed(boolean isfixed) {
        this.isfixed = isfixed;
    }
}
