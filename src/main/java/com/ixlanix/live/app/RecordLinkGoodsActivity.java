/*
 * Lets the user pick up to six goods, spread over five typed lists (goods types 1 to 5), to link
 * to a recording. Each list is a RecordLinkGoodsFragment that reports its checked count through
 * onItemCheckedChange. The activity stores these counts and pushes the remaining allowance back
 * into every fragment's adapter. executeTask loads user permissions, and the success callback
 * decides which tabs and fragments exist, so changeTab can only run after it. The confirm button
 * opens RecordGoodsSettingsActivity with the selection when no goods_list_json came in, and
 * otherwise returns the selection to the caller as the activity result.
 */
package com.ixlanix.live.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.TaskTitleBarActivity;
import com.ixlanix.live.bean.GoodsListInfo;
import com.ixlanix.live.bean.MenuItem;
import com.ixlanix.live.fragment.RecordLinkGoodsFragment;
import com.ixlanix.live.widget.RecordLinkGoodsAdapter;
import com.ixlanix.live.widget.dialog.CustomBottomMenu;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RecordLinkGoodsActivity extends TaskTitleBarActivity
        implements View.OnClickListener, RecordLinkGoodsAdapter.OnItemCheckedChangeListener {
    public static final String TAG = "RecordLinkGoodsActivity";

    private TextView socialSecurityAndProvidentFundTab;

    private TextView entityGoodsTab;

    private TextView serviceTab;

    private TextView consultTab;

    private TextView subscribeTab;

    private RecordLinkGoodsFragment socialSecurityAndProvidentFundGoodsFragment;

    /**
     * Checked count for the type-5 list as last reported by its fragment. Each of the five count
     * fields is summed against the shared limit of six in getMaxCount and getMaxCountByGoodsType.
     */
    private int socialSecurityAndProvidentFundGoodsCheckedSize;

    private RecordLinkGoodsFragment entityGoodsFragment;

    private int entityGoodsCheckedSize;

    private RecordLinkGoodsFragment serviceGoodsFragment;

    private int serviceGoodsCheckedSize;

    private RecordLinkGoodsFragment consultGoodsFragment;

    private int consultGoodsCheckedSize;

    private RecordLinkGoodsFragment subscribeGoodsFragment;

    private int subscribeGoodsCheckedSize;

    private TextView linkGoodsCountText;

    private Button linkGoodsConfirmButton;

    /**
     * Keyed by goods type and filled only in onLoadUserPermissionsSuccess, so it holds either
     * types 5 and 3, or types 1 to 4. changeTab and network forwarding only reach fragments stored
     * here.
     */
    private SparseArray<RecordLinkGoodsFragment> contentFragmentMap;

    /**
     * Parsed from the goods_list_json extra; being non-null marks edit mode. In edit mode the
     * confirm button reads as save, and close() returns the selection instead of opening the
     * settings screen.
     */
    private List<GoodsListInfo.DataItem> recordLinkGoods;

    /**
     * Set once selected entity items are removed after an agency-goods result. It makes close()
     * return a result even when not in edit mode.
     */
    private boolean hasRemoveAgencyGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_link_goods);
        getTitleBar().setTitleText(R.string.record_link_goods_text);
        getTitleBar().setRightButton(R.string.goods_publish_text, this);
        // Stays hidden until changeTab(1) shows it, because adding goods is only offered on the
        // entity tab.
        getTitleBar().getRightButton().setVisibility(View.INVISIBLE);

        setUpdateUserPermissionsRemote();

        String json_goods_list = getIntent().getStringExtra("goods_list_json");

        // The extra is absent for a new recording, which leaves recordLinkGoods null and keeps the
        // confirm flow.
        if (json_goods_list != null) {
            recordLinkGoods = parseArray(json_goods_list, GoodsListInfo.DataItem.class);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        socialSecurityAndProvidentFundTab = findViewById(R.id.goods_social_security_and_provident_fund_tab);
        entityGoodsTab = findViewById(R.id.goods_entity_tab);
        serviceTab = findViewById(R.id.goods_service_tab);
        consultTab = findViewById(R.id.goods_consult_tab);
        subscribeTab = findViewById(R.id.goods_subscribe_tab);

        // The goods_type argument given to each fragment is the same number used as its
        // contentFragmentMap key, its changeTab argument and the goodsType it reports to
        // onItemCheckedChange. The five values must stay aligned everywhere.
        socialSecurityAndProvidentFundGoodsFragment = new RecordLinkGoodsFragment();
        Bundle socialSecurityAndProvidentFundBundle = new Bundle();
        socialSecurityAndProvidentFundBundle.putInt("goods_type", 5);
        socialSecurityAndProvidentFundGoodsFragment.setArguments(socialSecurityAndProvidentFundBundle);
        socialSecurityAndProvidentFundGoodsFragment.setOnItemCheckedChangeListener(this);

        entityGoodsFragment = new RecordLinkGoodsFragment();
        Bundle entityGoodsBundle = new Bundle();
        entityGoodsBundle.putInt("goods_type", 1);
        entityGoodsFragment.setArguments(entityGoodsBundle);
        entityGoodsFragment.setOnItemCheckedChangeListener(this);

        serviceGoodsFragment = new RecordLinkGoodsFragment();
        Bundle serviceGoodsBundle = new Bundle();
        serviceGoodsBundle.putInt("goods_type", 2);
        serviceGoodsFragment.setArguments(serviceGoodsBundle);
        serviceGoodsFragment.setOnItemCheckedChangeListener(this);

        consultGoodsFragment = new RecordLinkGoodsFragment();
        Bundle consultGoodsBundle = new Bundle();
        consultGoodsBundle.putInt("goods_type", 3);
        consultGoodsFragment.setArguments(consultGoodsBundle);
        consultGoodsFragment.setOnItemCheckedChangeListener(this);

        subscribeGoodsFragment = new RecordLinkGoodsFragment();
        Bundle subscribeGoodsBundle = new Bundle();
        subscribeGoodsBundle.putInt("goods_type", 4);
        subscribeGoodsFragment.setArguments(subscribeGoodsBundle);
        subscribeGoodsFragment.setOnItemCheckedChangeListener(this);

        socialSecurityAndProvidentFundTab.setOnClickListener(this);
        entityGoodsTab.setOnClickListener(this);
        serviceTab.setOnClickListener(this);
        consultTab.setOnClickListener(this);
        subscribeTab.setOnClickListener(this);

        linkGoodsCountText = findViewById(R.id.record_link_goods_count_text);
        linkGoodsConfirmButton = findViewById(R.id.record_link_goods_confirm_button);

        // The count starts at zero and is rewritten on every onItemCheckedChange.
        linkGoodsCountText.setText(getString(R.string.base_selected_text) + " 0/6");
        linkGoodsConfirmButton.setOnClickListener(this);
        if (recordLinkGoods != null) linkGoodsConfirmButton.setText(R.string.base_save_text);

        // Created empty here and filled after permissions load. Tab clicks before that find no
        // fragment for their type.
        contentFragmentMap = new SparseArray<>();
    }

    @Override
    public void executeTask() {
        // The result arrives in onLoadUserPermissionsSuccess or onLoadUserPermissionsFailure.
        loadUserPermissions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_button:
                addGoods();
                break;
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
            case R.id.record_link_goods_confirm_button:
                // A null recordLinkGoods means a new recording, so the selection goes forward to
                // settings; otherwise it is returned to the caller.
                if (recordLinkGoods == null) {
                    confirm();
                } else {
                    close();
                }
                break;
        }
    }

    /**
     * tab must already be a key in contentFragmentMap. The fragment tag appends the type to the
     * shared class name so that each of the five fragments gets a distinct tag.
     */
    private void changeTab(int tab) {
        getTitleBar().getRightButton().setVisibility(tab == 1 ? View.VISIBLE : View.INVISIBLE);
        socialSecurityAndProvidentFundTab.setSelected(tab == 5);
        entityGoodsTab.setSelected(tab == 1);
        serviceTab.setSelected(tab == 2);
        consultTab.setSelected(tab == 3);
        subscribeTab.setSelected(tab == 4);
        showFragment(R.id.goods_list_container, contentFragmentMap.get(tab),
                contentFragmentMap.get(tab).getClass().getName() + tab);
    }

    /**
     * A change in one list alters the allowance of every other list, so all adapters get a new max
     * after each count is stored. Example: entity 2 and service 3 give a total of 5, shown as
     * "5/6". Entity's max becomes 6+2-5=3 (its 2 plus 1 more), and service's becomes 6+3-5=4.
     */
    @Override
    public void onItemCheckedChange(int goodsType, int size) {
        switch (goodsType) {
            case 5:
                socialSecurityAndProvidentFundGoodsCheckedSize = size;
                break;
            case 1:
                entityGoodsCheckedSize = size;
                break;
            case 2:
                serviceGoodsCheckedSize = size;
                break;
            case 3:
                consultGoodsCheckedSize = size;
                break;
            case 4:
                subscribeGoodsCheckedSize = size;
                break;
        }

        // Adapters can be absent before a fragment's view exists, so those fragments are skipped
        // until they report.
        if (entityGoodsFragment != null && entityGoodsFragment.getGoodsListAdapter() != null) {
            entityGoodsFragment.getGoodsListAdapter().setMaxCount(getMaxCountByGoodsType(1));
        }
        if (serviceGoodsFragment != null && serviceGoodsFragment.getGoodsListAdapter() != null) {
            serviceGoodsFragment.getGoodsListAdapter().setMaxCount(getMaxCountByGoodsType(2));
        }
        if (consultGoodsFragment != null && consultGoodsFragment.getGoodsListAdapter() != null) {
            consultGoodsFragment.getGoodsListAdapter().setMaxCount(getMaxCountByGoodsType(3));
        }
        if (subscribeGoodsFragment != null && subscribeGoodsFragment.getGoodsListAdapter() != null) {
            subscribeGoodsFragment.getGoodsListAdapter().setMaxCount(getMaxCountByGoodsType(4));
        }
        if (socialSecurityAndProvidentFundGoodsFragment != null && socialSecurityAndProvidentFundGoodsFragment.getGoodsListAdapter() != null) {
            socialSecurityAndProvidentFundGoodsFragment.getGoodsListAdapter().setMaxCount(getMaxCountByGoodsType(5));
        }

        // getMaxCount returns the total checked across all types, not a limit.
        linkGoodsCountText.setText(getString(R.string.base_selected_text) + " " + getMaxCount() + "/6");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // The default of -1 makes a missing extra fail the add_goods_id > 0 test, so nothing
            // is refreshed.
            int add_goods_id = data.getIntExtra("add_goods_id", -1);

            String agency_remove_goods_json = data.getStringExtra("agency_remove_goods_json");

            if (add_goods_id > 0) {
                if (entityGoodsFragment != null && entityGoodsFragment.getListManager() != null) {
                    // Reloading the entity list lets goods just published or added appear.
                    entityGoodsFragment.getListManager().reloadPage();
                }
                if (agency_remove_goods_json != null &&
                        entityGoodsFragment != null && entityGoodsFragment.getGoodsListAdapter() != null) {
                    // The JSON holds integer ids; the adapter drops those from the current
                    // selection. The flag then makes close() report the changed selection.
                    entityGoodsFragment.getGoodsListAdapter().removeSelectedItem(parseArray(agency_remove_goods_json, Integer.class));
                    hasRemoveAgencyGoods = true;
                }

                // Recounts the entity selection so every list's allowance and the "n/6" text
                // follow the reload and removals.
                onItemCheckedChange(1, entityGoodsFragment.getGoodsListAdapter().getSelectedItemSize());
            }
        }
    }

    @Override
    public void onLoadUserPermissionsSuccess() {
        setTaskSuccessful();
        // Users with this permission see only the type-5 and consult tabs, and everyone else sees
        // types 1 to 4. Hidden types never enter contentFragmentMap and so are never shown.
        if (AppContext.isContainUserPermission(IxlanixApi.USER_PERMISSION_SOCIAL_SECURITY_AND_PROVIDENT_FUND)) {
            socialSecurityAndProvidentFundTab.setVisibility(View.VISIBLE);
            entityGoodsTab.setVisibility(View.GONE);
            serviceTab.setVisibility(View.GONE);
            consultTab.setVisibility(View.VISIBLE);
            subscribeTab.setVisibility(View.GONE);
            contentFragmentMap.put(5, socialSecurityAndProvidentFundGoodsFragment);
            contentFragmentMap.put(3, consultGoodsFragment);

            // Called after the map is filled, because changeTab looks up the fragment there.
            changeTab(5);
        } else {
            socialSecurityAndProvidentFundTab.setVisibility(View.GONE);
            entityGoodsTab.setVisibility(View.VISIBLE);
            serviceTab.setVisibility(View.VISIBLE);
            consultTab.setVisibility(View.VISIBLE);
            subscribeTab.setVisibility(View.VISIBLE);
            contentFragmentMap.put(1, entityGoodsFragment);
            contentFragmentMap.put(2, serviceGoodsFragment);
            contentFragmentMap.put(3, consultGoodsFragment);
            contentFragmentMap.put(4, subscribeGoodsFragment);

            changeTab(1);
        }
    }

    @Override
    public void onLoadUserPermissionsFailure() {
        setTaskFailed();
    }

    @Override
    public void onNetworkConnectChanged(int networkTypeName, boolean networkAvailable) {
        super.onNetworkConnectChanged(networkTypeName, networkAvailable);

        if (contentFragmentMap != null) {
            // Only fragments in the map are notified; the hidden types' fragments are not.
            for (int i = 0; i < contentFragmentMap.size(); i++) {
                RecordLinkGoodsFragment contentFragmentMapFragment = contentFragmentMap.valueAt(i);
                contentFragmentMapFragment.handleNetworkConnectChanged(networkTypeName, networkAvailable);
            }
        }
    }

    /**
     * Gathers selections in the fixed order entity, service, consult, subscribe, social security.
     * The launching intent's file_path is passed along unchanged. This activity stays open behind
     * the settings screen.
     */
    private void confirm() {
        Intent intent = new Intent();
        intent.setClass(this, RecordGoodsSettingsActivity.class);
        intent.putExtra("file_path", getIntent().getStringExtra("file_path"));

        List<GoodsListInfo.DataItem> allGoods = new ArrayList<>();

        if (entityGoodsFragment != null && entityGoodsFragment.getGoodsListAdapter() != null)
            allGoods.addAll(entityGoodsFragment.getGoodsListAdapter().getSelectedItem());
        if (serviceGoodsFragment != null && serviceGoodsFragment.getGoodsListAdapter() != null)
            allGoods.addAll(serviceGoodsFragment.getGoodsListAdapter().getSelectedItem());
        if (consultGoodsFragment != null && consultGoodsFragment.getGoodsListAdapter() != null)
            allGoods.addAll(consultGoodsFragment.getGoodsListAdapter().getSelectedItem());
        if (subscribeGoodsFragment != null && subscribeGoodsFragment.getGoodsListAdapter() != null)
            allGoods.addAll(subscribeGoodsFragment.getGoodsListAdapter().getSelectedItem());
        if (socialSecurityAndProvidentFundGoodsFragment != null && socialSecurityAndProvidentFundGoodsFragment.getGoodsListAdapter() != null)
            allGoods.addAll(socialSecurityAndProvidentFundGoodsFragment.getGoodsListAdapter().getSelectedItem());

        // With nothing selected the extra is left out entirely, so the settings screen sees no
        // goods_list_json.
        if (allGoods.size() > 0) {
            intent.putExtra("goods_list_json", toJSONString(allGoods));
        }

        startActivity(intent);
    }

    @Override
    public void close() {
        // Without edit mode or an agency removal, the activity finishes with no result set. When a
        // result is set, goods_list_json is always included, even for an empty selection.
        if (hasRemoveAgencyGoods || recordLinkGoods != null) {
            Intent intent = new Intent();
            List<GoodsListInfo.DataItem> allGoods = new ArrayList<>();

            if (entityGoodsFragment != null && entityGoodsFragment.getGoodsListAdapter() != null)
                allGoods.addAll(entityGoodsFragment.getGoodsListAdapter().getSelectedItem());
            if (serviceGoodsFragment != null && serviceGoodsFragment.getGoodsListAdapter() != null)
                allGoods.addAll(serviceGoodsFragment.getGoodsListAdapter().getSelectedItem());
            if (consultGoodsFragment != null && consultGoodsFragment.getGoodsListAdapter() != null)
                allGoods.addAll(consultGoodsFragment.getGoodsListAdapter().getSelectedItem());
            if (subscribeGoodsFragment != null && subscribeGoodsFragment.getGoodsListAdapter() != null)
                allGoods.addAll(subscribeGoodsFragment.getGoodsListAdapter().getSelectedItem());
            if (socialSecurityAndProvidentFundGoodsFragment != null && socialSecurityAndProvidentFundGoodsFragment.getGoodsListAdapter() != null)
                allGoods.addAll(socialSecurityAndProvidentFundGoodsFragment.getGoodsListAdapter().getSelectedItem());

            intent.putExtra("goods_list_json", toJSONString(allGoods));
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    public int getMaxCount() {
        // Sum of the five checked counts; the leading 0 does not change it.
        return 0 + entityGoodsCheckedSize + serviceGoodsCheckedSize + consultGoodsCheckedSize + subscribeGoodsCheckedSize + socialSecurityAndProvidentFundGoodsCheckedSize;
    }

    // Remaining selectable count for the given type; its own selections stay selectable.
    public int getMaxCountByGoodsType(int goodsType) {
        // Adding back the type's own count and then subtracting all five counts leaves 6 minus the
        // other types' counts. Example: consult 1 and subscribe 2 give type 1 a value of 6+0-3=3,
        // and type 4 a value of 6+2-3=5. An unknown type gets no add-back, so it receives 6 minus
        // the total.
        int surplusCount = 6;
        switch (goodsType) {
            case 5:
                surplusCount += socialSecurityAndProvidentFundGoodsCheckedSize;
                break;
            case 1:
                surplusCount += entityGoodsCheckedSize;
                break;
            case 2:
                surplusCount += serviceGoodsCheckedSize;
                break;
            case 3:
                surplusCount += consultGoodsCheckedSize;
                break;
            case 4:
                surplusCount += subscribeGoodsCheckedSize;
                break;
        }
        surplusCount = surplusCount - entityGoodsCheckedSize - serviceGoodsCheckedSize - consultGoodsCheckedSize - subscribeGoodsCheckedSize - socialSecurityAndProvidentFundGoodsCheckedSize;
        // Clamped so the adapter never gets a negative max, for example when the other types
        // already hold more than six.
        return surplusCount <= 0 ? 0 : surplusCount;
    }

    private void addGoods() {
        // Agency users choose between publishing their own goods and picking agency goods; other
        // users go straight to publishing.
        if (AppContext.getUser_2().getIs_agency() == 1) {
            List<MenuItem> dataItems = new ArrayList<>();
            dataItems.add(new MenuItem(R.string.goods_add_own_text));
            dataItems.add(new MenuItem(R.string.goods_add_agency_text));
            new CustomBottomMenu.Builder(this).setDataSource(dataItems).setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int tag) {
                    switch (tag) {
                        case R.string.goods_add_own_text:
                            // Both targets use request code 0, and onActivityResult checks only
                            // the result code. Either one therefore triggers the entity reload and
                            // recount.
                            RecordLinkGoodsActivity.this.startActivityForResult(new Intent(RecordLinkGoodsActivity.this, GoodsPublishActivity.class), 0);
                            break;
                        case R.string.goods_add_agency_text:
                            RecordLinkGoodsActivity.this.startActivityForResult(new Intent(RecordLinkGoodsActivity.this, AgencyGoodsListActivity.class), 0);
                            break;
                    }
                }
            }).create().show();
        } else {
            startActivityForResult(new Intent(RecordLinkGoodsActivity.this, GoodsPublishActivity.class), 0);
        }
    }

}
