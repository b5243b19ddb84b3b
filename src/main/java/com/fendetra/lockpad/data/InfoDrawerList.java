/*
 * Plain holder for one drawer row: title, icon resource and background colour.
 */
package com.fendetra.lockpad.data;

public class InfoDrawerList {
    public String title;
    public int iconId;
    public int background;
}
