/*
 * Couples a name with a checked flag; both are public and writable after construction.
 */
package com.mivotia.photoeditor.forpowerrangers.model;

public class OptionItem {

    public String name;

    public boolean checked;

    public OptionItem(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }
}
