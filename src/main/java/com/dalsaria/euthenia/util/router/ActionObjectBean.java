/*
 * Serializable holder for the action part of a RouterInfo. RouterLauncher uses actionString as the
 * intent action. It uses componentString as the class name when the intent type is component, and
 * actionUri as the intent data when the intent type is data.
 */
package com.dalsaria.euthenia.util.router;

import java.io.Serializable;

public class ActionObjectBean implements Serializable {

    private String actionString;
    private String componentString;
    private String actionUri;

    public String getActionString() {
        return actionString;
    }

    public void setActionString(String actionString) {
        this.actionString = actionString;
    }

    public String getComponentString() {
        return componentString;
    }

    public void setComponentString(String componentString) {
        this.componentString = componentString;
    }

    public String getActionUri() {
        return actionUri;
    }

    public void setActionUri(String actionUri) {
        this.actionUri = actionUri;
    }

    @Override
    public String toString() {
        return "ActionObjectBean{" +
                "actionString='" + actionString + '\'' +
                ", componentString='" + componentString + '\'' +
                ", actionUri='" + actionUri + '\'' +
                '}';
    }
}
