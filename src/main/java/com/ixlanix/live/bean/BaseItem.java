/*
 * Base for list entries that gives each one an id, a checked flag and a one-shot first-load flag.
 * Subclasses inherit these, and they travel with the object when it is serialized.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class BaseItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int itemId;
    private boolean isItemChecked;
    private boolean isItemFirstLoaded;

    public BaseItem() {
        this(0, false);
    }

    public BaseItem(boolean isItemChecked) {
        this(0, isItemChecked);
    }

    /**
     * Every constructor ends here, so each new item starts with the first-load flag set. The
     * no-argument form gives id 0 and unchecked.
     */
    public BaseItem(int itemId, boolean isItemChecked) {
        this.itemId = itemId;
        this.isItemChecked = isItemChecked;
        isItemFirstLoaded = true;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public boolean isItemChecked() {
        return isItemChecked;
    }

    public void setItemChecked(boolean isItemChecked) {
        this.isItemChecked = isItemChecked;
    }

    /**
     * Reads and clears the flag in one call. The first call after construction returns true, and
     * every later call returns false until setItemFirstLoaded(true) sets it again.
     */
    public boolean isItemFirstLoaded() {
        if (isItemFirstLoaded) {
            isItemFirstLoaded = false;
            return true;
        }

        return false;
    }

    public void setItemFirstLoaded(boolean isItemFirstLoaded) {
        this.isItemFirstLoaded = isItemFirstLoaded;
    }

}
