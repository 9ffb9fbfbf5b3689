/*
 * Lets the user pick goods of one type to link, within a shared cap of 6 across all types. The
 * goods type comes from the fragment arguments, and goods already linked come from the activity
 * intent as JSON. As a TaskFragment, executeTask triggers a reload, and each response marks the
 * task successful or failed. The first accepted page builds the adapter with the selection cap,
 * the hint, the listener and the preselected goods. Later pages are appended to that adapter.
 */
package com.ixlanix.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.TaskFragment;
import com.ixlanix.live.bean.GoodsListInfo;
import com.ixlanix.live.bean.GoodsListInfo.DataItem;
import com.ixlanix.live.helper.ListManager;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.RecordLinkGoodsAdapter;

import java.util.List;

/**
 * 记录链接【商品】
 */
public class RecordLinkGoodsFragment extends TaskFragment implements ListManager.OnPageDataRequestListener {
    public static final String TAG = RecordLinkGoodsFragment.class.getSimpleName();

    /**
     * Passed to the adapter only when it is created. It is also called once with the preselected
     * count for this type.
     */
    private RecordLinkGoodsAdapter.OnItemCheckedChangeListener onItemCheckedChangeListener;

    private CustomRecyclerView goodsListContainer; /* 商品列表容器 */

    /**
     * Read from the arguments in onCreateContentView. It is used as the request filter, for
     * preselection, and for counting in getMaxCount.
     */
    private int goodsType;

    private RecordLinkGoodsAdapter goodsListAdapter; /* 商品列表数据绑定 */

    private ListManager listManager;

    /**
     * Goods already linked across all types, parsed from the intent extra. It stays null when the
     * extra is absent.
     */
    private List<DataItem> recordLinkGoods;

    public void setOnItemCheckedChangeListener(RecordLinkGoodsAdapter.OnItemCheckedChangeListener onItemCheckedChangeListener) {
        this.onItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    public RecordLinkGoodsAdapter getGoodsListAdapter() {
        return goodsListAdapter;
    }

    public ListManager getListManager() {
        return listManager;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_link_goods_fragment, container, false);

        goodsListContainer = view.findViewById(R.id.record_link_goods_container);
        goodsListContainer.setOrientation(1); /* 纵向 */
        goodsListContainer.setEmptyText(R.string.goods_list_empty);

        listManager = new ListManager(getActivity(), goodsListContainer, this);

        goodsType = getArguments().getInt("goods_type");
        
        String recordLinkGoodsJson = getIntent().getStringExtra("goods_list_json");
        if (recordLinkGoodsJson != null) {
            recordLinkGoods = BaseActivity.parseArray(recordLinkGoodsJson, DataItem.class);
        }
        
        return view;
    }

    @Override
    public void executeTask() {
        // Before the content view exists, listManager is null and the task does nothing.
        if (listManager != null) {
            listManager.reloadPage();
        }
    }

    @Override
    public void onPageDataRequest(final int limit, final int offset, final int page) {
        if (getBaseActivity() == null) {
            return;
        }

        getBaseActivity().showLoadingDialog();
        getBaseActivity().getIxlanixApi().getGoodsList(AppContext.getUser_2().getTokenkey(), page, goodsType,
                new ApiHttpClientCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        if (getBaseActivity() == null) {
                            return;
                        }

                        getBaseActivity().dismissLoadingDialog();

                        GoodsListInfo info = BaseActivity.parseObject(content, GoodsListInfo.class);
                        if (getBaseActivity().onBaseInfoIntercept(info)) {

                            // The task is marked successful before the list is updated.
                            setTaskSuccessful();

                            // Paging here is driven by the returned page number and has_next flag.
                            listManager.handlePageDataResponse(info.getData().getPage(), info.getData().isHas_next());

                            if (goodsListAdapter != null) {
                                goodsListAdapter.appendDataSource(info.getData().getList());
                                goodsListAdapter.notifyDataSetChanged();
                            } else {
                                // The cap, the hint, the listener and the preselection are applied
                                // only on this first build. Later pages just append.
                                goodsListAdapter = new RecordLinkGoodsAdapter(getBaseActivity(), info.getData().getList());
                                goodsListAdapter.setMaxCount(getMaxCount());
                                // The hint is formatted with the same total of 6 that getMaxCount
                                // starts from.
                                goodsListAdapter.setExceedMaxCountHint(getBaseActivity().formatString(
                                        R.string.record_link_goods_hint, 6));
                                
                                if (onItemCheckedChangeListener != null) {
                                    goodsListAdapter.setOnItemCheckedChangeListener(onItemCheckedChangeListener);
                                }
                                
                                // After preselecting, the listener is told this type's selected
                                // count at once, before the user taps anything.
                                if (recordLinkGoods != null) {
                                    goodsListAdapter.setSelectedItem(recordLinkGoods, goodsType);
                                    if (onItemCheckedChangeListener != null) {
                                        onItemCheckedChangeListener.onItemCheckedChange(goodsType, goodsListAdapter.getSelectedItemSize());
                                    }
                                }

                                /* 设置适配器 */
                                listManager.setListAdapter(goodsListAdapter);
                            }
                        } else {
                            // A response rejected by the base check fails the task without
                            // touching the list.
                            setTaskFailed();
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (getBaseActivity() == null) {
                            return;
                        }

                        getBaseActivity().dismissLoadingDialog();

                        getBaseActivity().onFailureShow(errorMessage);

                        setTaskFailed();
                    }
                });
    }

    /**
     * 当前类型可选商品上限：总上限减去其他类型已选商品数
     */
    private int getMaxCount() {
        // For example, with 4 linked goods of which 1 is this type, the cap is 6 - 4 + 1 = 3. With
        // no linked goods the cap is the full 6.
        if (recordLinkGoods != null && recordLinkGoods.size() > 0) {
            int currentTypeExistsGoodsCount = 0;
            for (DataItem item : recordLinkGoods) {
                if (item.getGoodsType() == goodsType) {
                    ++currentTypeExistsGoodsCount;
                }
            }

            return 6
                    - recordLinkGoods.size()
                    + currentTypeExistsGoodsCount;
        }

        return 6;
    }

}
