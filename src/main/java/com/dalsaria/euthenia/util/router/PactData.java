/*
 * One typed intent extra for RouterLauncher. value is kept as a string and parsed according to
 * vtype, which is read as "string", "int", "boolean", "long" or "bundle"; other types are skipped.
 */
package com.dalsaria.euthenia.util.router;

import java.io.Serializable;
import java.util.List;

public class PactData implements Serializable {
    private String key;
    private String value;
    private String vtype;
    /**
     * Nested entries, read only when vtype is "bundle". RouterLauncher turns them into a Bundle
     * that takes only string, int and boolean items.
     */
    private List<PactData> bundleValue;

    public List<PactData> getBundleValue() {
        return bundleValue;
    }

    public void setBundleValue(List<PactData> bundleValue) {
        this.bundleValue = bundleValue;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public String getVtype() {
        return vtype;
    }

    @Override
    public String toString() {
        return "PactData{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", vtype='" + vtype + '\'' +
                ", bundleValue=" + bundleValue +
                '}';
    }
}
