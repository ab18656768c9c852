/*
 * Pairs each update state with an int value and a label; getValue returns 1 for both need and
 * compulsory and 0 for the other two, so the value alone cannot tell those pairs apart.
 */
package com.valmefen.jobexpress.enums;

public enum Version {
    VERSION_UPDATE_NEED(1, "需要更新"),
    VERSION_UPDATE_NO_NEED(0, "不需要更新"),
    VERSION_UPDATE_NO_COMPULSORY(0, "不强制更新"),
    VERSION_UPDATE_COMPULSORY(1, "强制更新");

    private final int value;
    private final String name;

    private Version(int v, String n) {
        value = v;
        name = n;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
