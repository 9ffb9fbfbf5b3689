/*
 * Lets a user finish their profile by choosing a head image and a nickname, then sends them on to
 * the next screen. Picking an image resizes it, writes it to a file and uploads it. The returned
 * path is then saved to the account through a second request. Saving the nickname calls the API,
 * updates the shared `AppContext` user and starts either `SetPasswordActivity` or `MainActivity`.
 * Each request uses the user's token key, and the loading dialog shown before a request is
 * dismissed on every success, rejection and failure path.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.ImagePickerActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.ImageInfo;
import com.ixlanix.live.util.BitmapUtils;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.util.ConfigUtils;

import java.io.File;

/**
 * 完善用户信息
 */
public class SetUserInfoActivity extends ImagePickerActivity implements View.OnClickListener {

    public static final String TAG = "SetUserInfoActivity";

    private ImageView headImage;
    private RelativeLayout headImageButton;
    private EditText nicknameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_user_info);
        getTitleBar().setTitleText(R.string.set_user_info_text);
        // The close button uses this activity as its listener, and `onClick` maps it to
        // `logout()`. Leaving this screen therefore logs the user out instead of simply going
        // back.
        getTitleBar().setLeftButton(-1, R.drawable.ic_close, this);
        getTitleBar().setRightButton(R.string.base_finish_text, this);
    }

    @Override
    protected void initView() {
        super.initView();
        headImage = findViewById(R.id.set_head_image);
        headImageButton = findViewById(R.id.set_head_image_button);
        nicknameText = findViewById(R.id.set_nickname_text);
        // The hint is formatted with 10 as its argument. `redirect` shows the same formatted
        // string as a toast when `CheckUtils.checkNickname` rejects the input.
        nicknameText.setHint(formatString(R.string.set_nickname_hint, 10));

        headImageButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard opens for the nickname field each time the screen
        // returns to the front.
        showSoftInput(nicknameText);
        // The user object and its head picture are checked first, so a missing user or a null or
        // empty URL leaves the image view unchanged.
        if(AppContext.getUser_2() != null && AppContext.getUser_2().getHead_pic() != null && !"".equals(AppContext.getUser_2().getHead_pic())) {
            downloadAndSetImage(headImage, AppContext.getUser_2().getHead_pic(), R.drawable.head);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_button:
                logout();
                break;
            case R.id.title_bar_right_button:
                redirect();
                break;
            case R.id.set_head_image_button:
                // The picker is set to single mode with the head-image dimension; the chosen file
                // comes back through `onImagePicked`.
                setImagePickerSingleMode(getResources().getDimensionPixelOffset(R.dimen.head_image_width));
                showImagePicker();
                break;
        }
    }

    @Override
    public void onImagePicked(String imagePath) {
        showLoadingDialog();
        // The image is rotated and scaled to the head-image width, then written to a save path,
        // because the upload takes a `File`, not a `Bitmap`.
        int width = getResources().getDimensionPixelOffset(R.dimen.head_image_width);
        final String imageSavePath = getImageSavedPath("");
        Bitmap bitmap = BitmapUtils.getRotateImage(imagePath, width);
        BitmapUtils.writeToFile(bitmap, imageSavePath);

        getIxlanixApi().uploadImage(new File(imageSavePath), new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                ImageInfo imageInfo = parseObject(data, ImageInfo.class);
                if (onBaseInfoIntercept(imageInfo)) {
                    // The full head-image URL is a fixed host prefix plus the path the upload
                    // response returns in `getData()`.
                    final String headImageUrl = "http://media.example" + imageInfo.getData();
                    getIxlanixApi().saveUserImage(AppContext.getUser_2().getTokenkey(), headImageUrl, new ApiHttpClientCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            dismissLoadingDialog();
                            BaseInfo baseInfo = parseObject(data, BaseInfo.class);
                            if (onBaseInfoIntercept(baseInfo)) {
                                // The cached user, the config entry and the view change only after
                                // the server accepts the save. A rejected save leaves the old
                                // picture in place everywhere.
                                AppContext.getUser_2().setHead_pic(headImageUrl);
                                ConfigUtils.put(SetUserInfoActivity.this, "head_img", headImageUrl);
                                downloadAndSetImage(headImage, headImageUrl, R.drawable.head);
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
     * 跳转
     */
    private void redirect() {
        // `checkNickname` returns null when the field's text is rejected, and the else branch then
        // shows the rule as a toast.
        final String nickname = CheckUtils.checkNickname(this, nicknameText);
        if (nickname != null) {
            showLoadingDialog();
            getIxlanixApi().saveUserName(AppContext.getUser_2().getTokenkey(), nickname, new ApiHttpClientCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    dismissLoadingDialog();
                    BaseInfo baseInfo = parseObject(data, BaseInfo.class);
                    if (onBaseInfoIntercept(baseInfo)) {
                        AppContext.getUser_2().setName(nickname);
                        ConfigUtils.put(SetUserInfoActivity.this, "name", nickname);
                        showToast(baseInfo.getState().getMsg());
                        Intent intent = new Intent();
                        // Example: with extra `check_has_password` true and `isHas_password()`
                        // false, the user goes to `SetPasswordActivity`. With the extra false, or
                        // with a password already set, the user goes to `MainActivity`.
                        if (getIntent().getBooleanExtra("check_has_password", false) && !AppContext.getUser_2().isHas_password()) {
                            intent.setClass(SetUserInfoActivity.this, SetPasswordActivity.class);
                            // The caller's `from_login` flag is passed on, and it defaults to true
                            // when the starting intent lacks it.
                            intent.putExtra("from_login", getIntent().getBooleanExtra("from_login", true));
                        } else {
                            intent.setClass(SetUserInfoActivity.this, MainActivity.class);
                        }
                        startActivity(intent);
                        // Finishing after the start keeps this screen off the back stack, so back
                        // does not return here.
                        finish();
                    }
                }

                @Override
                public void onFailure(String message) {
                    dismissLoadingDialog();
                    onFailureShow(message);
                }
            });
        } else {
            showToast(formatString(R.string.set_nickname_hint, 10));
        }
    }
}
