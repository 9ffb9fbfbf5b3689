/*
 * Runs the login screen, which offers SMS-code or password login by phone number plus third-party
 * OAuth login through UMShareAPI for WEIXIN and QQ. The selected tab is recorded only as the
 * disabled state of its tab view; afterTextChanged reads it to enable the login button and login
 * reads it to pick codeLogin or passwordLogin. Every login path ends the same way: parse UserInfo,
 * accept it through onBaseInfoIntercept, stamp the login type, persist it with saveUser into the
 * shared user field, then call redirect. redirect picks the next activity from that user and
 * finishes this one, and onResume takes the same path directly when the intent asks for a stored
 * user to be loaded.
 */
package com.ixlanix.live;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.app.RetrievePasswordActivity;
import com.ixlanix.live.app.SetPasswordActivity;
import com.ixlanix.live.app.SetUserInfoActivity;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.WebViewActivity;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.UserInfo;
import com.ixlanix.live.util.CheckUtils;
import com.ixlanix.live.util.ConfigUtils;
import com.ixlanix.live.util.MdUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 登陆窗口定义
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    public static final String TAG = "LoginActivity";
    /**
     * Length in milliseconds of the indicator slide between tabs; the initial placement in
     * initView uses 0 instead so it jumps without animating.
     */
    private static final int SLIDE_IMAGE_DURATION = 300;
    /**
     * 倒计时（秒）
     */
    private static final int COUNT_DOWN_INIT = 60;
    /**
     * 验证码登陆按钮
     */
    private TextView codeLoginTab;
    /**
     * 密码登陆按钮
     */
    private TextView passwordLoginTab;
    /**
     * 验证码登陆表单
     */
    private LinearLayout codeLoginTabContainer;
    /**
     * 密码登陆表单
     */
    private LinearLayout passwordLoginTabContainer;
    /**
     * 登陆Tab选中向左滑动图片
     */
    private ImageView slideImage;
    /**
     * Absolute translationX of the slide image under each tab, computed once in initView from the
     * screen width and reused as the start and end points of every tab animation.
     */
    private float codeLoginTabPosition;
    private float passwordLoginTabPosition;
    /**
     * 登录手机号
     */
    private EditText mobilePhoneText;
    /**
     * 短信验证码
     */
    private EditText captchaCodeText;
    /**
     * 获取短信验证码按钮
     */
    private TextView getCaptchaCodeButton;
    /**
     * 密码
     */
    private EditText passwordText;
    /**
     * 显示隐藏密码：显示时输入类型为145，隐藏时为129
     */
    private CheckBox passwordEyeSwitchButton;
    /**
     * 登录按钮
     */
    private Button loginButton;
    /**
     * 微信登陆
     */
    private ImageView weixinLoginButton;
    /**
     * QQ登陆
     */
    private ImageView qqLoginButton;
    /**
     * 重置密码按钮
     */
    private TextView retrievePasswordButton;
    /**
     * 服务信息按钮
     */
    private TextView serviceInfo;
    /**
     * 当前倒计数
     */
    private int currentCountDown = COUNT_DOWN_INIT;
    /**
     * 手机号
     */
    private String mobilePhone;
    /**
     * 当前登录用户
     */
    private UserInfo.Data user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
    }

    @Override
    protected void initView() {
        super.initView();
        codeLoginTab = this.findViewById(R.id.code_login_tab);
        passwordLoginTab = this.findViewById(R.id.password_login_tab);
        codeLoginTabContainer = this.findViewById(R.id.code_login_tab_container);
        passwordLoginTabContainer = this.findViewById(R.id.password_login_tab_container);
        slideImage = this.findViewById(R.id.login_slide_image);
        mobilePhoneText = this.findViewById(R.id.login_mobile_phone_text);
        captchaCodeText = this.findViewById(R.id.captcha_code_text);
        getCaptchaCodeButton = this.findViewById(R.id.get_captcha_code_button);
        passwordText = this.findViewById(R.id.login_password_text);
        passwordEyeSwitchButton = this.findViewById(R.id.login_password_eye_switch_button);
        loginButton = this.findViewById(R.id.login_button);
        weixinLoginButton = this.findViewById(R.id.weixin_login_button);
        qqLoginButton = this.findViewById(R.id.qq_login_button);
        retrievePasswordButton = this.findViewById(R.id.retrieve_password_button);
        serviceInfo = this.findViewById(R.id.service_info);
        codeLoginTab.setOnClickListener(this);
        passwordLoginTab.setOnClickListener(this);
        mobilePhoneText.addTextChangedListener(this);
        getCaptchaCodeButton.setOnClickListener(this);
        captchaCodeText.addTextChangedListener(this);
        captchaCodeText.setOnEditorActionListener(this);
        passwordText.addTextChangedListener(this);
        passwordText.setOnEditorActionListener(this);
        passwordEyeSwitchButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        retrievePasswordButton.setOnClickListener(this);
        // The area between the two side margins is split into two equal slots and the indicator,
        // assumed to be itemHeight wide, is centred in the first slot. For example with a 1080 px
        // screen, blankMedium 32 and itemHeight 96: slideImageSpace = (1080 - 64) / 2 = 508,
        // codeLoginTabPosition = 32 + 254 - 48 = 238 and passwordLoginTabPosition = 238 + 508 =
        // 746. Integer division happens before the result is stored as a float.
        int blankMedium = this.getResources().getDimensionPixelOffset(R.dimen.blank_medium);
        int itemHeight = this.getResources().getDimensionPixelOffset(R.dimen.item_height);
        int slideImageSpace = (getScreenWidth() - blankMedium * 2) / 2;
        codeLoginTabPosition = blankMedium + slideImageSpace / 2 - itemHeight / 2;
        passwordLoginTabPosition = codeLoginTabPosition + slideImageSpace;
        ObjectAnimator.ofFloat(slideImage, "translationX", 0, codeLoginTabPosition).setDuration(0).start();
        // The disabled tab is the selected one; starting with the code tab disabled makes SMS-code
        // login the default mode for afterTextChanged and login.
        codeLoginTab.setEnabled(false);
        passwordLoginTab.setEnabled(true);
        serviceInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceInfo.getPaint().setAntiAlias(true);
        serviceInfo.setOnClickListener(this);
        // Prefills the number saved by the last login attempt and puts focus on the password
        // field; without a saved number focus goes to the phone field.
        mobilePhone = ConfigUtils.loadMobilePhone(this);
        if (mobilePhone != null) {
            mobilePhoneText.setText(mobilePhone);
            passwordText.requestFocus();
        } else {
            mobilePhoneText.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当前用户重定向
        if (this.getIntent().getBooleanExtra("load_user", false)) {
            if (loadUser()) {
                redirect();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.code_login_tab: {
                codeLoginTab.setEnabled(false);
                passwordLoginTab.setEnabled(true);
                // Both the animation start and end are given explicitly, so the indicator lands on
                // the right tab even if it was mid-slide.
                ObjectAnimator.ofFloat(slideImage, "translationX", passwordLoginTabPosition, codeLoginTabPosition).setDuration(SLIDE_IMAGE_DURATION).start();
                codeLoginTab.setTextColor(this.getResources().getColor(R.color.text));
                passwordLoginTab.setTextColor(this.getResources().getColor(R.color.text_hint));
                codeLoginTabContainer.setVisibility(LinearLayout.VISIBLE);
                passwordLoginTabContainer.setVisibility(LinearLayout.INVISIBLE);
                // Re-runs the button-enabling check for the form just shown; afterTextChanged
                // ignores its argument and rereads every field, so the Editable passed here does
                // not matter.
                this.afterTextChanged(captchaCodeText.getText());
                break;
            }
            case R.id.password_login_tab: {
                codeLoginTab.setEnabled(true);
                passwordLoginTab.setEnabled(false);
                ObjectAnimator.ofFloat(slideImage, "translationX", codeLoginTabPosition, passwordLoginTabPosition).setDuration(SLIDE_IMAGE_DURATION).start();
                codeLoginTab.setTextColor(this.getResources().getColor(R.color.text_hint));
                passwordLoginTab.setTextColor(this.getResources().getColor(R.color.text));
                codeLoginTabContainer.setVisibility(LinearLayout.INVISIBLE);
                passwordLoginTabContainer.setVisibility(LinearLayout.VISIBLE);
                this.afterTextChanged(passwordText.getText());
                break;
            }
            case R.id.get_captcha_code_button: {
                getLoginCode();
                break;
            }
            case R.id.login_password_eye_switch_button: {
                if (passwordEyeSwitchButton.isChecked()) {
                    // The checkbox state is read after the click has toggled it, so checked means
                    // show the password as plain text and unchecked means mask it again.
                    passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            }
            case R.id.login_button: {
                login();
                break;
            }
            case R.id.weixin_login_button: {
                // OAuth is only started when the target app is installed; otherwise a toast names
                // the missing app and nothing else happens.
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    getOauthLoginData(SHARE_MEDIA.WEIXIN);
                } else {
                    showToast(formatString(R.string.login_not_install_hint, getString(R.string.weixin)));
                }
                break;
            }
            case R.id.qq_login_button: {
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    getOauthLoginData(SHARE_MEDIA.QQ);
                } else {
                    showToast(formatString(R.string.login_not_install_hint, getString(R.string.qq)));
                }
                break;
            }
            case R.id.retrieve_password_button: {
                intent = new Intent(this, RetrievePasswordActivity.class);
                this.startActivity(intent);
                break;
            }
            // Opens the in-app web page for the service terms, passing the title text and page
            // address as extras that WebViewActivity reads.
            case R.id.service_info: {
                intent = new Intent();
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("title_bar_text", getString(R.string.service_info_text));
                intent.putExtra("common_web_view_url", "http://www.live-service.example/mobile/service");
                this.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results back to UMShareAPI so the authorization started by doOauthVerify in
        // getOauthLoginData can reach its UMAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Shared by all three text fields. The button is enabled only when the trimmed phone is
        // non-empty and the field of the currently selected tab (captcha for code mode, password
        // for password mode) is non-empty; in every other case it is disabled.
        if (!"".equals(mobilePhoneText.getText().toString().trim())) {
            if (!codeLoginTab.isEnabled() && !"".equals(captchaCodeText.getText().toString().trim())) {
                loginButton.setEnabled(true);
            } else if (!passwordLoginTab.isEnabled() && !"".equals(passwordText.getText().toString().trim())) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Done action triggers login; returning false leaves the event unconsumed so the
        // default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login();
        }
        return false;
    }

    /**
     * 获取登陆验证码
     */
    private void getLoginCode() {
        // CheckUtils returns null for an invalid number, in which case neither the countdown nor
        // the request starts.
        String mobilePhone = CheckUtils.checkMobilePhone(this, mobilePhoneText);
        if (mobilePhone != null) {
            // Disabling the button keeps a second tap from posting another countdown runnable
            // while one is running, since both would decrement the shared currentCountDown.
            getCaptchaCodeButton.setEnabled(false);
            getCaptchaCodeButton.setTextColor(this.getResources().getColor(R.color.text));
            // The countdown starts before the request is sent and runs regardless of its result.
            // The runnable reposts itself every 1000 ms: it shows 60s, 59s ... 1s while
            // decrementing, and on the run where the count has reached 0 it re-enables the button,
            // restores its text and colour, and resets the count to 60, so the button stays locked
            // for about 60 seconds.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (currentCountDown > 0) {
                        getCaptchaCodeButton.setText(currentCountDown + "s");
                        getHandler().postDelayed(this, 1000);
                        currentCountDown--;
                    } else {
                        getCaptchaCodeButton.setEnabled(true);
                        getCaptchaCodeButton.setTextColor(LoginActivity.this.getResources().getColor(R.color.main));
                        getCaptchaCodeButton.setText(R.string.get_captcha_code_text);
                        currentCountDown = COUNT_DOWN_INIT;
                    }
                }
            });
            this.getIxlanixApi().getLoginCode(mobilePhone, new ApiHttpClientCallBack<String>() {
                @Override
                public void onSuccess(final String content) {
                    BaseInfo baseInfo = BaseActivity.parseObject(content, BaseInfo.class);
                    // A successful response still shows the server message as a toast; failures
                    // are toasted inside onBaseInfoIntercept.
                    if (onBaseInfoIntercept(baseInfo)) {
                        showToast(baseInfo.getState().getMsg());
                    }
                }

                @Override
                public void onFailure(final String content) {
                    onFailureShow(content);
                }
            });
        }
    }

    /**
     * 登陆：获取手机号和登陆验证码
     */
    private void login() {
        // Stores the validated number in the field that codeLogin and passwordLogin send, and
        // saves it for prefilling next time before the code or password is even checked.
        mobilePhone = CheckUtils.checkMobilePhone(this, mobilePhoneText);
        if (mobilePhone != null) {
            // 保存最后一次登陆手机号
            ConfigUtils.saveMobilePhone(this, mobilePhone);
            // The mode comes from which tab is disabled, matching the rule in afterTextChanged.
            if (!codeLoginTab.isEnabled()) {
                codeLogin();
            } else if (!passwordLoginTab.isEnabled()) {
                passwordLogin();
            }
        }
    }

    /**
     * 验证码登陆
     */
    private void codeLogin() {
        String captchaCode = CheckUtils.checkCaptchaCode(this, captchaCodeText);
        if (captchaCode != null) {
            // The loading dialog is dismissed first in both callbacks so it never stays open after
            // the request ends.
            showLoadingDialog();
            // deviceToken：设备编号
            this.getIxlanixApi().codeLogin(mobilePhone, captchaCode, AppContext.getDeviceToken(), new ApiHttpClientCallBack<String>() {
                @Override
                public void onSuccess(final String content) {
                    dismissLoadingDialog();
                    UserInfo userInfo = parseObject(content, UserInfo.class);
                    if (onBaseInfoIntercept(userInfo)) {
                        // Phone-number logins, by code or password, are recorded with login type
                        // 0.
                        userInfo.getData().setLogin_type(0);
                        if (saveUser(userInfo.getData())) {
                            // Only code login passes true, so a user who has never set a password
                            // is sent to SetPasswordActivity, or SetUserInfoActivity is told to
                            // check it.
                            redirect(true);
                        }
                    }
                }

                @Override
                public void onFailure(final String content) {
                    dismissLoadingDialog();
                    onFailureShow(content);
                }
            });
        }
    }

    /**
     * 密码登陆
     */
    private void passwordLogin() {
        String password = CheckUtils.checkUserPassword(this, passwordText);
        if (password != null) {
            showLoadingDialog();
            // The password is hashed with MdUtils.messageMd5 before it is sent; the plain text is
            // not passed to the API.
            this.getIxlanixApi().passwordLogin(mobilePhone, MdUtils.messageMd5(password), AppContext.getDeviceToken(), new ApiHttpClientCallBack<String>() {
                @Override
                public void onSuccess(final String content) {
                    dismissLoadingDialog();
                    UserInfo userInfo = parseObject(content, UserInfo.class);
                    if (onBaseInfoIntercept(userInfo)) {
                        userInfo.getData().setLogin_type(0);
                        if (saveUser(userInfo.getData())) {
                            redirect();
                        }
                    }
                }

                @Override
                public void onFailure(final String content) {
                    dismissLoadingDialog();
                    onFailureShow(content);
                }
            });
        }
    }

    /**
     * 获取认证登陆信息
     *
     * @param platform 【微信：WEIXIN；QQ：QQ】
     */
    private void getOauthLoginData(final SHARE_MEDIA platform) {
        // Starts third-party authorization; the result arrives in the listener, which depends on
        // onActivityResult forwarding to UMShareAPI.
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                // 授权开始的回调
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // 会在用户授权完成之后回调这里，根据平台的media返回判断是什么平台，根据data回调来获取用户信息
                if (SHARE_MEDIA.WEIXIN == platform || SHARE_MEDIA.QQ == platform) {
                    // Platforms can return the token under either accessToken or access_token, so
                    // the second key is tried when the first is absent.
                    String openid = data.get("openid");
                    String accessToken = data.get("accessToken");
                    if (accessToken == null) {
                        accessToken = data.get("access_token");
                    }
                    // Converts the platform into the numeric login type the server expects; the
                    // same number is later stored on the user.
                    if (SHARE_MEDIA.WEIXIN == platform) {
                        oauthLogin(2, openid, accessToken);
                    } else if (SHARE_MEDIA.QQ == platform) {
                        oauthLogin(1, openid, accessToken);
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // 发生错误的回调
                showToast(t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // 授权取消的回调
            }
        });
    }

    /**
     * 授权登陆
     *
     * @param loginType 【微信：2；QQ：1】
     * @param openid   授权平台返回的openid
     * @param token    授权平台返回的access token
     */
    private void oauthLogin(final int loginType, String openid, String token) {
        // When either value is missing no request is made and nothing is shown to the user.
        if (openid != null && token != null) {
            showLoadingDialog();
            // deviceToken：设备编号
            this.getIxlanixApi().oauthLogin(String.valueOf(loginType), openid, token, AppContext.getDeviceToken(), new ApiHttpClientCallBack<String>() {
                @Override
                public void onSuccess(final String content) {
                    dismissLoadingDialog();
                    UserInfo userInfo = parseObject(content, UserInfo.class);
                    if (onBaseInfoIntercept(userInfo)) {
                        // Unlike the phone logins, the stored type is the platform number that was
                        // passed in.
                        userInfo.getData().setLogin_type(loginType);
                        if (saveUser(userInfo.getData())) {
                            redirect();
                        }
                    }
                }

                @Override
                public void onFailure(final String content) {
                    dismissLoadingDialog();
                    onFailureShow(content);
                }
            });
        }
    }

    /**
     * 加载当前用户
     */
    private boolean loadUser() {
        // Fills the user field that redirect reads and publishes the user through AppContext;
        // returns false when nothing is stored, so no redirect follows.
        user = ConfigUtils.loadUser(this);
        if (user != null) {
            AppContext.setUser(user);
            return true;
        }
        return false;
    }

    /**
     * 存储当前用户
     *
     * @param user 用户信息
     */
    private boolean saveUser(UserInfo.Data user) {
        // The field is assigned even when null or when saving fails; redirect is only called on a
        // true result, so that state is not acted on.
        this.user = user;
        if (user != null) {
            // AppContext is updated only after storage reports success, so the app-wide user and
            // the stored user stay in step.
            if (ConfigUtils.saveUser(this, user, true)) {
                AppContext.setUser(user);
                return true;
            }
        }
        return false;
    }

    /**
     * 重定向Activity
     */
    private void redirect() {
        redirect(false);
    }

    /**
     * 重定向
     *
     * @param checkHasPassword 是否检查用户已设置密码
     */
    private void redirect(boolean checkHasPassword) {
        // Does nothing when no user is set. An empty or null name always goes to
        // SetUserInfoActivity first, carrying the password-check flag forward; otherwise a user
        // without a password goes to SetPasswordActivity only when checking was asked for, and
        // everyone else goes to MainActivity. This activity is finished in every case, so Back
        // does not return to the login form.
        if (user != null) {
            Intent intent = new Intent();
            if (user.getName() == null || "".equals(user.getName())) {
                intent.setClass(this, SetUserInfoActivity.class);
                intent.putExtra("from_login", true);
                intent.putExtra("check_has_password", checkHasPassword);
            } else {
                if (checkHasPassword && !user.isHas_password()) {
                    intent.setClass(this, SetPasswordActivity.class);
                    intent.putExtra("from_login", true);
                } else {
                    intent.setClass(this, MainActivity.class);
                }
            }
            this.startActivity(intent);
            this.finish();
        }
    }

    @Override
    public boolean onBaseInfoIntercept(final BaseInfo baseInfo) {
        // A null response returns false without a toast. Only state code 10200 counts as success;
        // any other code shows the server message, or a generic unknown-error string when the
        // message is null, and returns false so the caller stops.
        if (baseInfo != null) {
            if (baseInfo.getState().getCode() == 10200) {
                return true;
            }
            if (baseInfo.getState().getMsg() != null) {
                showToast(baseInfo.getState().getMsg());
            } else {
                showToast(R.string.http_error_unknown);
            }
        }
        return false;
    }

}
