/*
 * Shows the signed-in user's profile settings and lets them change the head image, nickname,
 * password and introduction, or log out. `onResume` fills every row from the shared `AppContext`
 * user. Edits made elsewhere, such as on the password screens, therefore show on return. Each edit
 * is sent to the API with the user's token key. Only after the server response passes
 * `onBaseInfoIntercept` are the in-memory user, the config entry and the on-screen label updated.
 * The loading dialog opened before each request is dismissed on every success, rejection and
 * failure path.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.ImagePickerActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.ImageInfo;
import com.ixlanix.live.util.BitmapUtils;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.util.ConfigUtils;
import com.ixlanix.live.widget.dialog.CustomDialog;
import com.ixlanix.live.widget.dialog.ModifyAreaTextDialog;
import com.ixlanix.live.widget.dialog.ModifyTextDialog;

import java.io.File;

public class SettingsActivity extends ImagePickerActivity implements View.OnClickListener, ModifyAreaTextDialog.OnAreaTextChangeListener {

    public static final String TAG = "SettingsActivity";

    private LinearLayout modifyHeadImageButton;
    private ImageView settingsHeadImage;
    private LinearLayout modifyNicknameButton;
    private TextView settingsNicknameText;
    private LinearLayout modifyPasswordButton;
    private TextView modifyPasswordText;
    private TextView modifyPasswordHintText;
    private LinearLayout modifyIntroductionButton;
    private TextView settingsIntroductionText;
    private TextView appVersionText;
    private Button logoutButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        getTitleBar().setTitleText(R.string.settings_text);
    }

    @Override
    protected void initView() {
        super.initView();
        modifyHeadImageButton = findViewById(R.id.modify_head_image_button);
        settingsHeadImage = findViewById(R.id.settings_head_image);
        modifyNicknameButton = findViewById(R.id.modify_nickname_button);
        settingsNicknameText = findViewById(R.id.settings_nickname_text);
        modifyPasswordButton = findViewById(R.id.modify_password_button);
        modifyPasswordText = findViewById(R.id.modify_password_text);
        modifyPasswordHintText = findViewById(R.id.modify_password_hint_text);
        modifyIntroductionButton = findViewById(R.id.modify_introduction_button);
        settingsIntroductionText = findViewById(R.id.settings_introduction_text);
        appVersionText = findViewById(R.id.app_version_text);
        logoutButton = findViewById(R.id.logout_button);

        modifyHeadImageButton.setOnClickListener(this);
        modifyNicknameButton.setOnClickListener(this);
        modifyPasswordButton.setOnClickListener(this);
        modifyIntroductionButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // The version label is the hint string with `getAppVersionName()` appended directly after
        // it.
        appVersionText.setText(getString(R.string.app_version_hint) + getAppVersionName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no user is cached, none of the rows are filled.
        if (AppContext.getUser_2() != null) {
            if(AppContext.getUser_2().getHead_pic() != null && !"".equals(AppContext.getUser_2().getHead_pic())) {
                downloadAndSetImage(settingsHeadImage, AppContext.getUser_2().getHead_pic(), R.drawable.head);
            }
            settingsNicknameText.setText(AppContext.getUser_2().getName());
            // The password row is shown only for mobile-number logins. Example: a mobile user
            // without a password sees the set-password text and the not-set hint. A mobile user
            // with a password sees the modify text and an empty hint.
            if (AppContext.getUser_2().getLogin_type() == IxlanixApi.LOGIN_TYPE_MOBILE) {
                modifyPasswordButton.setVisibility(View.VISIBLE);
                if (AppContext.getUser_2().isHas_password()) {
                    modifyPasswordText.setText(R.string.modify_password_text);
                    // Clearing the hint matters because the same views are reused across resumes.
                    // A hint left over from before a password was set would otherwise stay.
                    modifyPasswordHintText.setText(null);
                } else {
                    modifyPasswordText.setText(R.string.set_password_text);
                    modifyPasswordHintText.setText(R.string.not_set_hint);
                }
            } else {
                modifyPasswordButton.setVisibility(View.GONE);
            }
            // The introduction label is overwritten from the user object on each resume.
            settingsIntroductionText.setText(AppContext.getUser_2().getIntroduction());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_head_image_button:
                setImagePickerSingleMode(getResources().getDimensionPixelOffset(R.dimen.head_image_width));
                showImagePicker();
                break;
            case R.id.modify_nickname_button:
                modifyNickname();
                break;
            case R.id.modify_password_button:
                // The login type is checked again here. A click reaching this case for a
                // non-mobile login starts nothing.
                if (AppContext.getUser_2().getLogin_type() == IxlanixApi.LOGIN_TYPE_MOBILE) {
                    if (AppContext.getUser_2().isHas_password()) {
                        Intent modifyIntent = new Intent(SettingsActivity.this, ModifyPasswordActivity.class);
                        startActivity(modifyIntent);
                    } else {
                        Intent setIntent = new Intent(SettingsActivity.this, SetPasswordActivity.class);
                        startActivity(setIntent);
                    }
                }
                break;
            case R.id.modify_introduction_button:
                // The dialog starts with the current introduction and caps input at 100
                // characters. The edited text comes back through `onAreaTextChange`, which this
                // activity implements.
                new ModifyAreaTextDialog.Builder(this)
                        .setAreaText(AppContext.getUser_2().getIntroduction())
                        .setAreaTextMaxLength(100)
                        .setOnAreaTextChangeListener(this)
                        .create().show();
                break;
            case R.id.logout_button:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 修改昵称
     */
    private void modifyNickname() {
        final ModifyTextDialog modifyTextDialog = new ModifyTextDialog(this);
        // The hint is formatted with 10 as its argument, and the field starts with the current
        // nickname.
        modifyTextDialog.setHintText(formatString(R.string.nickname_rule_hint, 10));
        modifyTextDialog.setText(AppContext.getUser_2().getName());
        // The button set through `setNegativeButton` carries the positive label and performs the
        // save. The button set through `setPositiveButton` carries the neutral label and only
        // closes.
        modifyTextDialog.setTitle(R.string.modify_nickname_text).setNegativeButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
            @Override
            public void onClick() {
                String oldNickname = modifyTextDialog.getText();
                String newNickname = CheckUtils.checkNickname(SettingsActivity.this, modifyTextDialog.getModifyEditText());
                // The save is skipped when `checkNickname` returns null or when the checked value
                // equals the dialog's `getText()` result, so no request is sent for that case.
                if (newNickname != null && !newNickname.equals(oldNickname)) {
                    onNicknameChange(newNickname);
                }
            }
        }).setPositiveButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
            @Override
            public void onClick() {

            }
        }).create().show();
    }

    /**
     * 注销对话框
     */
    private void showLogoutDialog() {
        // Only the positive button acts, calling `logout()`; the negative button just dismisses.
        new CustomDialog.Builder(this).setMessage(R.string.logout_hint)
                .setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        logout();
                    }
                }).create().show();
    }

    @Override
    public void onImagePicked(String imagePath) {
        showLoadingDialog();
        // The image is rotated and scaled to the head-image width and written to a save path,
        // because the upload accepts only a `File`.
        int width = getResources().getDimensionPixelOffset(R.dimen.head_image_width);
        final String imageSavePath = getImageSavedPath("");
        Bitmap bitmap = BitmapUtils.getRotateImage(imagePath, width);
        BitmapUtils.writeToFile(bitmap, imageSavePath);

        getIxlanixApi().uploadImage(new File(imageSavePath), new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                ImageInfo imageInfo = parseObject(data, ImageInfo.class);
                if (onBaseInfoIntercept(imageInfo)) {
                    // The stored head-image URL is a fixed host prefix joined to the path returned
                    // in `getData()`. It is kept final so the nested callback can use it.
                    final String headImageUrl = "http://media.example" + imageInfo.getData();
                    getIxlanixApi().saveUserImage(AppContext.getUser_2().getTokenkey(), headImageUrl, new ApiHttpClientCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            dismissLoadingDialog();
                            BaseInfo baseInfo = parseObject(data, BaseInfo.class);
                            if (onBaseInfoIntercept(baseInfo)) {
                                // State changes only after the save succeeds on the server. A
                                // rejected response leaves the old picture shown, with just the
                                // loading dialog closed.
                                AppContext.getUser_2().setHead_pic(headImageUrl);
                                ConfigUtils.put(SettingsActivity.this, "head_img", headImageUrl);
                                downloadAndSetImage(settingsHeadImage, headImageUrl, R.drawable.head);
                                showToast(baseInfo.getState().getMsg());
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            dismissLoadingDialog();
                            onFailureShow(message);
                        }
                    });
                } else {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoadingDialog();
                onFailureShow(message);
            }
        });
    }

    /**
     * 昵称发生变化
     * @param nickname 新昵称
     */
    private void onNicknameChange(final String nickname) {
        // A new nickname reaches this method only after the dialog check. It is saved remotely,
        // then copied into the user, the config entry and the label.
        showLoadingDialog();
        getIxlanixApi().saveUserName(AppContext.getUser_2().getTokenkey(), nickname, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                BaseInfo baseInfo = parseObject(data, BaseInfo.class);
                if (onBaseInfoIntercept(baseInfo)) {
                    AppContext.getUser_2().setName(nickname);
                    ConfigUtils.put(SettingsActivity.this, "name", nickname);
                    // The label is set directly because no resume follows a dialog edit to refresh
                    // it.
                    settingsNicknameText.setText(nickname);
                    showToast(baseInfo.getState().getMsg());
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoadingDialog();
                onFailureShow(message);
            }
        });
    }

    @Override
    public void onAreaTextChange(final String introduction) {
        showLoadingDialog();
        // The text comes from the area dialog and is sent unchanged. The label and cached user
        // update only when `onBaseInfoIntercept` accepts the response.
        getIxlanixApi().saveUserIntroduction(AppContext.getUser_2().getTokenkey(), introduction, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                BaseInfo baseInfo = parseObject(data, BaseInfo.class);
                if (onBaseInfoIntercept(baseInfo)) {
                    // The introduction is stored under the "introduction" config key, so later
                    // screens and resumes read the new value.
                    AppContext.getUser_2().setIntroduction(introduction);
                    ConfigUtils.put(SettingsActivity.this, "introduction", introduction);
                    settingsIntroductionText.setText(introduction);
                    showToast(baseInfo.getState().getMsg());
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoadingDialog();
                onFailureShow(message);
            }
        });
    }
}
