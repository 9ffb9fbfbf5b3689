/*
 * Shows three money figures (today's profit, pending settlement and cash withdrawal), taken as
 * strings from intent extras and each prefixed with the currency unit text. A tap on the
 * profit-detail row opens ProfitDetailActivity.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.TitleBarActivity;

public class ProfitActivity extends TitleBarActivity implements View.OnClickListener {

    public static final String TAG = ProfitActivity.class.getSimpleName();

    private TextView profitTodayText;
    private TextView pendingSettlementText;
    private TextView cashWithdrawalText;
    private LinearLayout profitDetailButton;
    private LinearLayout withdrawalDetailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit);
        getTitleBar().setTitleText(R.string.profit_text);
    }

    @Override
    protected void initView() {
        super.initView();
        profitTodayText = findViewById(R.id.profit_today_text);
        pendingSettlementText = findViewById(R.id.pending_settlement_text);
        cashWithdrawalText = findViewById(R.id.cash_withdrawal_text);
        profitDetailButton = findViewById(R.id.profit_detail_button);
        withdrawalDetailButton = findViewById(R.id.withdrawal_detail_button);
        // Each extra that is missing shows as "0" after the unit text, so a screen opened without
        // extras shows three zero amounts.
        String profitToday = getIntent().getStringExtra("profit_today");
        String pendingSettlement = getIntent().getStringExtra("pending_settlement");
        String cashWithdrawal = getIntent().getStringExtra("cash_withdrawal");
        profitTodayText.setText(getString(R.string.unit_money_text) + (profitToday == null ? "0" : profitToday));
        pendingSettlementText.setText(getString(R.string.unit_money_text) + (pendingSettlement == null ? "0" : pendingSettlement));
        cashWithdrawalText.setText(getString(R.string.unit_money_text) + (cashWithdrawal == null ? "0" : cashWithdrawal));
        profitDetailButton.setOnClickListener(this);
        withdrawalDetailButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The profit-detail button opens ProfitDetailActivity with no extras, because that screen
        // loads its own data from the server.
        switch (v.getId()) {
            case R.id.profit_detail_button: {
                startActivity(new Intent(this, ProfitDetailActivity.class));
                break;
            }
        }
    }
}
