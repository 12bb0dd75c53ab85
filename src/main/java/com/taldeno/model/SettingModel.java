/*
 * Stores one setting as a SettingEnum key, a String value and an id. It also defines three
 * security-type string constants.
 */
package com.taldeno.model;

import com.taldeno.util.SettingEnum;

public class SettingModel {

    public static final String SECURITY_TYPE_PIN = "PIN";
    public static final String SECURITY_TYPE_PATTERN = "PATTERN";
    public static final String SECURITY_TYPE_NONE = "NONE";
    /**
     * id and value are package-private, while settingEnumKey is private and reachable only through
     * its accessors.
     */
    Integer id;
    private SettingEnum settingEnumKey;
    String value;

    public SettingModel() {
    }

    public Integer getId() {
        return id;
    }

    public SettingEnum getSettingEnumKey() {
        return settingEnumKey;
    }

    public String getValue() {
        return value;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSettingEnumKey(SettingEnum settingEnumKey) {
        this.settingEnumKey = settingEnumKey;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Leaves id null.
     */
    public SettingModel(SettingEnum settingEnumKey, String value) {
        this.settingEnumKey = settingEnumKey;
        this.value = value;
    }
}
