/*
 * Gives each screen one place for server calls, checking results, toasts, loading dialogs,
 * switching fragments, runtime permissions, loading and uploading images, and broadcast receivers.
 * Server JSON is parsed with parseObject and then passed to onBaseInfoIntercept. That method shows
 * the error toast and logs out on token timeout, and the success branch runs only when it returns
 * true. Subclasses react through the empty hooks for loading permissions and uploading images. The
 * toast, the dialog and the receiver helper are built in onCreate and released in onDestroy, so
 * methods that use them must not run before onCreate.
 */
package com.ixlanix.live.base;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.ImageInfo;
import com.ixlanix.live.bean.UserPermissionInfo;
import com.ixlanix.live.helper.FileDirManager;
import com.ixlanix.live.helper.ReceiverHelper;
import com.ixlanix.live.os.ThreadManager;
import com.ixlanix.live.receiver.OnHomePressedListener;
import com.ixlanix.live.receiver.OnNetworkConnectChangedListener;
import com.ixlanix.live.receiver.OnPhoneIncomingListener;
import com.ixlanix.live.receiver.OnPowerKeyListener;
import com.ixlanix.live.receiver.OnPushMessageReceiveListener;
import com.ixlanix.live.receiver.RegisterReceiverListener;
import com.ixlanix.live.util.BitmapUtils;
import com.ixlanix.live.util.ByteUtils;
import com.ixlanix.live.util.FileUtils;
import com.ixlanix.live.util.MdUtils;
import com.ixlanix.live.widget.dialog.CustomToast;
import com.ixlanix.live.widget.dialog.LoadingDialog;
import com.ixlanix.live.widget.listener.OnBaseInfoInterceptListener;
import com.ixlanix.live.widget.listener.OnCustomToastFinishListener;
import com.ixlanix.live.widget.listener.OnDownloadImageListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面基类
 * <p>提供接口对象、返回数据的解析与拦截、提示、加载框、图片加载与上传、权限申请、用户权限加载，
 * 以及各类广播接收器的注册（网络变化的接收器在创建时即注册，其余由子类按需注册，销毁时全部注销）。
 */
public abstract class BaseActivity extends BaseFragmentActivity implements
        OnBaseInfoInterceptListener, OnNetworkConnectChangedListener, RegisterReceiverListener {

    public static final String TAG = "BaseActivity";

    /**
     * 上传图片后服务器返回的是路径，加上媒体主机即为图片地址
     */
    private static final String MEDIA_HOST = "http://media.example";

    /**
     * 运行时权限申请的请求码
     */
    private static final int REQUEST_CODE_PERMISSIONS = 100;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread; getIxlanixApi
     * hands it to IxlanixApi, and onDestroy clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by getIxlanixApi and null until then, so always go through that getter.
     */
    private IxlanixApi ixlanixApi;
    /**
     * Keeps every receiver registered through this activity, so onDestroy can unregister all of
     * them in one call.
     */
    private ReceiverHelper receiverHelper;
    /**
     * Queues messages: showToast pushes a message and then shows it, and onDestroy cancels
     * whatever is left.
     */
    private CustomToast customToast;
    /**
     * One dialog shared by the cancelable and forced variants; its cancelable flag is whatever the
     * last show call set.
     */
    private LoadingDialog loadingDialog;

    /**
     * 权限全部授予后执行的任务
     */
    private Runnable permissionsGrantedTask;

    /**
     * 为 true 时下次 {@link #loadUserPermissions()} 从服务器重新获取用户权限
     */
    private boolean isUpdateUserPermissionsRemote;

    /**
     * 本地图片路径（或已上传的图片地址）与上传后图片地址的对应，上传中的值为 null
     */
    private final Map<String, String> uploadImageMap = new HashMap<>();

    /**
     * {@link #showFragment(int, Fragment, String)} 在各容器中当前显示的 Fragment
     */
    private final Map<Integer, Fragment> shownFragmentMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customToast = new CustomToast(this, CustomToast.LENGTH_SHORT);
        loadingDialog = new LoadingDialog.Builder(this).create();
        // receiverHelper must exist before the next line registers the network receiver through
        // it.
        receiverHelper = new ReceiverHelper(this);
        // Registers this activity itself as the network listener, so onNetworkConnectChanged is
        // called without any subclass registering it.
        registerNetworkConnectChangedReceiver(this);
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered first, so no broadcast is delivered once teardown has begun.
        receiverHelper.unregisterAllReceiver();
        customToast.cancel();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A null token removes every pending callback and message on this handler, so nothing
        // queued runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 返回键：未被拦截时关闭页面
     */
    @Override
    public void onBackPressed() {
        if (!onBackPressIntercept()) {
            close();
        }
    }

    /**
     * 是否拦截返回键：可见的 {@link BaseFragment} 处理了返回事件时返回 true
     */
    public boolean onBackPressIntercept() {
        // Stops at the first visible BaseFragment whose onBackPressed returns true; hidden
        // fragments and other Fragment types are never asked.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment && fragment.isVisible()
                    && ((BaseFragment) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭页面。需要确认等操作的页面覆盖此方法
     */
    public void close() {
        finish();
    }

    public Handler getHandler() {
        return handler;
    }

    public IxlanixApi getIxlanixApi() {
        // Built once with the main-thread handler and reused for the life of the activity.
        if (ixlanixApi == null) {
            ixlanixApi = new IxlanixApi(getHandler());
        }
        return ixlanixApi;
    }

    /******************************************************************
     * JSON
     ******************************************************************/

    /**
     * 解析返回数据，内容不是该类型的 JSON 时返回 null
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            // Any parse exception is logged and becomes null; onBaseInfoIntercept accepts that
            // null and shows the generic error, so callers can pass the result straight in.
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            Log.e(TAG, "parseObject: " + e.getMessage());
            return null;
        }
    }

    /**
     * 解析 JSON 数组，内容不是该类型的数组时返回 null
     */
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        try {
            return JSON.parseArray(text, clazz);
        } catch (Exception e) {
            Log.e(TAG, "parseArray: " + e.getMessage());
            return null;
        }
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * 拦截返回数据：状态码为 {@link IxlanixApi#HTTP_SUCCESS} 时返回 true。
     * 登录超时（{@link IxlanixApi#HTTP_TOKEN_TIMEOUT}）时提示后退出登录，其他状态码提示服务器返回的信息。
     */
    @Override
    public boolean onBaseInfoIntercept(BaseInfo baseInfo) {
        // Null covers both a failed parse and an answer with no state block, and both are treated
        // as an unknown error.
        if (baseInfo == null || baseInfo.getState() == null) {
            showToast(R.string.http_error_unknown);
            return false;
        }
        int code = baseInfo.getState().getCode();
        if (code == IxlanixApi.HTTP_SUCCESS) {
            return true;
        }
        String message = baseInfo.getState().getMsg();
        // An empty server message falls back to the generic error text.
        if (message != null && !"".equals(message)) {
            showToast(message);
        } else {
            showToast(R.string.http_error_unknown);
        }
        // On token timeout the message is still queued first and then the user is logged out;
        // every code other than success returns false.
        if (code == IxlanixApi.HTTP_TOKEN_TIMEOUT) {
            AppContext.logout(this);
        }
        return false;
    }

    /**
     * 请求失败（连接失败或 HTTP 状态码不是 200）时的提示
     */
    public void onFailureShow(String message) {
        Log.e(TAG, "onFailure: " + message);
        showToast(R.string.http_error_unknown);
    }

    /******************************************************************
     * 提示
     ******************************************************************/

    public void showToast(String message) {
        showToast(message, null);
    }

    public void showToast(int messageId) {
        showToast(getString(messageId), null);
    }

    public void showToast(int messageId, OnCustomToastFinishListener finishListener) {
        showToast(getString(messageId), finishListener);
    }

    /**
     * 提示依次排队显示，finishListener 在这条提示消失后调用
     */
    public void showToast(String message, OnCustomToastFinishListener finishListener) {
        customToast.push(CustomToast.obtainMessage(message, finishListener));
        customToast.show();
    }

    public String formatString(int formatId, Object... args) {
        return getString(formatId, args);
    }

    /**
     * 显示可取消的加载框
     */
    public void showLoadingDialog() {
        // The flag is set even when the dialog is already up, so this also makes a forced dialog
        // cancelable. The isFinishing check keeps a window from opening for an activity that is
        // closing.
        loadingDialog.setCancelable(true);
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * 显示不可取消的加载框
     */
    public void showForceLoadingDialog() {
        // Uses the same guard as showLoadingDialog, but back presses and outside taps cannot
        // cancel the dialog until dismissLoadingDialog is called.
        loadingDialog.setCancelable(false);
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /******************************************************************
     * Fragment
     ******************************************************************/

    /**
     * 在容器中显示 fragment（首次显示时以 tag 添加），并隐藏该容器中之前显示的 Fragment
     */
    public void showFragment(int containerViewId, Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each containerViewId remembers the fragment last shown in it, so only that one needs
        // hiding.
        Fragment shownFragment = shownFragmentMap.get(containerViewId);
        // Showing the fragment that is already current skips the hide, so repeating the call is
        // harmless.
        if (shownFragment != null && shownFragment != fragment) {
            transaction.hide(shownFragment);
        }
        // A fragment that is already added, or whose tag the manager already knows, is only shown;
        // otherwise it is added under the tag.
        if (fragment.isAdded() || getSupportFragmentManager().findFragmentByTag(tag) != null) {
            transaction.show(fragment);
        } else {
            transaction.add(containerViewId, fragment, tag);
        }
        shownFragmentMap.put(containerViewId, fragment);
        // commitAllowingStateLoss lets the switch run after onSaveInstanceState without throwing,
        // but the change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /******************************************************************
     * 权限
     ******************************************************************/

    /**
     * 申请运行时权限，全部授予后执行 task
     */
    public void requestPermissions(Runnable task, String... permissions) {
        // Stops checking at the first permission not yet granted; an empty permissions list counts
        // as all granted, so the task runs at once.
        boolean isAllGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted) {
            task.run();
        } else {
            // Only one pending task is kept, so a second request made before the result arrives
            // replaces the first task.
            permissionsGrantedTask = task;
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // The task is taken and cleared before the checks, so a denial drops it for good and
            // it can never run twice.
            Runnable task = permissionsGrantedTask;
            permissionsGrantedTask = null;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // also drops the task.
            if (task != null && grantResults.length > 0) {
                task.run();
            }
        }
    }

    /******************************************************************
     * 用户
     ******************************************************************/

    /**
     * 请服务器退出登录，无论结果如何都清除本地用户并回到登录页
     */
    public void logout() {
        // The forced dialog keeps the user from leaving during the request; both callbacks log out
        // locally, so a failed server call never leaves the user signed in.
        showForceLoadingDialog();
        getIxlanixApi().logout(AppContext.getUser_2().getTokenkey(), new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                dismissLoadingDialog();
                AppContext.logout(BaseActivity.this);
            }

            @Override
            public void onFailure(String message) {
                dismissLoadingDialog();
                AppContext.logout(BaseActivity.this);
            }
        });
    }

    /**
     * 内存中没有用户时（例如从通知栏打开而进程已重启）读取保存的用户，没有可用用户则退出登录
     */
    public void logoutUserEmpty() {
        if (AppContext.isUserEmpty()) {
            AppContext.getUser_2();
        }
    }

    /**
     * 下次 {@link #loadUserPermissions()} 时从服务器重新获取用户权限
     */
    public void setUpdateUserPermissionsRemote() {
        isUpdateUserPermissionsRemote = true;
    }

    /**
     * 加载用户权限：已有且不要求重新获取时直接使用，否则从服务器获取
     */
    public void loadUserPermissions() {
        // The flag wins over the cache: after setUpdateUserPermissionsRemote the server is asked
        // even when permissions are already cached.
        if (!isUpdateUserPermissionsRemote && AppContext.getUserPermission() != null) {
            onLoadUserPermissionsSuccess();
            return;
        }
        getIxlanixApi().getUserPermission(AppContext.getUser_2().getTokenkey(), new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                UserPermissionInfo userPermissionInfo = parseObject(content, UserPermissionInfo.class);
                if (onBaseInfoIntercept(userPermissionInfo)) {
                    // The flag is cleared only after a successful load, so a failed refresh is
                    // retried on the next call.
                    isUpdateUserPermissionsRemote = false;
                    AppContext.setUserPermission(userPermissionInfo.getData());
                    onLoadUserPermissionsSuccess();
                } else {
                    onLoadUserPermissionsFailure();
                }
            }

            @Override
            public void onFailure(String message) {
                onFailureShow(message);
                onLoadUserPermissionsFailure();
            }
        });
    }

    /**
     * Subclass hook: runs synchronously when cached permissions are used, and otherwise from the
     * request callback.
     */
    public void onLoadUserPermissionsSuccess() {
    }

    /**
     * Subclass hook that runs after the error toast from onBaseInfoIntercept or onFailureShow.
     */
    public void onLoadUserPermissionsFailure() {
    }

    /******************************************************************
     * 图片
     ******************************************************************/

    public void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, R.drawable.common_default_image);
    }

    /**
     * 加载网络或本地图片，加载中与失败时显示 defaultImageId
     */
    public void loadImage(ImageView imageView, String url, int defaultImageId) {
        // An empty url never reaches Picasso; the default image is set directly.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultImageId);
            return;
        }
        createRequest(url).placeholder(defaultImageId).error(defaultImageId).into(imageView);
    }

    /**
     * 加载网络或本地图片，按 width x height 居中裁剪
     */
    public void loadImage(ImageView imageView, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.common_default_image);
            return;
        }
        // Unlike the other overloads, a failure here shows the broken-image drawable rather than
        // the placeholder.
        createRequest(url)
                .placeholder(R.drawable.common_default_image)
                .error(R.drawable.common_broken_image)
                .resize(width, height)
                .centerCrop()
                .into(imageView);
    }

    private RequestCreator createRequest(String url) {
        // A string that names an existing file is loaded as a File; anything else goes to Picasso
        // as a url string.
        if (FileUtils.isFileExists(url)) {
            return Picasso.get().load(new File(url));
        }
        return Picasso.get().load(url);
    }

    /**
     * 全屏预览图片，点击关闭
     */
    public void previewImage(ImageView imageView, String url) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView previewImage = new ImageView(this);
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 先显示列表中已加载的图片
        previewImage.setImageDrawable(imageView.getDrawable());
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(previewImage, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        if (!TextUtils.isEmpty(url)) {
            // Once loaded, the full image replaces the copied drawable; with an empty url the
            // copied drawable stays.
            createRequest(url).into(previewImage);
        }
    }

    /**
     * 图片的本地保存路径：以地址（或原路径）的 MD5 命名，保存在私有图片目录
     */
    public String getImageSavedPath(String url) {
        // The same url always gives the same path, which is how downloadAndSetImage finds the copy
        // from an earlier download.
        return FileDirManager.getPrivatePicturePath() + File.separator
                + ByteUtils.byteToHex(MdUtils.md5(url)) + FileDirManager.FILE_TYPE_PNG;
    }

    /**
     * 先显示已保存的图片（没有时显示 defaultImageId），再下载最新的图片并显示
     */
    public void downloadAndSetImage(final ImageView imageView, String url, int defaultImageId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultImageId);
            return;
        }
        String savedPath = getImageSavedPath(url);
        // A missing file is not decoded at all; a file that fails to decode gives null and the
        // default image is shown.
        Bitmap savedBitmap = FileUtils.isFileExists(savedPath) ? BitmapUtils.decodeToBitmap(savedPath) : null;
        if (savedBitmap != null) {
            imageView.setImageBitmap(savedBitmap);
        } else {
            imageView.setImageResource(defaultImageId);
        }
        // The download runs even when a saved copy was shown; a null bitmap leaves the current
        // image in place.
        downloadImage(url, new OnDownloadImageListener() {
            @Override
            public void onDownloadImage(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 下载图片到 {@link #getImageSavedPath(String)}，在后台解码后于主线程回调。本地已有的文件直接解码
     */
    public void downloadImage(final String url, final OnDownloadImageListener listener) {
        if (TextUtils.isEmpty(url)) {
            // Failure is reported synchronously, before this method returns.
            listener.onDownloadImageFailure();
            return;
        }
        // A local path is decoded directly, with no download and no copy to the saved path.
        if (FileUtils.isFileExists(url)) {
            decodeImage(url, listener);
            return;
        }
        // Downloads into the path from getImageSavedPath; the string onSuccess receives is decoded
        // as the file path.
        getIxlanixApi().download(url, getImageSavedPath(url), new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String filePath) {
                decodeImage(filePath, listener);
            }

            @Override
            public void onFailure(String message) {
                Log.e(TAG, "downloadImage: " + message);
                listener.onDownloadImageFailure();
            }
        });
    }

    private void decodeImage(final String filePath, final OnDownloadImageListener listener) {
        // The listener's own decodeToBitmap runs on a ThreadManager thread so the UI thread never
        // decodes, and the result is posted back with runOnUiThread.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = listener.decodeToBitmap(filePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is finishing, the listener gets no call at all, neither
                        // success nor failure.
                        if (!isFinishing()) {
                            listener.onDownloadImage(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 上传图片（不显示加载框）
     */
    public void uploadImage(String imagePath, int type) {
        uploadImage(imagePath, type, false);
    }

    /**
     * 上传图片，结果通过 {@link #onUploadImageSuccess(String)} / {@link #onUploadImageFailure(String)}
     * 以本地路径通知，成功后可由 {@link #getUploadImageUrl(String)} 取得图片地址
     *
     * @param type          {@link IxlanixApi#UPLOAD_IMAGE_TYPE_DEFAULT} 或 {@link IxlanixApi#UPLOAD_IMAGE_TYPE_GOODS}
     * @param isShowLoading 上传期间是否显示不可取消的加载框
     */
    public void uploadImage(final String imagePath, int type, final boolean isShowLoading) {
        // 上传中的图片不重复上传
        if (uploadImageMap.containsKey(imagePath) && uploadImageMap.get(imagePath) == null) {
            // A null value means the path is still uploading, so the call is ignored. A path that
            // already has a url is uploaded again and set back to null until that upload ends.
            return;
        }
        // Null marks the upload as in progress, which checkUploadImage and getUploadImageUrl rely
        // on.
        uploadImageMap.put(imagePath, null);
        if (isShowLoading) {
            showForceLoadingDialog();
        }
        getIxlanixApi().uploadImage(new File(imagePath), type, new ApiHttpClientCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                if (isShowLoading) {
                    dismissLoadingDialog();
                }
                ImageInfo imageInfo = parseObject(content, ImageInfo.class);
                if (onBaseInfoIntercept(imageInfo)) {
                    // The server returns a path, and MEDIA_HOST is put in front of it; for
                    // example, data "/a.png" is stored as MEDIA_HOST + "/a.png".
                    uploadImageMap.put(imagePath, MEDIA_HOST + imageInfo.getData());
                    onUploadImageSuccess(imagePath);
                } else {
                    // Removing the entry on failure lets the same path be uploaded again and stops
                    // checkUploadImage from waiting on it.
                    uploadImageMap.remove(imagePath);
                    onUploadImageFailure(imagePath);
                }
            }

            @Override
            public void onFailure(String message) {
                if (isShowLoading) {
                    dismissLoadingDialog();
                }
                uploadImageMap.remove(imagePath);
                onFailureShow(message);
                onUploadImageFailure(imagePath);
            }
        });
    }

    /**
     * 登记一张已在服务器上的图片，其地址即为它自己
     */
    public void putUploadImageMap(String url) {
        // Maps the url to itself, so getUploadImageUrl returns it and checkUploadImage counts it
        // as done, with no upload.
        uploadImageMap.put(url, url);
    }

    /**
     * 已上传图片的地址，未上传或上传中时为 null
     */
    public String getUploadImageUrl(String imagePath) {
        return uploadImageMap.get(imagePath);
    }

    /**
     * 是否没有上传中的图片
     */
    public boolean checkUploadImage() {
        // For example, {a: url, b: null} gives false while b uploads, and an empty map gives true.
        return !uploadImageMap.containsValue(null);
    }

    /**
     * Called with the local path given to uploadImage; by then getUploadImageUrl already returns
     * the full url.
     */
    public void onUploadImageSuccess(String imagePath) {
    }

    /**
     * Called after the error toast; the path is no longer in the map, so it may be uploaded again.
     */
    public void onUploadImageFailure(String imagePath) {
    }

    /******************************************************************
     * 其他
     ******************************************************************/

    /**
     * 打开拨号界面
     */
    public void call(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 复制文字到剪贴板
     */
    public void copy(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // If there is no clipboard service, nothing is copied; the clip has no label.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /******************************************************************
     * 广播接收器
     ******************************************************************/

    /**
     * 网络连接变化（创建时已注册），子类按需覆盖
     */
    @Override
    public void onNetworkConnectChanged(int type, boolean isConnected) {
    }

    @Override
    public void registerPhoneBroadcastReceiver(OnPhoneIncomingListener onPhoneIncomingListener) {
        // Every registration goes through receiverHelper, so the unregisterAllReceiver call in
        // onDestroy covers it.
        receiverHelper.registerPhoneBroadcastReceiver(onPhoneIncomingListener);
    }

    @Override
    public void registerPowerKeyReceiver(OnPowerKeyListener onPowerKeyListener) {
        receiverHelper.registerPowerKeyReceiver(onPowerKeyListener);
    }

    @Override
    public void registerNetworkConnectChangedReceiver(OnNetworkConnectChangedListener onNetworkConnectChangedListener) {
        receiverHelper.registerNetworkConnectChangedReceiver(onNetworkConnectChangedListener);
    }

    @Override
    public void registerPushMessageReceiver(OnPushMessageReceiveListener onPushMessageReceiveListener) {
        receiverHelper.registerPushMessageReceiver(onPushMessageReceiveListener);
    }

    @Override
    public void registerApkInstallReceiver() {
        receiverHelper.registerApkInstallReceiver();
    }

    @Override
    public void registerHomePressedReceiver(OnHomePressedListener onHomePressedListener) {
        receiverHelper.registerHomePressedReceiver(onHomePressedListener);
    }
}
