/*
 * Menu entry built from one int, which is passed to setItemId and also kept as the text resource
 * id; setItemTextResId later changes only the latter.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

/**
 * 菜单列表
 */
public class MenuItem extends BaseItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int itemTextResId;

	public MenuItem(int itemTextResId){
		super();
		setItemId(itemTextResId);
		this.itemTextResId = itemTextResId;
	}

	public int getItemTextResId() {
		return itemTextResId;
	}

	public void setItemTextResId(int itemTextResId) {
		this.itemTextResId = itemTextResId;
	}
}
