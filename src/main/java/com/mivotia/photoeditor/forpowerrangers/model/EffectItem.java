/*
 * Pairs an effect string with an enabled flag; both fields stay publicly mutable.
 */
package com.mivotia.photoeditor.forpowerrangers.model;

public class EffectItem {
    public String effect;
    public boolean enabled;

    public EffectItem(String effect, boolean enabled) {
        this.effect = effect;
        this.enabled = enabled;
    }
}
