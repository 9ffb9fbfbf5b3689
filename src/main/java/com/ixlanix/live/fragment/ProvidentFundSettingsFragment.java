/*
 * Edits a provident fund service fee and a list of base settings rows, and reports whether they
 * differ from the values last loaded. initData stores the loaded fee and list, and it fills the
 * view only once the fragment is created; onCreated replays the stored values. Rows live in a
 * lazily created adapter whose row-count callback sets a flag. That flag decides whether the fee
 * is compared and returned. getServiceFee and getData validate the edited values for the caller.
 */
package com.ixlanix.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseFragment;
import com.ixlanix.live.bean.SocialSecurityAndProvidentFundCitySettingsInfo.DataItem;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.util.ScrollViewUtils;
import com.ixlanix.live.view.FitHeightGridView;
import com.ixlanix.live.widget.ProvidentFundAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公积金基数
 */
public class ProvidentFundSettingsFragment extends BaseFragment implements View.OnClickListener, ProvidentFundAdapter.OnItemCountChangedListener {
    public static final String TAG = ProvidentFundSettingsFragment.class.getSimpleName();

    private EditText providentFundServiceFeeText;

    private ScrollView providentFundScrollContainer;
    private LinearLayout providentFundScrollInnerContainer;
    private FitHeightGridView providentFundContainer;
    private ProvidentFundAdapter providentFundAdapter; /* 公积金基数投保单位数据绑定 */

    private TextView providentFundAddPriceButton;

    /**
     * The fee last passed to initData with a non-null list. checkDataChanged compares the text
     * field against it.
     */
    private String providentFundServiceFee; /* 公积金基数服务费 */
    /**
     * The list last passed to initData. It is null until then, and it is the baseline for the row
     * comparison.
     */
    private List<DataItem> providentFundSettings; /* 公积金基数服务费设置集 */
    /**
     * True while the adapter holds at least one row. It gates both the fee comparison and
     * getServiceFee.
     */
    private boolean isRequestProvidentFundServiceFee;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.provident_fund_settings, container, false);

        providentFundServiceFeeText = view.findViewById(R.id.provident_fund_service_fee_text);

        providentFundScrollContainer = view.findViewById(R.id.provident_fund_scroll_container);
        providentFundScrollInnerContainer = view.findViewById(R.id.provident_fund_scroll_inner_container);
        providentFundContainer = view.findViewById(R.id.provident_fund_container);
        providentFundAddPriceButton = view.findViewById(R.id.provident_fund_add_price_button);
        providentFundAddPriceButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreated() {
        super.onCreated();

        // This replays values stored by an earlier initData call. With nothing stored the list is
        // null and initData does nothing.
        initData(providentFundServiceFee, providentFundSettings);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.provident_fund_add_price_button:
                addProvidentFundPrice(null);
                break;
        }
    }

    /**
     * 公积金条目数量变化回调
     */
    @Override
    public void onItemCountChanged(int itemCount) {
        // For example, removing the last row reports 0 and sets the flag false, after which the
        // fee is neither compared nor returned.
        isRequestProvidentFundServiceFee = itemCount > 0;
    }

    /**
     * 添加公积金设置
     */
    private void addProvidentFundPrice(DataItem param) {
        // The adapter is created on the first added row with this fragment as its count listener,
        // so the flag follows the row count from the first append.
        if (providentFundAdapter == null) {
            List<DataItem> dataSource = new ArrayList<DataItem>();
            providentFundAdapter = new ProvidentFundAdapter(getBaseActivity(), dataSource);
            providentFundAdapter.setOnItemCountChangedListener(this);

            providentFundContainer.setAdapter(providentFundAdapter);
        }

        // A null parameter, as sent by the add button, uses the no-argument appendData. Loaded
        // items are appended as given.
        if (param != null) {
            providentFundAdapter.appendData(param);
        } else {
            providentFundAdapter.appendData();
        }

        /* 滚动到底部 */
        ScrollViewUtils.scrollToBottom(getBaseActivity().getHandler(),
                providentFundScrollContainer, providentFundScrollInnerContainer);
    }

    /**
     * 初始化公积金设置
     */
    public void initData(String providentFundServiceFee, List<DataItem> providentFundSettings) {
        // A null list leaves the stored values and the view unchanged, even if a fee is passed.
        if (providentFundSettings != null) {
            this.providentFundServiceFee = providentFundServiceFee;
            this.providentFundSettings = providentFundSettings;

            // Before the view exists, the values are only stored for onCreated to apply.
            if (!isCreated()) {
                return;
            }

            providentFundServiceFeeText.setText(providentFundServiceFee);

            // Items are appended in order after any rows already in the adapter.
            for (DataItem item : providentFundSettings) {
                addProvidentFundPrice(item);
            }
        }
    }

    /**
     * 数据是否改动过
     */
    public boolean checkDataChanged() {
        // The text is compared with the stored string exactly, so "5" against "5.0" counts as a
        // change.
        if (isRequestProvidentFundServiceFee) {
            if (!providentFundServiceFeeText.getText().toString().equals(providentFundServiceFee)) {
                return true;
            }
        }

        // Order-sensitive, item-by-item comparison via DataItem.equals. When no settings were
        // loaded, any row added here is a change.
        if (providentFundSettings != null && providentFundSettings.size() > 0) {
            // When settings were loaded but no adapter exists yet, this falls through and returns
            // false.
            if (providentFundAdapter != null) {
                List<DataItem> dataSource = providentFundAdapter.getDataSource();
                if (dataSource != null && dataSource.size() > 0) {
                    if (providentFundSettings.size() == dataSource.size()) {
                        for (int i = 0; i < providentFundSettings.size(); i++) {
                            DataItem item = providentFundSettings.get(i);
                            if (!item.equals(dataSource.get(i))) {
                                return true;
                            }
                        }

                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        } else if (providentFundAdapter != null && providentFundAdapter.getCount() > 0) {
            return true;
        }

        return false;
    }


    /**
     * 获取公积金服务费
     */
    public String getServiceFee() {
        // Validation runs on every call, before the row check. The result is null when there are
        // no rows or when validation returns null.
        String serviceFee = CheckUtils.checkProvidentFundServiceFee(
                getBaseActivity(), providentFundServiceFeeText);

        if (!isRequestProvidentFundServiceFee) {
            return null;
        }

        if (serviceFee != null) {
            return serviceFee;
        }

        return null;
    }

    /**
     * 获取公积金基数设置
     */
    public List<DataItem> getData() {
        // Callers get three distinct results: an empty list when there are no rows, the adapter's
        // own list when checkSocialSecuritySettings passes, and null when it fails.
        if (providentFundAdapter != null && providentFundAdapter.getCount() > 0) {
            if (providentFundAdapter.checkSocialSecuritySettings()) {
                return providentFundAdapter.getDataSource();
            }
        } else {
            return new ArrayList<DataItem>();
        }

        return null;
    }

}
