/*
 * Lists the user's proxies page by page through ListActivity's list manager and shows their total
 * count above the list. Each page request calls the server with the user's token key and page
 * number. The first non-empty page creates the adapter, later pages append to it, and a zero total
 * installs an empty adapter. The title-bar button and the empty-state button both open the proxy
 * invitation card screen. Share-dialog activity results and cleanup are forwarded to
 * SharePickerDialog's static helpers.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.ListActivity;
import com.ixlanix.live.bean.ProxyListInfo;
import com.ixlanix.live.bean.ShareInfo;
import com.ixlanix.live.util.BitmapUtils;
import com.ixlanix.live.widget.InvitationCardSharePickerDialog;
import com.ixlanix.live.widget.ProxyListAdapter;
import com.ixlanix.live.widget.dialog.SharePickerDialog;

public class ProxyManageActivity extends ListActivity implements View.OnClickListener, SharePickerDialog.OnShareClickListener {

    public static final String TAG = ProxyManageActivity.class.getSimpleName();

    private TextView proxyCountText;
    /**
     * Created by the first page with results and appended to by later pages. A zero-total response
     * replaces it with an empty adapter.
     */
    private ProxyListAdapter proxyListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitleText(R.string.proxy_manage_text);
        getTitleBar().setRightButton(R.string.proxy_add_text, this);
    }

    @Override
    protected void initView() {
        super.initView();
        initListManager();
        getListContainer().setEmptyText(R.string.proxy_item_empty);
        getListContainer().setEmptyButton(R.string.proxy_add_text, this);
        proxyCountText = findViewById(R.id.proxy_count_text);
        // The initial count comes from the cached user's agent_users, or "0" with no user. It is
        // replaced by the server's total_count once a page with results arrives.
        proxyCountText.setText(formatString(R.string.proxy_count_text,
                AppContext.getUser_2() != null ? String.valueOf(AppContext.getUser_2().getAgent_users()) : "0"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons act as if the invitation-card share item were chosen, so they go
            // straight to the card screen without opening a dialog.
            case R.id.title_bar_right_button:
            case R.id.custom_list_empty_button: {
                onShareClick(SharePickerDialog.ITEM_INVITATION_CARD);
                break;
            }
        }
    }

    @Override
    public void onShareClick(int id) {
        if (id == SharePickerDialog.ITEM_INVITATION_CARD) {
            Intent intent = new Intent(this, InvitationCardActivity.class);
            // The extra, keyed by InvitationCardActivity.TAG, tells the card screen to use its
            // proxy card type.
            intent.putExtra(InvitationCardActivity.TAG, InvitationCardActivity.TYPE_PROXY);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whatever SharePickerDialog holds for this activity when the screen is
        // destroyed.
        SharePickerDialog.release(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from share targets are routed to SharePickerDialog, which needs them to finish a
        // share started from this screen.
        SharePickerDialog.handleActivityResult(this, requestCode, resultCode, data);
    }

    public void showSharePickerDialog() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setId(AppContext.getUser_2().getUid());
        // The share path carries the user's uid as from_uid and is reused as the mini-program
        // path. These calls assume a logged-in user from AppContext.getUser_2().
        shareInfo.setUrl("pages/account?from_uid=" + AppContext.getUser_2().getUid());
        shareInfo.setTitle(formatString(R.string.proxy_share_title, AppContext.getUser_2().getName()));
        shareInfo.setDescription(getString(R.string.proxy_share_description));
        shareInfo.setThumbImage(BitmapUtils.decodeToBitmap(getResources(), R.drawable.share_proxy_thumb));
        shareInfo.setMiniProgramUrl(shareInfo.getUrl());
        InvitationCardSharePickerDialog.Builder builder = new InvitationCardSharePickerDialog.Builder(this, shareInfo);
        // The dialog reports its choice back through onShareClick, where only the invitation-card
        // item leads anywhere.
        builder.setOnShareClickListener(this);
        builder.create().show();
    }

    @Override
    public void onPageDataRequest(int pageSize, final int refreshState, final int pageNumber) {
        showLoadingDialog();
        getIxlanixApi().getProxyList(AppContext.getUser_2().getTokenkey(), pageNumber, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String resultContent) {
                dismissLoadingDialog();
                ProxyListInfo listInfo = BaseActivity.parseObject(resultContent, ProxyListInfo.class);
                if (onBaseInfoIntercept(listInfo)) {
                    if (listInfo.getData().getTotal_count() > 0) {
                        // The list manager receives total_page to track whether more pages can be
                        // requested.
                        getListManager().handlePageDataResponse(listInfo.getData().getTotal_page());
                        proxyCountText.setText(formatString(R.string.proxy_count_text, listInfo.getData().getTotal_count()));
                        // A null adapter means this is the first page with results, so it becomes
                        // the list's adapter. Otherwise the rows are appended and the list is
                        // refreshed.
                        if (proxyListAdapter == null) {
                            proxyListAdapter = new ProxyListAdapter(ProxyManageActivity.this, listInfo.getData().getList());
                            getListManager().setListAdapter(proxyListAdapter);
                        } else {
                            proxyListAdapter.appendDataSource(listInfo.getData().getList());
                            proxyListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // With zero results, an adapter over a null list is set directly on the
                        // container rather than through the list manager.
                        proxyListAdapter = new ProxyListAdapter(ProxyManageActivity.this, null);
                        getListContainer().getContainer().setAdapter(proxyListAdapter);
                    }
                }
            }

            @Override
            public void onFailure(String exceptionMessage) {
                dismissLoadingDialog();
                onFailureShow(exceptionMessage);
            }
        });
    }

    @Override
    public int useContentView() {
        return R.layout.proxy_manage;
    }
}
