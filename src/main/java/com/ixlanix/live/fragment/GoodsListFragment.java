/*
 * Shows a paged list of goods of one type, with ListManager driving the paging. executeTask asks
 * ListManager to reload, and ListManager calls back onPageDataRequest with the page to fetch. The
 * API response is parsed and its page number and has-next flag go to ListManager. Its items are
 * then appended to a single GoodsListAdapter, created on the first accepted response. Each
 * response marks the TaskFragment task as successful or failed.
 */
package com.ixlanix.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.TaskFragment;
import com.ixlanix.live.bean.GoodsListInfo;
import com.ixlanix.live.helper.ListManager;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.GoodsListAdapter;

/**
 * 商品列表Fragment
 * 
 */
public class GoodsListFragment extends TaskFragment implements ListManager.OnPageDataRequestListener {

	public static final String TAG = "GoodsListFragment";
	
	private CustomRecyclerView goodsListContainer;
	private ListManager listManager;
	private GoodsListAdapter goodsListAdapter;
	private GoodsListAdapter.OnGoodsClickListener onGoodsClickListener;
	/**
	 * Read from the "goods_type" argument; getInt gives 0 when the key is missing.
	 */
	private int goodsType;

	public GoodsListAdapter getGoodsListAdapter() {
		return goodsListAdapter;
	}
	public void setOnGoodsClickListener(GoodsListAdapter.OnGoodsClickListener onGoodsClickListener) {
		this.onGoodsClickListener = onGoodsClickListener;
	}
	public ListManager getListManager() {
		return listManager;
	}
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.goods_list_fragment, container, false);
		
		goodsListContainer = v.findViewById(R.id.goods_list_container);
		goodsListContainer.setOrientation(LinearLayoutManager.VERTICAL);
		
		goodsListContainer.setEmptyText(R.string.goods_list_empty);
		
		listManager = new ListManager(getActivity(), goodsListContainer, this);
		
		goodsType = getArguments().getInt("goods_type");
		return v;
	}
	
	@Override
	public void executeTask() {
		// listManager stays null until onCreateContentView has run, so an earlier call does
		// nothing.
		if (listManager != null) {
			listManager.reloadPage();
		}
	}
	
	@Override
	public void onPageDataRequest(int itemActivityRefreshTime, int pageSize, int currentPage) {
		if (getBaseActivity() != null) {
			getBaseActivity().showLoadingDialog();
			getBaseActivity().getIxlanixApi().getGoodsList(AppContext.getUser_2().getTokenkey(), currentPage, goodsType, new ApiHttpClientCallBack<String>() {

				@Override
				public void onSuccess(String jsonString) {	
					
					// The response can arrive after the fragment has lost its activity; in that
					// case it is dropped, and the dialog and task state are left untouched.
					if (getBaseActivity() != null) {
					
					getBaseActivity().dismissLoadingDialog();
					
					GoodsListInfo goodsListInfo = BaseActivity.parseObject(jsonString, GoodsListInfo.class);
					
					// If onBaseInfoIntercept rejects the parsed info, the task is marked failed
					// and the list is left as it was.
					if (getBaseActivity().onBaseInfoIntercept(goodsListInfo)) {
						
						setTaskSuccessful();
						
						listManager.handlePageDataResponse(goodsListInfo.getData().getPage(), goodsListInfo.getData().isHas_next());
						// Later pages are appended to the existing adapter and announced with
						// notifyDataSetChanged. Only the first accepted page creates the adapter
						// and hands it to ListManager.
						if (goodsListAdapter != null) {
							goodsListAdapter.appendDataSource(goodsListInfo.getData().getList());
							goodsListAdapter.notifyDataSetChanged();
						} else {
							goodsListAdapter = new GoodsListAdapter(getBaseActivity(), goodsListInfo.getData().getList());
							// The listener is applied only when the adapter is created, so
							// setOnGoodsClickListener must be called before the first page
							// arrives.
							if (onGoodsClickListener != null) {
								goodsListAdapter.setOnGoodsClickListener(onGoodsClickListener);
							}
							listManager.setListAdapter(goodsListAdapter);
						}
						
					} else {
						setTaskFailed();					
					}
					
				} }

				@Override
				public void onFailure(String errorMessage) {
					
					// On failure, the dialog is closed, the message is shown and the task is
					// marked failed, but only while the activity is still present.
					if (getBaseActivity() != null) {
					
					getBaseActivity().dismissLoadingDialog();

					getBaseActivity().onFailureShow(errorMessage);
					
					setTaskFailed();
					
					}
				}			
			});
		}
	}
}
