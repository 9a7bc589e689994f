/*
 * Holds the data for one numeric key as three public strings, with no behaviour.
 */
package com.xiaomi.trustservice.lockscreenui.numeric;

public class NumKeyItem {
    public String key;
    public String title;
    public String subTitle;

    public NumKeyItem() {
    }

}
