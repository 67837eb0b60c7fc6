/*
 * One lazily created, process-wide instance that keeps the product, source, colour, size and three
 * flags last set on it, so a later reader gets whatever an earlier writer left. Values stay until
 * a setter replaces them, and no method here resets them.
 */
package com.solrito.commentsoldkit.utils;

import com.solrito.commentsoldkit.entities.CSProduct;

/** Hands the product a list was showing, and how it was picked, on to the product page that opens next. */
public class CSTransitionHolderSingleton {
    private static CSTransitionHolderSingleton instance;

    private CSProduct product;
    /**
     * UNKNOWN until a caller sets a source.
     */
    private CSTransitionSource source = CSTransitionSource.UNKNOWN;
    private String selectedColor;
    private String selectedSize;
    private boolean removable;
    private boolean editMode;
    private boolean preAuthorized;

    /**
     * synchronized makes threads that call this at the same moment all get the same instance.
     */
    public static synchronized CSTransitionHolderSingleton getInstance() {
        if (instance == null) instance = new CSTransitionHolderSingleton();
        return instance;
    }

    public CSProduct getProduct() {
        return product;
    }

    public void setProduct(CSProduct product) {
        this.product = product;
    }

    public CSTransitionSource getSource() {
        return source;
    }

    public void setSource(CSTransitionSource source) {
        this.source = source;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSelectedSize(String selectedSize) {
        this.selectedSize = selectedSize;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isPreAuthorized() {
        return preAuthorized;
    }

    public void setPreAuthorized(boolean preAuthorized) {
        this.preAuthorized = preAuthorized;
    }
}
