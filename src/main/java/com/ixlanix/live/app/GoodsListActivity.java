/*
 * Lists the user's goods under tabs, or, for users with the social security and provident fund
 * permission, a list of configured cities plus a consult tab. executeTask fetches permissions, and
 * onLoadUserPermissionsSuccess then picks the visible tabs. It fills contentFragmentMap with a
 * GoodsListFragment for each usable goods type and clicks the first tab, so the map must be filled
 * before any goods tab reaches changeTab. Tab clicks go through onClick to changeTab, which uses 1
 * to 4 for goods types and 5 for the city view. Goods actions call the API and reload that type's
 * list; city changes and publish results return through onActivityResult.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.TaskTitleBarActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.bean.MenuItem;
import com.ixlanix.live.bean.SocialSecurityAndProvidentFundCityListInfo;
import com.ixlanix.live.fragment.GoodsListFragment;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.GoodsListAdapter;
import com.ixlanix.live.widget.SocialSecurityAndProvidentFundAdapter;
import com.ixlanix.live.widget.dialog.CustomBottomMenu;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the tabs and buttons, as goods click listener for all four fragments,
 * and as action listener for the city adapter.
 */
public class GoodsListActivity extends TaskTitleBarActivity implements View.OnClickListener, GoodsListAdapter.OnGoodsClickListener, SocialSecurityAndProvidentFundAdapter.OnActionListener {

    public static final String TAG = "GoodsListActivity";

    /**
     * Tab views; changeTab marks at most one as selected, and onLoadUserPermissionsSuccess decides
     * which of them are shown.
     */
    private TextView socialSecurityAndProvidentFundTab;
    private TextView entityGoodsTab;
    private TextView serviceTab;
    private TextView consultTab;
    private TextView subscribeTab;

    /**
     * After changeTab only one of these two containers is visible: the city container for type 5,
     * the goods container otherwise.
     */
    private FrameLayout socialSecurityAndProvidentFundGoodsContainer;
    private FrameLayout goodsListContainer;

    /**
     * Created once in initView with goods_type 1 to 4; a fragment is shown only after it has been
     * put in contentFragmentMap.
     */
    private GoodsListFragment entityGoodsFragment;
    private GoodsListFragment serviceGoodsFragment;
    private GoodsListFragment consultGoodsFragment;
    private GoodsListFragment subscribeGoodsFragment;

    /**
     * Maps goods type to its fragment for the visible tabs; empty until permissions load, then
     * holds types 1 to 4, or only type 3 when the social security permission is present.
     */
    private SparseArray<GoodsListFragment> contentFragmentMap;
    /**
     * Reused by every goods click and cleared first, so menu items never pile up across clicks.
     */
    private List<MenuItem> menuItemDataSource;

    private LinearLayout socialSecurityAndProvidentFundBaseButton;
    private CustomRecyclerView socialSecurityAndProvidentFundListContainer;
    private Button socialSecurityAndProvidentFundAddCityButton;

    /**
     * Null until the first city list load succeeds, then replaced by a new adapter on each reload;
     * the add city button and the detail click check it before reading city names.
     */
    private SocialSecurityAndProvidentFundAdapter socialSecurityAndProvidentFundAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list);
        getTitleBar().setTitleText(R.string.goods_list_text);
        // The publish button calls back into onClick as title_bar_right_button; it starts hidden
        // and changeTab shows it only on the entity tab.
        getTitleBar().setRightButton(R.string.goods_publish_text, this);
        getTitleBar().getRightButton().setVisibility(View.INVISIBLE);
        setUpdateUserPermissionsRemote();
    }

    @Override
    protected void initView() {
        super.initView();

        socialSecurityAndProvidentFundTab = findViewById(R.id.goods_social_security_and_provident_fund_tab);
        entityGoodsTab = findViewById(R.id.goods_entity_tab);
        serviceTab = findViewById(R.id.goods_service_tab);
        consultTab = findViewById(R.id.goods_consult_tab);
        subscribeTab = findViewById(R.id.goods_subscribe_tab);

        socialSecurityAndProvidentFundGoodsContainer = findViewById(R.id.goods_social_security_and_provident_fund_container);
        goodsListContainer = findViewById(R.id.goods_list_container);

        // Each fragment's goods_type argument uses the same numbers as changeTab and the keys of
        // contentFragmentMap, and all four report clicks to this activity, which gets the type
        // back in onGoodsClick.
        entityGoodsFragment = new GoodsListFragment();
        Bundle entityGoodsFragmentBundle = new Bundle();
        entityGoodsFragmentBundle.putInt("goods_type", 1);//实体商品
        entityGoodsFragment.setArguments(entityGoodsFragmentBundle);
        entityGoodsFragment.setOnGoodsClickListener(this);

        serviceGoodsFragment = new GoodsListFragment();
        Bundle serviceGoodsFragmentBundle = new Bundle();
        serviceGoodsFragmentBundle.putInt("goods_type", 2);//服务商品
        serviceGoodsFragment.setArguments(serviceGoodsFragmentBundle);
        serviceGoodsFragment.setOnGoodsClickListener(this);

        consultGoodsFragment = new GoodsListFragment();
        Bundle consultGoodsFragmentBundle = new Bundle();
        consultGoodsFragmentBundle.putInt("goods_type", 3);//咨询商品
        consultGoodsFragment.setArguments(consultGoodsFragmentBundle);
        consultGoodsFragment.setOnGoodsClickListener(this);

        subscribeGoodsFragment = new GoodsListFragment();
        Bundle subscribeGoodsFragmentBundle = new Bundle();
        subscribeGoodsFragmentBundle.putInt("goods_type", 4);//订阅商品
        subscribeGoodsFragment.setArguments(subscribeGoodsFragmentBundle);
        subscribeGoodsFragment.setOnGoodsClickListener(this);

        socialSecurityAndProvidentFundBaseButton = findViewById(R.id.social_security_and_provident_fund_base_button);
        socialSecurityAndProvidentFundListContainer = findViewById(R.id.social_security_and_provident_fund_list_container);
        socialSecurityAndProvidentFundAddCityButton = findViewById(R.id.social_security_and_provident_fund_add_city_button);

        // 1 = vertical orientation
        socialSecurityAndProvidentFundListContainer.setOrientation(1);
        socialSecurityAndProvidentFundListContainer.setEmptyText(R.string.social_security_and_provident_fund_list_empty);

        socialSecurityAndProvidentFundTab.setOnClickListener(this);
        entityGoodsTab.setOnClickListener(this);
        serviceTab.setOnClickListener(this);
        consultTab.setOnClickListener(this);
        subscribeTab.setOnClickListener(this);
        socialSecurityAndProvidentFundBaseButton.setOnClickListener(this);
        socialSecurityAndProvidentFundAddCityButton.setOnClickListener(this);

        // Created empty here; the permission callback fills the map, and onNetworkConnectChanged
        // skips it while it is still null.
        contentFragmentMap = new SparseArray<GoodsListFragment>();
        menuItemDataSource = new ArrayList<MenuItem>();
    }

    @Override
    public void executeTask() {
        // The outcome arrives in onLoadUserPermissionsSuccess or onLoadUserPermissionsFailure,
        // which mark the task as successful or failed.
        loadUserPermissions();
    }

    @Override
    public void onClick(View v) {
        // Tabs map to the type numbers changeTab expects; the social security tab uses 5, which
        // has no fragment.
        switch (v.getId()) {
            case R.id.goods_social_security_and_provident_fund_tab:
                changeTab(5);
                break;
            case R.id.goods_entity_tab:
                changeTab(1);
                break;
            case R.id.goods_service_tab:
                changeTab(2);
                break;
            case R.id.goods_consult_tab:
                changeTab(3);
                break;
            case R.id.goods_subscribe_tab:
                changeTab(4);
                break;
            case R.id.social_security_and_provident_fund_base_button:
                startActivity(new Intent(GoodsListActivity.this, GoodsPublishBaseActivity.class));
                break;
            case R.id.social_security_and_provident_fund_add_city_button:
                Intent addCityIntent = new Intent(GoodsListActivity.this, SocialSecurityAndProvidentFundCityActivity.class);
                // Current city names are sent as JSON only when the list holds at least one city;
                // with no adapter or an empty list the extra is left out.
                if (socialSecurityAndProvidentFundAdapter != null && socialSecurityAndProvidentFundAdapter.getItemCount() > 0) {
                    addCityIntent.putExtra("social_security_and_provident_fund_city_name_list", toJSONString(socialSecurityAndProvidentFundAdapter.getAllCityNameList()));
                }
                // With RESULT_OK this request code makes onActivityResult reload the city list.
                startActivityForResult(addCityIntent, Constants.REQUEST_CODE_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY);
                break;
            case R.id.title_bar_right_button:
                addGoods();
                break;
            default:
                break;
        }
    }

    /**
     * 切换商品类型
     * 5 社保公积金
     * 1 实体商品
     * 2 服务商品
     * 3 咨询商品
     * 4 订阅商品
     */
    private void changeTab(int goodsType) {
        // Only the entity type 1 offers publishing, so the right button is hidden on every other
        // tab, including the city view.
        getTitleBar().getRightButton().setVisibility(goodsType == 1 ? View.VISIBLE : View.INVISIBLE);

        socialSecurityAndProvidentFundTab.setSelected(goodsType == 5);
        entityGoodsTab.setSelected(goodsType == 1);
        serviceTab.setSelected(goodsType == 2);
        consultTab.setSelected(goodsType == 3);
        subscribeTab.setSelected(goodsType == 4);

        // Type 5 shows the city list and has no fragment, so this branch skips the map lookup
        // entirely.
        if (goodsType == 5) {
            socialSecurityAndProvidentFundGoodsContainer.setVisibility(View.VISIBLE);
            goodsListContainer.setVisibility(View.GONE);
        } else {
            socialSecurityAndProvidentFundGoodsContainer.setVisibility(View.GONE);
            goodsListContainer.setVisibility(View.VISIBLE);
            // Throws if goodsType has no registered fragment, so only visible tabs may reach here.
            // The tag is the class name plus the type, e.g.
            // "com.ixlanix.live.fragment.GoodsListFragment3", so each type gets its own tag.
            showFragment(R.id.goods_list_container, contentFragmentMap.get(goodsType), contentFragmentMap.get(goodsType).getClass().getName() + goodsType);
        }
    }

    /**
     * Builds a bottom menu for one goods item. The first entry toggles the top position; edit and
     * depot appear only for entity goods (type 1) with status 1 or 2; delete is always last. For
     * example, type 2, status 1, not on top gives two entries: the put on top text and delete. The
     * final parameters are captured by the menu listener.
     */
    @Override
    public void onGoodsClick(final int goodsId, int goodsStatus, final int goodsType, final boolean isOverhead) {
        menuItemDataSource.clear();
        if (isOverhead) {
            menuItemDataSource.add(new MenuItem(R.string.goods_overhead_false_button_text));
        } else {
            menuItemDataSource.add(new MenuItem(R.string.goods_overhead_true_button_text));
        }
        if (goodsType == 1 && (goodsStatus == 1 || goodsStatus == 2)) {
            menuItemDataSource.add(new MenuItem(R.string.base_edit_text));
            menuItemDataSource.add(new MenuItem(R.string.goods_depot_button_text));
        }
        menuItemDataSource.add(new MenuItem(R.string.base_delete_text));
        new CustomBottomMenu.Builder(this)
                .setDataSource(menuItemDataSource)
                .setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int stringId) {
                        switch (stringId) {
                            // Both top position entries call the same method with the current
                            // state; updateGoodsOverhead sends its inverse.
                            case R.string.goods_overhead_false_button_text:
                                updateGoodsOverhead(goodsId, goodsType, isOverhead);
                                break;
                            case R.string.goods_overhead_true_button_text:
                                updateGoodsOverhead(goodsId, goodsType, isOverhead);
                                break;
                            case R.string.base_edit_text:
                                onEditClick(goodsId);
                                break;
                            case R.string.goods_depot_button_text:
                                onDepotClick(goodsId, goodsType);
                                break;
                            case R.string.base_delete_text:
                                onDeleteClick(goodsId, goodsType);
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.REQUEST_CODE_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY) {
                getSocialSecurityAndProvidentFundCity();
            } else {
                int addGoodsId = data.getIntExtra("add_goods_id", -1);
                if (addGoodsId > 0 && entityGoodsFragment != null && entityGoodsFragment.getGoodsListAdapter() != null) {
                    entityGoodsFragment.getListManager().reloadPage();
                }
            }
        }
    }

    @Override
    public void onLoadUserPermissionsSuccess() {
        // Marks the task done before arranging the tabs.
        setTaskSuccessful();

        // With the permission, only the city tab and the consult tab are shown, and only type 3 is
        // mapped. performClick runs onClick at once, which calls changeTab(5), and then the city
        // list is requested.
        if (AppContext.isContainUserPermission(IxlanixApi.USER_PERMISSION_SOCIAL_SECURITY_AND_PROVIDENT_FUND)) {//有社保公积金的访问权限
            socialSecurityAndProvidentFundGoodsContainer.setVisibility(View.VISIBLE);
            socialSecurityAndProvidentFundTab.setVisibility(View.VISIBLE);
            entityGoodsTab.setVisibility(View.GONE);
            serviceTab.setVisibility(View.GONE);
            consultTab.setVisibility(View.VISIBLE);
            subscribeTab.setVisibility(View.GONE);
            contentFragmentMap.put(3, consultGoodsFragment);
            socialSecurityAndProvidentFundTab.performClick();
            getSocialSecurityAndProvidentFundCity();
        } else {
            socialSecurityAndProvidentFundGoodsContainer.setVisibility(View.GONE);
            socialSecurityAndProvidentFundTab.setVisibility(View.GONE);
            entityGoodsTab.setVisibility(View.VISIBLE);
            serviceTab.setVisibility(View.VISIBLE);
            consultTab.setVisibility(View.VISIBLE);
            subscribeTab.setVisibility(View.VISIBLE);
            // All four types are mapped before performClick, because changeTab(1) looks up the
            // entity fragment in the map right away.
            contentFragmentMap.put(1, entityGoodsFragment);
            contentFragmentMap.put(2, serviceGoodsFragment);
            contentFragmentMap.put(3, consultGoodsFragment);
            contentFragmentMap.put(4, subscribeGoodsFragment);
            entityGoodsTab.performClick();
        }
    }

    @Override
    public void onLoadUserPermissionsFailure() {
        setTaskFailed();
    }

    @Override
    public void onNetworkConnectChanged(int connectType, boolean connectState) {
        super.onNetworkConnectChanged(connectType, connectState);
        // Forwards the change only to mapped fragments, so in the social security mode only the
        // consult fragment receives it.
        if (contentFragmentMap != null) {
            for (int i = 0; i < contentFragmentMap.size(); i++) {
                contentFragmentMap.valueAt(i).handleNetworkConnectChanged(connectType, connectState);
            }
        }
    }

    /**
     * 根据goodsType刷新列表
     *
     * @param goodsType 商品类型
     */
    private void reloadGoodsListByGoodsType(int goodsType) {
        // Does nothing when the type is not mapped or its list manager is not ready yet, for
        // example a type whose tab is hidden.
        GoodsListFragment fragment = contentFragmentMap.get(goodsType);
        if (fragment != null && fragment.getListManager() != null) {
            fragment.getListManager().reloadPage();
        }
    }

    /**
     * 发布商品
     */
    private void addGoods() {
        // Agency users (getIs_agency() equal to 1) choose between publishing their own goods and
        // the agency goods list; others go straight to publishing. Each path uses request code 0,
        // which onActivityResult handles in its non-city branch.
        if (AppContext.getUser_2().getIs_agency() == 1) {
            final List<MenuItem> menuItemDataSource = new ArrayList<MenuItem>();
            menuItemDataSource.add(new MenuItem(R.string.goods_add_own_text));
            menuItemDataSource.add(new MenuItem(R.string.goods_add_agency_text));
            new CustomBottomMenu.Builder(this)
                    .setDataSource(menuItemDataSource)
                    .setItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int stringId) {
                            switch (stringId) {
                                case R.string.goods_add_own_text:
                                    Intent goodsPublishIntent = new Intent(GoodsListActivity.this, GoodsPublishActivity.class);
                                    startActivityForResult(goodsPublishIntent, 0);
                                    break;
                                case R.string.goods_add_agency_text:
                                    Intent agencyGoodsListIntent = new Intent(GoodsListActivity.this, AgencyGoodsListActivity.class);
                                    startActivityForResult(agencyGoodsListIntent, 0);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).create().show();
        } else {
            Intent goodsPublishIntent = new Intent(GoodsListActivity.this, GoodsPublishActivity.class);
            startActivityForResult(goodsPublishIntent, 0);
        }
    }

    /**
     * 置顶（置底）产品
     *
     * @param goodsId     商品ID
     * @param goodsType   商品类型
     * @param isOverhead  是否已置顶
     */
    private void updateGoodsOverhead(final int goodsId, final int goodsType, boolean isOverhead) {
        showLoadingDialog();
        String id = String.valueOf(goodsId);
        // The flag sent is the inverse of the current state: isOverhead true sends "0" and false
        // sends "1"; the same value picks the success toast.
        final int overhead = isOverhead ? 0 : 1;
        getIxlanixApi().updateGoodsOverhead(AppContext.getUser_2().getTokenkey(), id, String.valueOf(overhead), new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String responseBody) {
                dismissLoadingDialog();
                BaseInfo baseInfo = BaseActivity.parseObject(responseBody, BaseInfo.class);
                // The toast and reload happen only when onBaseInfoIntercept returns true; the
                // loading dialog is dismissed either way.
                if (onBaseInfoIntercept(baseInfo)) {
                    if (overhead > 0) {
                        showToast(getString(R.string.goods_overhead_true_success));
                    } else {
                        showToast(getString(R.string.goods_overhead_false_success));
                    }
                    // Only the list of the item's own goods type is reloaded.
                    reloadGoodsListByGoodsType(goodsType);
                }
            }

            @Override
            public void onFailure(String throwable) {
                dismissLoadingDialog();
                onFailureShow(throwable);
            }
        });
    }

    /**
     * 编辑产品
     *
     * @param goodsId 商品ID
     */
    private void onEditClick(int goodsId) {
        Intent intent = new Intent(this, GoodsPublishActivity.class);
        // The id goes as a String under goods_id, and the result comes back to onActivityResult
        // under REQUEST_CODE_GOODS_EDIT.
        intent.putExtra("goods_id", String.valueOf(goodsId));
        startActivityForResult(intent, Constants.REQUEST_CODE_GOODS_EDIT);
    }

    /**
     * 下架产品
     *
     * @param goodsId     商品ID
     * @param goodsType   商品类型
     */
    private void onDepotClick(final int goodsId, final int goodsType) {
        showLoadingDialog();
        String id = String.valueOf(goodsId);
        // Sends the status "depot" for the item, then reloads that type's list on success.
        getIxlanixApi().updateGoodsStatus(AppContext.getUser_2().getTokenkey(), id, "depot", new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String responseBody) {
                dismissLoadingDialog();
                BaseInfo baseInfo = BaseActivity.parseObject(responseBody, BaseInfo.class);
                if (onBaseInfoIntercept(baseInfo)) {
                    showToast(getString(R.string.goods_depot_success));
                    reloadGoodsListByGoodsType(goodsType);
                }
            }

            @Override
            public void onFailure(String throwable) {
                dismissLoadingDialog();
                onFailureShow(throwable);
            }
        });
    }

    /**
     * 删除产品
     *
     * @param goodsId     商品ID
     * @param goodsType   商品类型
     */
    private void onDeleteClick(final int goodsId, final int goodsType) {
        // The negative button does nothing, so the goods item is deleted only after the positive
        // button is pressed.
        new CustomDialog.Builder(this)
                .setMessage(R.string.delete_goods_hint)
                .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                    }
                })
                .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        deleteGoods(goodsId, goodsType);
                    }
                })
                .create().show();
    }

    /**
     * Sends the delete call with the user's token key and reloads only the list of the given type
     * on success; a failure only shows the error.
     */
    private void deleteGoods(int goodsId, final int goodsType) {
        showLoadingDialog();
        String id = String.valueOf(goodsId);
        getIxlanixApi().deleteGoods(AppContext.getUser_2().getTokenkey(), id, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String responseBody) {
                dismissLoadingDialog();
                BaseInfo baseInfo = BaseActivity.parseObject(responseBody, BaseInfo.class);
                if (onBaseInfoIntercept(baseInfo)) {
                    showToast(getString(R.string.delete_success));
                    reloadGoodsListByGoodsType(goodsType);
                }
            }

            @Override
            public void onFailure(String throwable) {
                dismissLoadingDialog();
                onFailureShow(throwable);
            }
        });
    }

    private void getSocialSecurityAndProvidentFundCity() {
        // Uses the forced loading dialog, unlike the goods actions. It is called after the
        // permission load, after a city delete, and after a city screen returns RESULT_OK.
        showForceLoadingDialog();
        getIxlanixApi().getSocialSecurityAndProvidentFundCity(AppContext.getUser_2().getTokenkey(), new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String responseBody) {
                dismissLoadingDialog();
                SocialSecurityAndProvidentFundCityListInfo socialSecurityAndProvidentFundCityListInfo = BaseActivity.parseObject(responseBody, SocialSecurityAndProvidentFundCityListInfo.class);
                if (onBaseInfoIntercept(socialSecurityAndProvidentFundCityListInfo)) {
                    // A new adapter replaces the old one on each load, and this activity receives
                    // its delete and detail callbacks; on failure the previous adapter stays.
                    socialSecurityAndProvidentFundAdapter = new SocialSecurityAndProvidentFundAdapter(GoodsListActivity.this, socialSecurityAndProvidentFundCityListInfo.getData());
                    socialSecurityAndProvidentFundAdapter.setOnActionListener(GoodsListActivity.this);
                    socialSecurityAndProvidentFundListContainer.getContainer().setAdapter(socialSecurityAndProvidentFundAdapter);
                }
            }

            @Override
            public void onFailure(String throwable) {
                dismissLoadingDialog();
                onFailureShow(throwable);
            }
        });
    }

    @Override
    public void onCityDelete(final int cityId) {
        // Asks for confirmation; the city is removed only after the positive button is pressed.
        new CustomDialog.Builder(this)
                .setMessage(R.string.delete_social_security_and_provident_fund_hint)
                .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                    }
                })
                .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        deleteCity(cityId);
                    }
                })
                .create().show();
    }

    private void deleteCity(int cityId) {
        showForceLoadingDialog();
        getIxlanixApi().deleteSocialSecurityAndProvidentFundCitySettings(AppContext.getUser_2().getTokenkey(), cityId, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String responseBody) {
                dismissLoadingDialog();
                BaseInfo baseInfo = BaseActivity.parseObject(responseBody, BaseInfo.class);
                if (onBaseInfoIntercept(baseInfo)) {
                    // Shows the server's own message, then reloads the whole city list rather than
                    // editing the adapter in place.
                    showToast(baseInfo.getState().getMsg());
                    getSocialSecurityAndProvidentFundCity();
                }
            }

            @Override
            public void onFailure(String throwable) {
                dismissLoadingDialog();
                onFailureShow(throwable);
            }
        });
    }

    @Override
    public void onCityDetailClick(int cityId) {
        // Opens the same city screen as the add button, passing the city id and, when the list is
        // not empty, the names from getCityNameList(cityId). The shared request code makes a
        // RESULT_OK reload the city list.
        Intent detailCityIntent = new Intent(GoodsListActivity.this, SocialSecurityAndProvidentFundCityActivity.class);
        detailCityIntent.putExtra("social_security_and_provident_fund_city_id", cityId);
        if (socialSecurityAndProvidentFundAdapter != null && socialSecurityAndProvidentFundAdapter.getItemCount() > 0) {
            detailCityIntent.putExtra("social_security_and_provident_fund_city_name_list", toJSONString(socialSecurityAndProvidentFundAdapter.getCityNameList(cityId)));
        }
        startActivityForResult(detailCityIntent, Constants.REQUEST_CODE_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY);
    }
}
