package com.ixlanix.live.bean;

import java.io.Serializable;

/**
 * One entry of the main menu, shown as a text and an icon resource.
 */
public class MainItem extends BaseItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int textId;
    private int iconId;

    public MainItem(int textId, int iconId) {
        super();
        this.textId = textId;
        this.iconId = iconId;
    }

    public int getTextId() {
        return textId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
