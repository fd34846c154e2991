/*
 * Ties a label to an enabled flag, each publicly writable after construction.
 */
package com.mivotia.photoeditor.forpowerrangers.model;

public class ToggleItem {

    public String label;

    public boolean enabled;

    public ToggleItem(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }
}
