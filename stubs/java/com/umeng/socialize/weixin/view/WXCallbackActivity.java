// Stand-in for the Umeng share SDK's Weixin callback activity (com.umeng.socialize.weixin.view),
// which is not served here. Weixin would open it to hand back a sign-in or share result; here
// sign-in and share answer at once (UMShareAPI, ShareAction), so there is nothing to hand back and
// it closes as soon as it opens.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信回调页面
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
