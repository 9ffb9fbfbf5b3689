/*
 * Builds a swipeable emotion picker. Names from EmotionHelper are split into pages of up to 20,
 * each shown as a seven-column GridView, and the grids are placed in a ViewPager. An IndicatorView
 * follows page changes, and every grid sends its clicks to the listener from EmotionClickManager.
 */
package com.ixlanix.live.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseFragment;
import com.ixlanix.live.helper.EmotionClickManager;
import com.ixlanix.live.helper.EmotionHelper;
import com.ixlanix.live.util.DisplayUtils;
import com.ixlanix.live.view.IndicatorView;
import com.ixlanix.live.widget.EmotionGridViewAdapter;
import com.ixlanix.live.widget.EmotionPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情布局,可实现左右滑动
 * 
 */
public class EmotionComplateFragment extends BaseFragment {
	private ViewPager emotionPager;
	private IndicatorView emotionIndicator;
	private EmotionPagerAdapter emotionPagerAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.emotion_complate_fragment, container, false);
		emotionPager = layout.findViewById(R.id.emotion_pager);
		emotionIndicator = layout.findViewById(R.id.emotion_indicator);
		initEmotion();
		initListener();
		return layout;
	}
	
	/**
	 * 按每页20个表情分页,生成各页的GridView
	 */
	private void initEmotion() {
		int allScreenWidth = getScreenWidth();
		int imageMargin = DisplayUtils.dip2px(getActivity(), 12.0F);
		// Seven columns share the screen width with eight margins (two side paddings and six
		// gaps). For example, a width of 1080 px and a margin of 36 px give (1080 - 288) / 7 = 113
		// px per item.
		int itemWidth = (allScreenWidth - imageMargin * 8) / 7;
		// Room for three rows plus six margins: top and bottom padding plus two vertical gaps of
		// two margins each. With the numbers above, that is 36 * 6 + 113 * 3 = 555 px.
		int gridViewHeight = imageMargin * 6 + itemWidth * 3;
		List<GridView> emotionGridViews = new ArrayList<GridView>();
		// A page holds 20 names, one fewer than the 21 cells in three rows of seven.
		int everyGridViewShowCount = 20;
		List<String> currentEmotionList = new ArrayList<String>();
		for (String name : EmotionHelper.getEmotionAllName()) {
			currentEmotionList.add(name);
			// When the list reaches 20, a page is built and a new list is started, so each grid
			// keeps its own list.
			if (currentEmotionList.size() == everyGridViewShowCount) {
				GridView gridView = createEmotionGridView(currentEmotionList, allScreenWidth, imageMargin, itemWidth, gridViewHeight);
				emotionGridViews.add(gridView);
				currentEmotionList = new ArrayList<String>();
			}			
		}		
		// Leftover names make a final, shorter page; for example, 45 names give pages of 20, 20
		// and 5. A total that is a multiple of 20 adds no empty page.
		if (currentEmotionList.size() > 0) {
			GridView gridView = createEmotionGridView(currentEmotionList, allScreenWidth, imageMargin, itemWidth, gridViewHeight);
			emotionGridViews.add(gridView);
		}
		// The indicator gets one point per page built above.
		emotionIndicator.initIndicator(emotionGridViews.size());
		
		emotionPagerAdapter = new EmotionPagerAdapter(emotionGridViews);
		emotionPager.setAdapter(emotionPagerAdapter);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(allScreenWidth, gridViewHeight);
		emotionPager.setLayoutParams(llp);

	}
	
	private GridView createEmotionGridView(List<String> currentEmotionList, int allScreenWidth, int imageMargin, int itemWidth, int gridViewHeight) {
		GridView emotionGridView = new GridView(getActivity());
		emotionGridView.setSelector(android.R.color.transparent);
		emotionGridView.setNumColumns(7);
		emotionGridView.setPadding(imageMargin, imageMargin, imageMargin, imageMargin);
		emotionGridView.setHorizontalSpacing(imageMargin);
		// Twice the margin between rows, which matches the six margins counted in gridViewHeight.
		emotionGridView.setVerticalSpacing(imageMargin * 2);	
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(allScreenWidth, gridViewHeight);
		emotionGridView.setLayoutParams(params);
		
		EmotionGridViewAdapter emotionGridViewAdapter = new EmotionGridViewAdapter(getActivity(), currentEmotionList, itemWidth);
		emotionGridView.setAdapter(emotionGridViewAdapter);		
		emotionGridView.setOnItemClickListener(EmotionClickManager.getInstance(getActivity()).getOnItemClickListener());		
		
		return emotionGridView;
	}
	
	protected void initListener() {
		emotionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			// Starts at 0, the first page, and is updated after each animation, so every call
			// moves from the previously selected page to the new one.
			int oldPagerPos = 0;
			@Override
			public void onPageSelected(int pos) {
				emotionIndicator.playByStartPointToNext(oldPagerPos, pos);
				oldPagerPos = pos;
			}			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
}
