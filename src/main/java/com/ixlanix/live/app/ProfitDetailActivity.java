/*
 * Loads the user's profit records once, groups them by year-month and shows one month at a time
 * with its summed change and item list. initProfitDataMap builds the month map and the list of
 * month keys, adds the current month and the eleven before it, sorts newest first and selects the
 * newest month through onWheelPicked. The calendar icon and text reopen a wheel picker over the
 * same month list, and its choice comes back through onWheelPicked. Both collections stay null
 * until the first successful response.
 */
package com.ixlanix.live.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.ProfitListInfo;
import com.ixlanix.live.util.StrUtils;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.ProfitListAdapter;
import com.ixlanix.live.widget.adapter.LineDecoration;
import com.ixlanix.live.widget.dialog.WheelPickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfitDetailActivity extends TitleBarActivity implements View.OnClickListener, WheelPickerDialog.OnWheelPickedListener {

    public static final String TAG = ProfitDetailActivity.class.getSimpleName();

    private ImageView calendarImage;
    private TextView calendarText;
    private TextView profitMonthText;

    private CustomRecyclerView profitListContainer;
    private ProfitListAdapter profitListAdapter;
    /**
     * Maps a "yyyy-MM" key to that month's items in server order. Every key in monthDataSource has
     * an entry here, possibly an empty list.
     */
    private Map<String, List<ProfitListInfo.DataItem>> dataSourceMap;
    private List<String> monthDataSource;

    /**
     * The month currently shown; it also sets the wheel's initial position.
     */
    private String currentMonthText;

    /**
     * Same "yyyy-MM" shape as the first seven characters cut from create_time, so generated months
     * and months from the data can share one key.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINESE);
    /**
     * Number of months, counting back from the current one, that are always offered even without
     * data.
     */
    private final int showMonthCount = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit_detail);
        getTitleBar().setTitleText(R.string.profit_detail_text);
    }

    @Override
    protected void initView() {
        super.initView();
        calendarImage = findViewById(R.id.calendar_image);
        calendarText = findViewById(R.id.calendar_text);
        profitMonthText = findViewById(R.id.profit_month_text);
        profitListContainer = findViewById(R.id.profit_list_container);
        profitListContainer.setOrientation(1);
        profitListContainer.getContainer().addItemDecoration(new LineDecoration(this, 1));
        profitListContainer.setEmptyText(R.string.profit_detail_empty_hint);
        calendarImage.setOnClickListener(this);
        calendarText.setOnClickListener(this);
    }


    @Override
    protected void onCreated() {
        super.onCreated();
        getProfitList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calendar_image: {
                showMonthPickerDialog();
                break;
            }
            case R.id.calendar_text: {
                showMonthPickerDialog();
                break;
            }
        }
    }

    @Override
    public void onWheelPicked(String value) {
        // Picking the month that is already shown does nothing. Any other non-null value is
        // expected to be a key of dataSourceMap.
        if (value != null && !value.equals(currentMonthText)) {
            currentMonthText = value;
            calendarText.setText(currentMonthText);
            if (dataSourceMap.get(currentMonthText).size() > 0) {
                // Each balance_change string is parsed with Double.valueOf; an unparseable value
                // throws NumberFormatException.
                double sum = 0d;
                for (ProfitListInfo.DataItem dataItem : dataSourceMap.get(currentMonthText)) {
                    sum += Double.valueOf(dataItem.getBalance_change());
                }
                String sumText = StrUtils.addSymbol(StrUtils.formatDecimal(sum));
                // Only text that starts with "+" is drawn green; every other result uses the
                // normal text color.
                if (sumText.startsWith("+")) {
                    profitMonthText.setText(sumText);
                    profitMonthText.setTextColor(getResources().getColor(R.color.green));
                } else {
                    profitMonthText.setText(sumText);
                    profitMonthText.setTextColor(getResources().getColor(R.color.text));
                }
            } else {
                // A month with no items clears the monthly total instead of showing zero.
                profitMonthText.setText(null);
            }
            // Each pick builds a new adapter over that month's list rather than updating the
            // existing one.
            profitListAdapter = new ProfitListAdapter(this, dataSourceMap.get(currentMonthText));
            profitListContainer.getContainer().setAdapter(profitListAdapter);
        } else if (value == null) {
            // A null value disables both calendar controls and shows an empty list.
            calendarImage.setEnabled(false);
            calendarText.setEnabled(false);
            profitListAdapter = new ProfitListAdapter(this, new ArrayList<ProfitListInfo.DataItem>());
            profitListContainer.getContainer().setAdapter(profitListAdapter);
        }
    }

    private void getProfitList() {
        showLoadingDialog();
        getIxlanixApi().getProfitList(AppContext.getUser_2().getTokenkey(), new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String resultContent) {
                dismissLoadingDialog();
                ProfitListInfo listInfo = BaseActivity.parseObject(resultContent, ProfitListInfo.class);
                // The map is built only when onBaseInfoIntercept accepts the response; otherwise
                // the month collections stay null and the picker cannot open.
                if (onBaseInfoIntercept(listInfo)) {
                    initProfitDataMap(listInfo);
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                dismissLoadingDialog();
                onFailureShow(exceptionMessage);
            }
        });
    }

    private void initProfitDataMap(ProfitListInfo listInfo) {
        dataSourceMap = new HashMap<>();
        monthDataSource = new ArrayList<>();
        // 获取全部数据
        for (ProfitListInfo.DataItem dataItem : listInfo.getData().getList()) {
            // A create_time shorter than seven characters throws StringIndexOutOfBoundsException
            // here.
            String time = dataItem.getCreate_time().substring(0, 7);
            if (!dataSourceMap.containsKey(time)) {
                dataSourceMap.put(time, new ArrayList<ProfitListInfo.DataItem>());
                monthDataSource.add(time);
            }
            dataSourceMap.get(time).add(dataItem);
        }
        // 获取从今日起12组月份
        Calendar calendar = Calendar.getInstance();
        // The current month is added even without data. Then the loop adds the 11 before it, so
        // the picker always lists at least twelve months, plus any older months found in the data.
        String time = monthFormat.format(calendar.getTime());
        if (!dataSourceMap.containsKey(time)) {
            dataSourceMap.put(time, new ArrayList<ProfitListInfo.DataItem>());
            monthDataSource.add(time);
        }
        for (int i = 0; i < showMonthCount - 1; i++) {
            calendar.add(Calendar.MONTH, -1);
            time = monthFormat.format(calendar.getTime());
            if (!dataSourceMap.containsKey(time)) {
                dataSourceMap.put(time, new ArrayList<ProfitListInfo.DataItem>());
                monthDataSource.add(time);
            }
        }
        // 最新数据显示在最前面
        if (monthDataSource.size() > 0) {
            Collections.sort(monthDataSource, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // Removing the dash turns "yyyy-MM" into the integer yyyyMM, so a later month
                    // is larger and rhs minus lhs orders the list newest first. The newest month
                    // is then selected.
                    return Integer.parseInt(rhs.replace("-", "")) - Integer.parseInt(lhs.replace("-", ""));
                }
            });
            onWheelPicked(monthDataSource.get(0));
        } else {
            onWheelPicked(null);
        }
    }

    private void showMonthPickerDialog() {
        // monthDataSource is null until the first successful load, so taps before then open
        // nothing.
        if (monthDataSource != null) {
            new WheelPickerDialog.Builder(this)
                    .setDataSource(monthDataSource)
                    .init(currentMonthText)
                    .setListener(this)
                    .create()
                    .show();
        }
    }
}
