/*
 * Mutable serializable record for one division entry: a code and a parent code, two names, an
 * isdefault string, an order, a level and a pinyin string. It is filled through the constructor
 * and changed through setters.
 */
package com.brarero.util;

import java.io.Serializable;

public class DivisionVO implements Serializable {
    private String code;

    /**
     * Kept as a String, not a boolean; nothing here checks which values it may hold.
     */
    private String isdefault;

    private String name;

    private String name2;

    private String parent_code;

    /**
     * ord and lvl are boxed, so either may be null, and unboxing it in a caller would throw
     * NullPointerException.
     */
    private Integer ord;

    private Integer lvl;

    private String pinyin;

    /**
     * There is no no-argument constructor, so every instance is built here with all eight values
     * in field order. No argument is validated, and nulls are stored as given.
     */
    public DivisionVO(String code, String isdefault, String name, String name2, String parent_code, Integer ord, Integer lvl, String pinyin) {
        this.code = code;
        this.isdefault = isdefault;
        this.name = name;
        this.name2 = name2;
        this.parent_code = parent_code;
        this.ord = ord;
        this.lvl = lvl;
        this.pinyin = pinyin;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getParent_code() {
        return parent_code;
    }

    public void setParent_code(String parent_code) {
        this.parent_code = parent_code;
    }

    public Integer getOrd() {
        return ord;
    }

    public void setOrd(Integer ord) {
        this.ord = ord;
    }

    public Integer getLvl() {
        return lvl;
    }

    public void setLvl(Integer lvl) {
        this.lvl = lvl;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
