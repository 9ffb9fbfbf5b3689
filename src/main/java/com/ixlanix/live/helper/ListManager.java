/*
 * Drives page-by-page loading for a CustomRecyclerView. The adapter reports a scroll to the
 * bottom, and loadNextPage then raises the page number and asks the listener for that page. The
 * caller reports the outcome through one of the handlePageDataResponse overloads. After reloadPage
 * resets the counters, the first response clears the old rows and footer, so stale data stays
 * visible until new data arrives. Once no page remains, an end footer is shown in place of a
 * request.
 */
package com.ixlanix.live.helper;

import android.content.Context;

import com.ixlanix.live.util.RecyclerViewUtils;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.adapter.BaseAdapter;
import com.ixlanix.live.widget.adapter.HeaderAndFooterAdapter;
import com.ixlanix.live.widget.adapter.LineDecoration;
import com.ixlanix.live.widget.adapter.RecyclerViewAdapter;
import com.ixlanix.live.widget.adapter.RecyclerViewEndFooter;

public class ListManager implements RecyclerViewAdapter.OnScrollListener {

    public static final int DEFAULT_PAGE_SIZE = 10;//默认每页记录数
    public static final String TAG = "ListManager";

    private int pageSize;
    private int totalCount;
    private int totalPage;
    /**
     * Zero after a reset, so the first loadNextPage requests page 1.
     */
    private int currentPage;
    /**
     * Set only by the (currentPage, hasNextPage) response; the totalPage response forces it false,
     * so paging then relies on page counts alone.
     */
    private boolean hasNextPage;

    private Context context;
    private BaseAdapter listAdapter;
    /**
     * Stops repeated setListAdapter calls from stacking extra divider lines.
     */
    private boolean hasItemDecoration;
    private CustomRecyclerView listContainer;
    private OnPageDataRequestListener onPageDataRequestListener;

    public ListManager(Context context, CustomRecyclerView listContainer, OnPageDataRequestListener listener){
        this.context = context;
        this.listContainer = listContainer;
        this.onPageDataRequestListener = listener;
        initPageParam();
    }

    public void setListAdapter(BaseAdapter listAdapter){
        setListAdapter(listAdapter, true);
    }

    public void setListAdapter(BaseAdapter listAdapter, boolean needItemDecoration){
        //更新adapter数据
        this.listAdapter = listAdapter;

        //添加监听器
        this.listAdapter.setOnScrollListener(this);
        listContainer.getContainer().addOnScrollListener(this.listAdapter.getAdapterScrollListener());

        //设置adapter
        listContainer.getContainer().setAdapter(new HeaderAndFooterAdapter(listAdapter));

        //添加分割线
        if(needItemDecoration && !hasItemDecoration){
            listContainer.getContainer().addItemDecoration(new LineDecoration(context, 1));
            hasItemDecoration = true;
        }
    }

    public int getPageSize(){
        return this.pageSize;
    }

    public int getTotalCount(){
        return this.totalCount;
    }

    public int getTotalPage(){
        return this.totalPage;
    }

    public int getCurrentPage(){
        return this.currentPage;
    }

    /**
     * 是否还有下一页数据
     */
    public boolean hasNextPage(){
        // True when the last response said more pages remain, or when pages are counted and not
        // all have been fetched. For example, totalPage 3 with currentPage 2 gives true, and with
        // currentPage 3 gives false. After a reset, 0 < 1 holds, so the first load always goes
        // ahead.
        return hasNextPage || currentPage < totalPage;
    }

    public boolean canScrollVertically() {
        // -1 checks upward and 1 checks downward, so this is true when the content overflows in
        // either direction.
        return listContainer.getContainer().canScrollVertically(-1) || listContainer.getContainer().canScrollVertically(1);
    }

    @Override
    public void onScrolledBottom() {
        loadNextPage();
    }

    @Override
    public void onScrolledTop() {

    }

    /**
     * 初始化分页相关参数
     */
    public void initPageParam() {
        pageSize = DEFAULT_PAGE_SIZE;
        totalPage = 1;
        currentPage = 0;
        hasNextPage = false;
        // Sets the reload mark rather than clearing now, so the old rows stay until checkIsReload
        // runs on the next response.
        if(listAdapter != null){
            listAdapter.setReload(true);
        }
    }

    /**
     * 加载下一页数据
     */
    public void loadNextPage(){
        if(hasNextPage()){
            // Incremented before the request, so the listener receives the page number to fetch.
            currentPage++;
            onPageDataRequestListener.onPageDataRequest(pageSize, totalPage, currentPage);
        }else{
            // With no page left to request, the end footer is shown instead.
            RecyclerViewUtils.setFooterView(listContainer.getContainer(), new RecyclerViewEndFooter(context));
        }
    }

    /**
     * 重新加载所有页面数据
     */
    public void reloadPage(){
        initPageParam();
        loadNextPage();
    }

    /**
     * 滑动到列表顶部
     */
    public void scrollToTop(){
        if (listAdapter != null && listAdapter.getItemCount() > 0) {
            listContainer.getContainer().scrollToPosition(0);
        }
    }

    public void handlePageDataResponse(int currentPage, boolean hasNextPage){
        checkIsReload();
        // Replaces the local page number with the one reported back, so the next request follows
        // on from it.
        this.currentPage = currentPage;
        this.hasNextPage = hasNextPage;
    }

    public void handlePageDataResponse(int totalPage){
        checkIsReload();
        this.totalPage = totalPage;
        this.hasNextPage = false;
    }

    private void checkIsReload(){
        // Clears the rows only on the first response after a reload, because the mark is reset
        // here.
        if (listAdapter != null && listAdapter.isReload()) {
            listAdapter.setReload(false);
            RecyclerViewUtils.removeFooterView(listContainer.getContainer());
            listAdapter.clearDataSource();
        }
    }

    /**
     * 分页数据请求监听
     */
    public interface OnPageDataRequestListener{
        /**
         * currentPage is the page to fetch, counting from 1 after a reset; totalPage is 1 until a
         * totalPage response updates it.
         */
        void onPageDataRequest(int pageSize, int totalPage, int currentPage);
    }

}
