/*
 * Pairs any object with a selected flag that can be changed.
 */
package com.proj.eventmanager.model;

/**
 * Wraps one item of MultipleSpinnerView with its selected state; it shows as its item.
 */
public class MultipleSpinnerObject implements Cloneable {
    Object object;
    boolean selected;

    public MultipleSpinnerObject(Object object, boolean selected) {
        this.object = object;
        this.selected = selected;
    }

    public Object getObject() {
        return object;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public Object clone() {
        // Copies the flag but shares the wrapped object, so changing one copy's selection leaves
        // the other's alone.
        return new MultipleSpinnerObject(object, selected);
    }

    @Override
    public String toString() {
        // String.valueOf shows a null object as "null" instead of throwing.
        return String.valueOf(object);
    }
}
