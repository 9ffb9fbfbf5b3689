/*
 * Edits an existing agency group when the intent's agency_group_json parses to an item, and
 * creates a new group otherwise. The form has a name, a proportion and a description, each with an
 * input filter, plus a live character counter for the description. Saving checks all three fields,
 * disables the save button and calls the add or the edit API. On success the group, carrying the
 * server's id when it is new, is returned as JSON in the result and the screen closes.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlanix.live.AppConfig;
import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.AddAgencyGroupInfo;
import com.ixlanix.live.bean.AgencyGroupListInfo;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.widget.filter.InputFilterIntMinMax;
import com.ixlanix.live.widget.filter.InputFilterLengthMinMax;

/**
 * 新增或编辑代理组界面
 */
public class AgencyGroupActivity extends TitleBarActivity implements View.OnClickListener, TextWatcher {

    public static final String TAG = "AgencyGroupActivity";

    private TextView agencyGroupNameTextHint;
    private EditText agencyGroupNameText;
    private EditText agencyGroupProportionText;
    private TextView agencyGroupDescribeTextHint;
    private EditText agencyGroupDescribeText;

    /**
     * This is null in add mode. It is set in onCreate from the intent and, in add mode, replaced
     * by a newly built item after a successful save; its id is read only in edit mode.
     */
    private AgencyGroupListInfo.DataItem agencyGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agency_group);
        // A non-null parsed item switches the title, the prefilled fields and the save call to
        // edit mode.
        agencyGroup = parseObject(getIntent().getStringExtra("agency_group_json"), AgencyGroupListInfo.DataItem.class);
        if (agencyGroup != null) {
            getTitleBar().setTitleText(R.string.agency_group_edit_text);
        } else {
            getTitleBar().setTitleText(R.string.agency_group_add_text);
        }
        getTitleBar().setRightButton(R.string.base_save_text, this);
    }

    @Override
    protected void initView() {
        super.initView();
        agencyGroupNameTextHint = findViewById(R.id.agency_group_name_text_hint);
        agencyGroupNameText = findViewById(R.id.agency_group_name_text);
        agencyGroupProportionText = findViewById(R.id.agency_group_proportion_text);
        agencyGroupDescribeTextHint = findViewById(R.id.agency_group_describe_text_hint);
        agencyGroupDescribeText = findViewById(R.id.agency_group_describe_text);
        agencyGroupNameTextHint.setText(formatString(R.string.agency_group_name_text_hint, AppConfig.AGENCY_GROUP_NAME_MAX_LENGTH));
        // These filters limit input while it is typed; the checks in onClick run separately when
        // saving.
        agencyGroupNameText.setFilters(new InputFilter[] { new InputFilterLengthMinMax(AppConfig.AGENCY_GROUP_NAME_MAX_LENGTH) });
        agencyGroupProportionText.setFilters(new InputFilter[] { new InputFilterIntMinMax(AppConfig.AGENCY_GROUP_PROPORTION_MAX_SIZE) });
        // The counter starts at 0 of the configured maximum, and afterTextChanged keeps it
        // current.
        agencyGroupDescribeTextHint.setText(formatString(R.string.agency_group_describe_text_hint, 0, AppConfig.AGENCY_GROUP_DESCRIBE_MAX_LENGTH));
        agencyGroupDescribeText.setFilters(new InputFilter[] { new InputFilterLengthMinMax(AppConfig.AGENCY_GROUP_DESCRIBE_MAX_LENGTH) });
        // The watcher is attached before the description is filled in below, so setText for an
        // existing group also updates the counter to that description's length.
        agencyGroupDescribeText.addTextChangedListener(this);
        if (agencyGroup != null) {
            // Type 0 groups allow the name and description to be edited, and type 1 locks both and
            // greys them out. The proportion stays editable for every type, and other type values
            // keep the layout's defaults.
            if (agencyGroup.getType() == 0) {
                agencyGroupNameText.setEnabled(true);
                agencyGroupDescribeText.setEnabled(true);
                agencyGroupNameText.setTextColor(getResources().getColor(R.color.text));
                agencyGroupDescribeText.setTextColor(getResources().getColor(R.color.text));
            } else if (agencyGroup.getType() == 1) {
                agencyGroupNameText.setEnabled(false);
                agencyGroupDescribeText.setEnabled(false);
                agencyGroupNameText.setTextColor(getResources().getColor(R.color.text_hint));
                agencyGroupDescribeText.setTextColor(getResources().getColor(R.color.text_hint));
            }
            agencyGroupNameText.setText(agencyGroup.getName());
            agencyGroupProportionText.setText(String.valueOf(agencyGroup.getProportion()));
            agencyGroupDescribeText.setText(agencyGroup.getDesc());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_button:
                String agencyGroupName = CheckUtils.checkAgencyGroupName(this, agencyGroupNameText);
                String agencyGroupProportion = CheckUtils.checkAgencyGroupProportion(this, agencyGroupProportionText);
                String agencyGroupDescribe = CheckUtils.checkAgencyGroupDescribe(this, agencyGroupDescribeText);
                // All three checks run before this test, so every field is checked even when an
                // earlier one fails; the request is sent only when none of them returned null.
                if (agencyGroupName != null && agencyGroupProportion != null && agencyGroupDescribe != null) {
                    if (agencyGroup == null) {
                        saveAgencyGroup(agencyGroupName, agencyGroupProportion, agencyGroupDescribe);
                    } else {
                        editAgencyGroup(agencyGroup.getId(), agencyGroupName, agencyGroupProportion, agencyGroupDescribe);
                    }
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the description's current length against its maximum; for example, 12 typed
        // characters pass 12 and the configured maximum to the format string.
        agencyGroupDescribeTextHint.setText(formatString(R.string.agency_group_describe_text_hint,
                agencyGroupDescribeText.length(), AppConfig.AGENCY_GROUP_DESCRIBE_MAX_LENGTH));
    }

    private void saveAgencyGroup(final String agencyGroupName,
                                 final String agencyGroupProportion,
                                 final String agencyGroupDescribe) {
        showLoadingDialog();
        // Disabled while the request is in flight so a second tap cannot submit twice. Only
        // onFailure or a rejected response enables it again.
        getTitleBar().getRightButton().setEnabled(false);
        getIxlanixApi().addAgencyGroup(AppContext.getUser_2().getTokenkey(),
                agencyGroupName, agencyGroupProportion, agencyGroupDescribe,
                new ApiHttpClientCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        dismissLoadingDialog();
                        AddAgencyGroupInfo addAgencyGroupInfo = parseObject(s, AddAgencyGroupInfo.class);
                        if (onBaseInfoIntercept(addAgencyGroupInfo)) {
                            // The new item is built locally from the server-returned id and the
                            // entered values, and its type is not set here. Integer.parseInt
                            // expects the checked proportion text to be a whole number and throws
                            // otherwise.
                            agencyGroup = new AgencyGroupListInfo.DataItem();
                            agencyGroup.setId(addAgencyGroupInfo.getData().getId());
                            agencyGroup.setName(agencyGroupName);
                            agencyGroup.setProportion(Integer.parseInt(agencyGroupProportion));
                            agencyGroup.setDesc(agencyGroupDescribe);
                            Intent intent = new Intent();
                            intent.putExtra("agency_group_json", toJSONString(agencyGroup));
                            setResult(RESULT_OK, intent);
                            // setResult comes before finish so the caller receives the group JSON;
                            // the save button stays disabled because the screen is closing.
                            finish();
                        } else {
                            // A response rejected by onBaseInfoIntercept turns the save button
                            // back on so the user can retry.
                            getTitleBar().getRightButton().setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        // Network and HTTP failures also turn the save button back on, then show
                        // the failure text.
                        getTitleBar().getRightButton().setEnabled(true);
                        dismissLoadingDialog();
                        onFailureShow(s);
                    }
                });
    }

    /**
     * Edit keeps the existing item's id and type and overwrites only the name, proportion and
     * description, and only after the server accepts the change; on a rejection or a failure,
     * agencyGroup keeps its old values.
     */
    private void editAgencyGroup(final int agencyGroupId, final String agencyGroupName,
                                 final String agencyGroupProportion, final String agencyGroupDescribe) {
        showLoadingDialog();
        getTitleBar().getRightButton().setEnabled(false);
        getIxlanixApi().editAgencyGroup(AppContext.getUser_2().getTokenkey(),
                agencyGroupId, agencyGroupName, agencyGroupProportion, agencyGroupDescribe,
                new ApiHttpClientCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        dismissLoadingDialog();
                        BaseInfo baseInfo = parseObject(s, BaseInfo.class);
                        if (onBaseInfoIntercept(baseInfo)) {
                            agencyGroup.setName(agencyGroupName);
                            agencyGroup.setProportion(Integer.parseInt(agencyGroupProportion));
                            agencyGroup.setDesc(agencyGroupDescribe);
                            Intent intent = new Intent();
                            intent.putExtra("agency_group_json", toJSONString(agencyGroup));
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            getTitleBar().getRightButton().setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        getTitleBar().getRightButton().setEnabled(true);
                        dismissLoadingDialog();
                        onFailureShow(s);
                    }
                });
    }

}
