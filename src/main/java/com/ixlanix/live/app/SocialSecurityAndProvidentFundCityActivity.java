/*
 * Lets the user add a city's social security and provident fund settings, or edit one. The intent
 * carries the names of existing cities as a JSON array and a city id, and any id above zero means
 * edit mode. Three fragments in a ViewPager each hold one section of the settings. In edit mode,
 * executeTask fetches the saved settings and initData pushes them into the fragments. Saving
 * checks the name, collects each fragment's data into one object and posts it, while close asks
 * before discarding edits.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.BaseFragment;
import com.ixlanix.live.base.TaskTitleBarActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.SocialSecurityAndProvidentFundCityListInfo;
import com.ixlanix.live.bean.SocialSecurityAndProvidentFundCitySettingsInfo;
import com.ixlanix.live.fragment.ProvidentFundSettingsFragment;
import com.ixlanix.live.fragment.SocialSecurityAndProvidentFundOtherSettingsFragment;
import com.ixlanix.live.fragment.SocialSecuritySettingsFragment;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.view.TabSlideBar;
import com.ixlanix.live.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class SocialSecurityAndProvidentFundCityActivity extends TaskTitleBarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = SocialSecurityAndProvidentFundCityActivity.class.getSimpleName();

    private EditText socialSecurityAndProvidentFundCityNameText;
    private TextView socialSecuritySettingsText;
    private TextView providentFundSettingsText;
    private TextView otherSettingsText;
    private TabSlideBar socialSecurityAndProvidentFundSlidebar;
    private ViewPager socialSecurityAndProvidentFundPager;

    private FragmentPagerAdapter socialSecurityAndProvidentFundPagerAdapter;
    private List<BaseFragment> socialSecurityAndProvidentFundPagerDataSource;

    /**
     * Derived once in onCreate from the city id. It picks the title, decides whether executeTask
     * loads anything, whether the id goes into the save request, and whether close may prompt.
     */
    private boolean isEditSocialSecurityAndProvidentFundCity;
    /**
     * City name as last loaded from the server, used as the baseline in checkDataChanged. It stays
     * null in add mode and until the load succeeds, so checkDataChanged returns false in both
     * cases.
     */
    private String socialSecurityAndProvidentFundCityName;
    /**
     * Names of cities that already exist, used by the save step to reject a repeat. It may be null
     * or empty, and the duplicate check then allows any name.
     */
    private List<String> socialSecurityAndProvidentFundCityNameList;
    /**
     * Defaults to 0 when the extra is absent, which means add mode.
     */
    private int socialSecurityAndProvidentFundCityId;

    /**
     * These indices are both the positions in the pager's fragment list and the arguments to
     * onTabClick. The add calls in initView must insert the fragments in this same order, or the
     * casts in save, initData and checkDataChanged will fail.
     */
    public static final int SOCIAL_SECURITY_TAB_INDEX = 0;
    public static final int PROVIDENT_FUND_TAB_INDEX = 1;
    public static final int OTHER_TAB_INDEX = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_security_and_provident_fund_city);

        // The extra is a JSON string that is parsed into a list of names; the list feeds only the
        // duplicate-name check.
        socialSecurityAndProvidentFundCityNameList = parseArray(getIntent().getStringExtra("social_security_and_provident_fund_city_name_list"), String.class);
        socialSecurityAndProvidentFundCityId = getIntent().getIntExtra("social_security_and_provident_fund_city_id", 0);
        // For example, an intent with id 12 opens edit mode, while one without the extra gets 0
        // and opens add mode.
        isEditSocialSecurityAndProvidentFundCity = socialSecurityAndProvidentFundCityId > 0;
        getTitleBar().setTitleText(isEditSocialSecurityAndProvidentFundCity ? R.string.social_security_and_provident_fund_edit_city_text : R.string.social_security_and_provident_fund_add_city_text);
        // The title bar's right button reports its clicks to onClick under title_bar_right_button,
        // which starts the save.
        getTitleBar().setRightButton(R.string.base_save_text, this);
    }

    @Override
    protected void initView() {
        super.initView();
        socialSecurityAndProvidentFundCityNameText = findViewById(R.id.social_security_and_provident_fund_city_name_text);
        socialSecuritySettingsText = findViewById(R.id.social_security_settings_text);
        providentFundSettingsText = findViewById(R.id.provident_fund_settings_text);
        otherSettingsText = findViewById(R.id.other_settings_text);
        socialSecurityAndProvidentFundSlidebar = findViewById(R.id.social_security_and_provident_fund_slidebar);
        socialSecurityAndProvidentFundPager = findViewById(R.id.social_security_and_provident_fund_pager);

        socialSecurityAndProvidentFundCityNameText.setHint(formatString(R.string.city_name_hint, 20));
        socialSecuritySettingsText.setOnClickListener(this);
        providentFundSettingsText.setOnClickListener(this);
        otherSettingsText.setOnClickListener(this);

        SocialSecuritySettingsFragment socialSecuritySettingsFragment = new SocialSecuritySettingsFragment();
        ProvidentFundSettingsFragment providentFundSettingsFragment = new ProvidentFundSettingsFragment();
        SocialSecurityAndProvidentFundOtherSettingsFragment otherSettingsFragment = new SocialSecurityAndProvidentFundOtherSettingsFragment();
        // List positions are fixed by the tab constants; add(index, …) on an empty list works here
        // only because the indices are 0, 1 and 2 in order.
        socialSecurityAndProvidentFundPagerDataSource = new ArrayList<>();
        socialSecurityAndProvidentFundPagerDataSource.add(SOCIAL_SECURITY_TAB_INDEX, socialSecuritySettingsFragment);
        socialSecurityAndProvidentFundPagerDataSource.add(PROVIDENT_FUND_TAB_INDEX, providentFundSettingsFragment);
        socialSecurityAndProvidentFundPagerDataSource.add(OTHER_TAB_INDEX, otherSettingsFragment);
        socialSecurityAndProvidentFundPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return socialSecurityAndProvidentFundPagerDataSource.size();
            }

            @Override
            public BaseFragment getItem(int position) {
                return socialSecurityAndProvidentFundPagerDataSource.get(position);
            }

            // FragmentPagerAdapter may hand back a fragment the FragmentManager already holds, for
            // example after the activity is recreated, instead of the one from getItem. Writing it
            // back keeps the list pointing at the fragments on screen, so save, initData and
            // checkDataChanged read and fill the visible instances.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
                socialSecurityAndProvidentFundPagerDataSource.set(position, fragment);
                return fragment;
            }
        };

        // The slide bar is given one tab per page, with a medium horizontal inset on each side.
        final int padding = getResources().getDimensionPixelOffset(R.dimen.blank_medium);
        socialSecurityAndProvidentFundSlidebar.setSlideBarColor(getResources().getColor(R.color.text));
        socialSecurityAndProvidentFundSlidebar.setTabCount(socialSecurityAndProvidentFundPagerDataSource.size());
        socialSecurityAndProvidentFundSlidebar.setSlideBarPadding(padding, 0, padding, 0);

        socialSecurityAndProvidentFundPager.setAdapter(socialSecurityAndProvidentFundPagerAdapter);
        // A limit equal to the page count keeps every page alive once created, so moving to
        // another tab does not destroy a fragment that save still needs to read.
        socialSecurityAndProvidentFundPager.setOffscreenPageLimit(socialSecurityAndProvidentFundPagerDataSource.size());
        socialSecurityAndProvidentFundPager.addOnPageChangeListener(this);
        // Forcing page 0 starts on the social security tab.
        socialSecurityAndProvidentFundPager.setCurrentItem(0);
        socialSecurityAndProvidentFundPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void executeTask() {
        // Add mode has nothing to fetch, so the task is marked successful at once; edit mode
        // reports success or failure from the network callback.
        if (isEditSocialSecurityAndProvidentFundCity) {
            getSocialSecurityAndProvidentFundCitySettings();
        } else {
            setTaskSuccessful();
        }
    }

    @Override
    public void close() {
        // The prompt appears only when editing and something differs from the loaded data. The
        // negative button does nothing, which leaves the user on the screen; the positive button
        // finishes without saving.
        if (isEditSocialSecurityAndProvidentFundCity && checkDataChanged()) {
            new CustomDialog.Builder(this).setMessage(R.string.cancel_hint).setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                @Override
                public void onClick() {

                }
            }).setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            }).create().show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.social_security_settings_text: {
                onTabClick(SOCIAL_SECURITY_TAB_INDEX);
            }
            break;
            case R.id.provident_fund_settings_text: {
                onTabClick(PROVIDENT_FUND_TAB_INDEX);
            }
            break;
            case R.id.other_settings_text: {
                onTabClick(OTHER_TAB_INDEX);
            }
            break;
            case R.id.title_bar_right_button: {
                saveSocialSecurityAndProvidentFundCitySettings();
            }
            break;
        }
    }

    public void onTabClick(int position) {
        // Asking for the page that is already showing would only restart the scroll, so the call
        // is skipped.
        if (socialSecurityAndProvidentFundPager.getCurrentItem() != position) {
            socialSecurityAndProvidentFundPager.setCurrentItem(position, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The slide bar's indicator follows the pager's scroll position and fractional offset.
        socialSecurityAndProvidentFundSlidebar.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void saveSocialSecurityAndProvidentFundCitySettings() {
        // A null result means the name failed validation, and the save stops here.
        String cityName = CheckUtils.checkCityName(this, socialSecurityAndProvidentFundCityNameText);
        if (cityName == null) {
            return;
        }
        // The match is exact and case-sensitive against every listed name. For example, typing a
        // name already in the list shows the repeat hint and stops the save before any fragment is
        // read.
        if (socialSecurityAndProvidentFundCityNameList != null && socialSecurityAndProvidentFundCityNameList.size() > 0) {
            for (String existCityName : socialSecurityAndProvidentFundCityNameList) {
                if (cityName.equals(existCityName)) {
                    showToast(R.string.city_name_repeat_hint);
                    return;
                }
            }
        }
        SocialSecuritySettingsFragment socialSecuritySettingsFragment = (SocialSecuritySettingsFragment) socialSecurityAndProvidentFundPagerDataSource.get(SOCIAL_SECURITY_TAB_INDEX);
        List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> socialSecuritySettings = socialSecuritySettingsFragment.getData();
        // Each fragment's getData returns null when its input can't be used, and the save then
        // stops without building a request.
        if (socialSecuritySettings == null) {
            return;
        }
        ProvidentFundSettingsFragment providentFundSettingsFragment = (ProvidentFundSettingsFragment) socialSecurityAndProvidentFundPagerDataSource.get(PROVIDENT_FUND_TAB_INDEX);
        List<SocialSecurityAndProvidentFundCitySettingsInfo.DataItem> providentFundSettings = providentFundSettingsFragment.getData();
        if (providentFundSettings == null) {
            return;
        }
        SocialSecurityAndProvidentFundOtherSettingsFragment otherSettingsFragment = (SocialSecurityAndProvidentFundOtherSettingsFragment) socialSecurityAndProvidentFundPagerDataSource.get(OTHER_TAB_INDEX);
        SocialSecurityAndProvidentFundCityListInfo.Data otherSettings = otherSettingsFragment.getData();
        if (otherSettings == null) {
            return;
        }
        SocialSecurityAndProvidentFundCitySettingsInfo.Data socialSecurityAndProvidentFundCitySettings = new SocialSecurityAndProvidentFundCitySettingsInfo.Data();
        // Only edit mode sends the id; in add mode it stays unset.
        if (isEditSocialSecurityAndProvidentFundCity) {
            socialSecurityAndProvidentFundCitySettings.setId(socialSecurityAndProvidentFundCityId);
        }
        socialSecurityAndProvidentFundCitySettings.setCity(cityName);
        // The monthly service fee comes from the social security tab, separately from its list of
        // items.
        socialSecurityAndProvidentFundCitySettings.setMonth_service_charge(socialSecuritySettingsFragment.getServiceFee());
        socialSecurityAndProvidentFundCitySettings.setSocial_security_setting(socialSecuritySettings);
        // The provident fund fee and items are sent only when at least one provident fund item
        // exists; an empty list leaves both fields unset.
        if (providentFundSettings.size() > 0) {
            socialSecurityAndProvidentFundCitySettings.setReserve_service_charge(providentFundSettingsFragment.getServiceFee());
            socialSecurityAndProvidentFundCitySettings.setAccumulation_fund_setting(providentFundSettings);
        }
        // The three earning values are copied from the other-settings tab's Data object.
        socialSecurityAndProvidentFundCitySettings.setSell_earning(otherSettings.getSell_earning());
        socialSecurityAndProvidentFundCitySettings.setParent_earning(otherSettings.getParent_earning());
        socialSecurityAndProvidentFundCitySettings.setGrandpa_earning(otherSettings.getGrandpa_earning());

        showForceLoadingDialog();
        getIxlanixApi().saveSocialSecurityAndProvidentFundCitySettings(AppContext.getUser_2().getTokenkey(), socialSecurityAndProvidentFundCitySettings, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                BaseInfo info = parseObject(response, BaseInfo.class);
                // The toast shows the server's message, and RESULT_OK tells the caller that the
                // save went through before the screen closes.
                if (onBaseInfoIntercept(info)) {
                    showToast(info.getState().getMsg());
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingDialog();
                onFailureShow(error);
            }
        });
    }

    public void getSocialSecurityAndProvidentFundCitySettings() {
        showLoadingDialog();
        // Fetches the saved settings for the city id; the task state is set from the callback, so
        // the screen's loading state depends on this reply.
        getIxlanixApi().getSocialSecurityAndProvidentFundCitySettings(AppContext.getUser_2().getTokenkey(), socialSecurityAndProvidentFundCityId, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                SocialSecurityAndProvidentFundCitySettingsInfo info = parseObject(response, SocialSecurityAndProvidentFundCitySettingsInfo.class);
                if (onBaseInfoIntercept(info)) {
                    // The task is marked successful before initData fills the fields from the
                    // response.
                    setTaskSuccessful();
                    initData(info.getData());
                } else {
                    setTaskFailed();
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingDialog();
                setTaskFailed();
                onFailureShow(error);
            }
        });
    }

    private void initData(SocialSecurityAndProvidentFundCitySettingsInfo.Data data) {
        // Storing the loaded name gives checkDataChanged its baseline, and the same value fills
        // the editable field.
        socialSecurityAndProvidentFundCityName = data.getCity();
        socialSecurityAndProvidentFundCityNameText.setText(data.getCity());
        SocialSecuritySettingsFragment socialSecuritySettingsFragment = (SocialSecuritySettingsFragment) socialSecurityAndProvidentFundPagerDataSource.get(SOCIAL_SECURITY_TAB_INDEX);
        ProvidentFundSettingsFragment providentFundSettingsFragment = (ProvidentFundSettingsFragment) socialSecurityAndProvidentFundPagerDataSource.get(PROVIDENT_FUND_TAB_INDEX);
        SocialSecurityAndProvidentFundOtherSettingsFragment otherSettingsFragment = (SocialSecurityAndProvidentFundOtherSettingsFragment) socialSecurityAndProvidentFundPagerDataSource.get(OTHER_TAB_INDEX);
        socialSecuritySettingsFragment.initData(data.getMonth_service_charge(), data.getSocial_security_setting());
        providentFundSettingsFragment.initData(data.getReserve_service_charge(), data.getAccumulation_fund_setting());
        otherSettingsFragment.initData(data);
    }

    private boolean checkDataChanged() {
        // Before a successful load, or in add mode, there is no baseline, so this reports no
        // change and close finishes at once.
        if (socialSecurityAndProvidentFundCityNameText == null || socialSecurityAndProvidentFundCityName == null) {
            return false;
        }
        boolean changed = false;
        // The field is trimmed before the comparison, so a loaded "City A" against a typed "City A
        // " counts as unchanged.
        changed = changed || !socialSecurityAndProvidentFundCityNameText.getText().toString().trim().equals(socialSecurityAndProvidentFundCityName);
        SocialSecuritySettingsFragment socialSecuritySettingsFragment = (SocialSecuritySettingsFragment) socialSecurityAndProvidentFundPagerDataSource.get(SOCIAL_SECURITY_TAB_INDEX);
        ProvidentFundSettingsFragment providentFundSettingsFragment = (ProvidentFundSettingsFragment) socialSecurityAndProvidentFundPagerDataSource.get(PROVIDENT_FUND_TAB_INDEX);
        SocialSecurityAndProvidentFundOtherSettingsFragment otherSettingsFragment = (SocialSecurityAndProvidentFundOtherSettingsFragment) socialSecurityAndProvidentFundPagerDataSource.get(OTHER_TAB_INDEX);
        // The || short-circuits, so once a change is found the remaining fragment checks are
        // skipped.
        changed = changed || socialSecuritySettingsFragment.checkDataChanged() || providentFundSettingsFragment.checkDataChanged() || otherSettingsFragment.checkDataChanged();
        return changed;
    }
}
