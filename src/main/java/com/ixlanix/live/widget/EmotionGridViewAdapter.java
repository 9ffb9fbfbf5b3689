/*
 * Supplies one square emotion icon per name to a grid, plus one extra final cell that holds the
 * delete icon. Each name is turned into a drawable through EmotionHelper.
 */
package com.ixlanix.live.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlanix.live.R;
import com.ixlanix.live.helper.EmotionHelper;

import java.util.List;

public class EmotionGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> emotionNames;
	private int itemWidth;
	
	public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemWidth) {
		this.context = context;
		this.emotionNames = emotionNames;
		this.itemWidth = itemWidth;
	}

	@Override
	public String getItem(int position) {
		return emotionNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// One more cell than there are names, for the delete cell, e.g. 20 names give 21 cells
		// with delete at position 20.
		return emotionNames.size() + 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new ImageView on every call; convertView is not reused.
		ImageView imageView = new ImageView(context);
		// The padding on each side is an eighth of the cell width, e.g. an 80 px cell gets 10 px,
		// leaving a 60 px icon.
		imageView.setPadding(itemWidth / 8, itemWidth / 8, itemWidth / 8, itemWidth / 8);
		imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
		if (position == getCount() - 1) {
			imageView.setImageResource(R.drawable.emotion_delete_selector);
		} else {
			imageView.setImageResource(EmotionHelper.getEmotionByName(emotionNames.get(position)));
		}
		return imageView;
	}
}
