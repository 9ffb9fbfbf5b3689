/*
 * Pages a ViewPager through a list of prebuilt GridViews. Each list element serves directly as
 * both the page view and the page's key.
 */
package com.ixlanix.live.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class EmotionPagerAdapter extends PagerAdapter {
	private List<GridView> pages;
	
	public EmotionPagerAdapter(List<GridView> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	/**
	 * Removes the same GridView that was added for this position. It stays in pages and is added
	 * again when the position comes back.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(pages.get(position));
		// Returning the view itself as the key lets isViewFromObject match pages by identity.
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
