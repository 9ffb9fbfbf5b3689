/*
 * Hosts a single WebView inside a FrameLayout with id common_webview_container that every subclass
 * layout must supply, and keeps it hidden until a page is opened. initView builds the WebView and
 * onCreated configures it: JavaScript and DOM storage on, http(s) navigation kept in place, other
 * schemes handed to onWebViewUrlUnknown, SSL errors cancelled, and page progress driving the
 * loading dialog. JavaScript alert and confirm calls become native dialogs, which are suppressed
 * while the activity is paused through the isCanceled flag. Subclasses call openWebView,
 * reloadWebView and dismissWebView and may override the two URL hooks; onDestroy tears the WebView
 * down.
 */
package com.ixlanix.live.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixlanix.live.R;
import com.ixlanix.live.helper.FileDirManager;
import com.ixlanix.live.util.FileUtils;

/**
 * Subclasses supply a layout containing common_webview_container and may override
 * onWebViewUrlIntercept and onWebViewUrlUnknown; both hooks do nothing by default.
 */
public abstract class BaseWebViewActivity extends TitleBarActivity {

    public static final String TAG = BaseWebViewActivity.class.getSimpleName();

    private FrameLayout webViewContainer;
    private WebView webView;
    /**
     * True from onPause until the next onResume; JavaScript dialogs are not built while it is set.
     */
    private boolean isCanceled;

    public FrameLayout getWebViewContainer() {
        return webViewContainer;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void initView() {
        super.initView();
        // Fails fast with a RuntimeException when the layout lacks the container, rather than
        // failing later at addView.
        if (findViewById(R.id.common_webview_container) == null) {
            throw new RuntimeException(
                    TAG + ": WebViewActivity must contain "
                            + "FrameLayout and its id is common_webview_container.");
        }
        webViewContainer = findViewById(R.id.common_webview_container);
        // Stays hidden until openWebView or reloadWebView makes it visible.
        webViewContainer.setVisibility(View.GONE);
        // Built with the application context instead of the activity and added in code rather than
        // declared in the layout; closeWebView later destroys it and drops the reference.
        webView = new WebView(getApplicationContext());
        webView.clearCache(true);
        webView.clearHistory();
        webViewContainer.addView(webView);
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        // initWebView reads the webView field, so it depends on initView having created it before
        // this point.
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCanceled = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCanceled = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView; after this getWebView() returns null.
        closeWebView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webViewContainer.getVisibility();
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // Adds the "ixlanix-live " prefix so pages can tell this app's requests from a plain
        // browser's.
        settings.setUserAgentString("ixlanix-live " + settings.getUserAgentString());
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLightTouchEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        // The app cache lives under the private web path, the same directory that clearCache
        // empties.
        settings.setAppCachePath(FileDirManager.getPrivateWebPath());
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHapticFeedbackEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Log.e(TAG, "Error code = " + errorCode);
                Log.e(TAG, "Description = " + description);
                Log.e(TAG, "Failing url = " + failingUrl);
                // Any exception thrown by stopLoading inside this error callback is logged and
                // swallowed.
                try {
                    view.stopLoading();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "Should override url = " + url);
                // Any URL starting with "http" (so both http and https) is reloaded in this same
                // WebView. Returning true in both branches means the WebView never navigates on
                // its own: for example "tel:123" reaches onWebViewUrlUnknown and is not loaded.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    return true;
                }

                Log.d(TAG, "Unknown url = " + url);
                onWebViewUrlUnknown(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "Page started url = " + url);
                // Runs for every page start, including pages this client loaded through loadUrl
                // above, so subclasses see each URL.
                onWebViewUrlIntercept(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e(TAG, error.toString());
                // Every SSL error cancels the request instead of proceeding, so that page load
                // fails after logging.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "New progress = " + newProgress);
                // Below 100 the loading dialog is shown on each progress step; at 100 it is
                // dismissed, which pairs with the showLoadingDialog call in openWebView and
                // reloadWebView.
                if (newProgress < 100) {
                    showLoadingDialog();
                }
                if (newProgress >= 100) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The JsResult is cancelled at once, so the page's alert() returns without waiting
                // for the native dialog; the dialog only displays the message and is skipped
                // entirely while paused.
                result.cancel();
                if (!isCanceled) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseWebViewActivity.this);
                    builder.setMessage(message).setPositiveButton(R.string.base_positive_text, null);
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consuming every key, Back included, together with
                            // setCancelable(false) leaves the positive button as the only way to
                            // close the dialog.
                            return true;
                        }
                    });
                    builder.setCancelable(false).create().show();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                // While paused, the else branch cancels the result, so the page's confirm()
                // resolves to false instead of waiting.
                if (!isCanceled) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseWebViewActivity.this);
                    builder.setMessage(message)
                            .setPositiveButton(R.string.base_positive_text,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.confirm();
                                        }
                                    })
                            .setNeutralButton(R.string.base_neutral_text,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.cancel();
                                        }
                                    });
                    // The dialog is cancelable, so an outside touch can still cancel it; this
                    // listener answers the JsResult with cancel on that path as well.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    });
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consumes Back and every other key, so the dialog is left by one of
                            // its two buttons or an outside touch.
                            return true;
                        }
                    });
                    builder.setCancelable(true).create().show();
                } else {
                    result.cancel();
                }
                return true;
            }
        });
    }

    /**
     * Shows the container and the loading dialog before loading; the progress callback dismisses
     * the dialog once the page reaches 100.
     */
    public void openWebView(String url) {
        webViewContainer.setVisibility(View.VISIBLE);
        showLoadingDialog();
        webView.loadUrl(url);
    }

    public void reloadWebView() {
        webViewContainer.setVisibility(View.VISIBLE);
        showLoadingDialog();
        webView.reload();
    }

    /**
     * Hides the container but keeps the WebView and its page, so reloadWebView can show them
     * again.
     */
    public void dismissWebView() {
        webViewContainer.setVisibility(View.GONE);
        dismissLoadingDialog();
    }

    public void closeWebView() {
        dismissWebView();
        // The null check lets closeWebView run more than once, for example from a subclass and
        // again from onDestroy, without touching a destroyed WebView.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Deletes the files under the WebView app cache path and the two WebView database files by
     * name; it does not call webView.clearCache.
     */
    public void clearCache() {
        FileUtils.deleteAllFile(FileDirManager.getPrivateWebPath());
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }

    /**
     * Hook called on every page start; the default does nothing.
     */
    protected void onWebViewUrlIntercept(String url) {

    }

    /**
     * Hook for non-http URLs, which are never loaded; with this empty default such links are
     * ignored.
     */
    protected void onWebViewUrlUnknown(String url) {

    }
}
