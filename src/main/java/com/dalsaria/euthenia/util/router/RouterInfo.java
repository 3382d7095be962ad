/*
 * Serializable description of an intent to build and of how to start it, consumed by
 * RouterLauncher. intentType picks how the target is addressed (package, data URI or component).
 * startType picks activity, broadcast or service. The remaining fields add action, categories,
 * flags and typed extras.
 */
package com.dalsaria.euthenia.util.router;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class RouterInfo implements Serializable {

    public static final int INTENT_TYPE_PACKAGE = 1;    //传包名参数
    public static final int INTENT_TYPE_DATA = 2;       //传data参数
    public static final int INTENT_TYPE_COMPONENT = 3;  //传组件参数

    public static final int START_TYPE_DEFAULT = 0;//检查后开Activity
    public static final int START_TYPE_BROADCAST = 1;//开广播
    public static final int START_TYPE_ACTIVITY = 2;//开Activity
    public static final int START_TYPE_SERVICE = 3; //开Service


    /**
     * Defaults to 0, which matches none of the INTENT_TYPE constants; the intent then carries only
     * its action, categories, flags and extras, with no package set.
     */
    private int intentType;
    /**
     * Defaults to 0, which is START_TYPE_DEFAULT, so an unset info is started as an activity only
     * after it resolves.
     */
    private int startType;
    private ActionObjectBean actionObject;
    private String packageName;
    /**
     * Null, or a value of 0 or less, leaves the intent's flags as built; a positive value replaces
     * them, minus the URI-grant bits.
     */
    private Integer flags;                         //Intent flags;
    private String[] categories;
    private List<PactData> args;

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public void setActionObject(ActionObjectBean actionObject) {
        this.actionObject = actionObject;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setArgs(List<PactData> args) {
        this.args = args;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public int getIntentType() {
        return intentType;
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    public ActionObjectBean getActionObject() {
        return actionObject;
    }

    public String getPackageName() {
        return packageName;
    }

    public Integer getFlags() {
        return flags;
    }

    public List<PactData> getArgs() {
        return args;
    }

    public String[] getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return "RouterInfo{" +
                "intentType=" + intentType +
                ", startType=" + startType +
                ", actionObject=" + actionObject +
                ", packageName='" + packageName + '\'' +
                ", category=" + Arrays.toString(categories) +
                ", flags=" + flags +
                ", args=" + args +
                '}';
    }
}
