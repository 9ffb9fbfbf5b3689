/*
 * Base for list screens: it sets the layout from useContentView and finds the CustomRecyclerView
 * common_list_container. Once a subclass has called initListManager, onCreated asks the
 * ListManager for the first page unless loading was deferred with setLoadNextPageDelay(true). Page
 * requests come back through onPageDataRequest and item clicks through onItemClick, both with
 * minimal defaults.
 */
package com.ixlanix.live.base;

import android.os.Bundle;

import com.ixlanix.live.R;
import com.ixlanix.live.helper.ListManager;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.listener.OnItemClickListener;

/**
 * 列表类型Activity基类
 */
public abstract class ListActivity extends TitleBarActivity implements OnItemClickListener,
        ListManager.OnPageDataRequestListener {

    public static final String TAG = ListActivity.class.getSimpleName();

    private CustomRecyclerView listContainer;

    private ListManager listManager;
    private boolean isLoadNextPageDelay;

    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses change the layout by overriding useContentView; the layout it returns must
        // contain common_list_container, because initView looks it up.
        super.setContentView(useContentView());
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        // No page loads when initListManager has not run yet, or when the delay flag leaves the
        // first loadNextPage call to the subclass.
        if (listManager != null && !isLoadNextPageDelay) {
            listManager.loadNextPage();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        listContainer = findViewById(R.id.common_list_container);
        // vertical orientation
        listContainer.setOrientation(1);
    }

    public void initListManager() {
        // Passes listContainer, which stays null until initView has run.
        listManager = new ListManager(this, listContainer, this);
    }

    public boolean isLoadNextPageDelay() {
        return isLoadNextPageDelay;
    }

    public void setLoadNextPageDelay(boolean loadNextPageDelay) {
        isLoadNextPageDelay = loadNextPageDelay;
    }

    public CustomRecyclerView getListContainer() {
        return listContainer;
    }

    public ListManager getListManager() {
        return listManager;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onItemClick(int position) {
        // Only records the position; an override has to call super to keep getCurrentPosition
        // current.
        currentPosition = position;
    }

    @Override
    public void onPageDataRequest(int page, int pageSize, int pageArray) {

    }

    public int useContentView() {
        return R.layout.common_list_layout;
    }
}
