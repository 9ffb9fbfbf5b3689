/*
 * Shows a bottom-sheet share picker and sends content to WeChat, WeChat Moments, a WeChat mini
 * program, QQ or QZone through the Umeng UMShareAPI. The nested Builder inflates the picker and
 * binds each button to an ITEM_ code. A click dismisses the dialog, notifies OnShareClickListener,
 * then calls shareTo, which checks the target app with isInstall and picks image, mini-program or
 * web sharing from the ShareInfo. Thumbnails given by URL are downloaded first, so sharing can
 * finish after shareTo returns. The dialog is itself the UMShareListener and turns Umeng callbacks
 * into RESULT_ codes for OnShareResultListener.
 */
package com.ixlanix.live.widget.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.ShareInfo;
import com.ixlanix.live.helper.FileDirManager;
import com.ixlanix.live.util.BitmapUtils;
import com.ixlanix.live.util.DateUtils;
import com.ixlanix.live.widget.listener.OnDownloadImageListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SharePickerDialog extends Dialog implements UMShareListener {
    public static final String TAG = SharePickerDialog.class.getSimpleName();

    /**
     * Mini-program thumbnail budget in kilobytes; it is multiplied by 1024 before reaching
     * bitmap2Bytes, giving 30720 bytes.
     */
    public static final int MINI_PROGRAM_IMAGE_MAX_KB = 30;

    /**
     * Codes passed to OnShareResultListener.onShareResult by the Umeng callbacks below.
     */
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_CANCEL = 0;
    public static final int RESULT_START = 1;
    public static final int RESULT_SUCCESS = 2;

    private BaseActivity baseActivity;
    /**
     * Null when the one-argument constructor is used, and then the callbacks report nothing.
     */
    private OnShareResultListener onShareResultListener;

    public SharePickerDialog(BaseActivity baseActivity) {
        super(baseActivity, R.style.Theme_Dialog_CustomDialog);
        this.baseActivity = baseActivity;
    }

    public SharePickerDialog(BaseActivity baseActivity, OnShareResultListener onShareResultListener) {
        super(baseActivity, R.style.Theme_Dialog_CustomDialog);
        this.baseActivity = baseActivity;
        this.onShareResultListener = onShareResultListener;
    }

    /**
     * Item codes carried by picker buttons and passed to shareTo and OnShareClickListener;
     * ITEM_NONE is also the default value of the builder's custom item fields, which hides those
     * buttons.
     */
    public static final int ITEM_NONE = 0;
    public static final int ITEM_WEIXIN = 1;
    public static final int ITEM_WEIXIN_CIRCLE = 2;
    public static final int ITEM_MINI_PROGRAM = 3;
    public static final int ITEM_QQ = 4;
    public static final int ITEM_QZONE = 5;
    public static final int ITEM_COPY_LINK = 6;
    public static final int ITEM_EDIT = 7;
    public static final int ITEM_DELETE = 8;
    public static final int ITEM_INVITATION_CARD = 9;

    /**
     * Maps the item code to a Umeng platform and dispatches. ITEM_MINI_PROGRAM uses the WEIXIN
     * platform but a different media type; ITEM_COPY_LINK only copies the URL and shows a toast;
     * ITEM_EDIT, ITEM_DELETE, ITEM_INVITATION_CARD and ITEM_NONE return here without sharing, so
     * they act only through OnShareClickListener.
     */
    public void shareTo(final ShareInfo shareInfo, final int shareType) {
        SHARE_MEDIA sharePlatform = null;
        switch (shareType) {
            case ITEM_WEIXIN:
                sharePlatform = SHARE_MEDIA.WEIXIN;
                break;
            case ITEM_MINI_PROGRAM:
                sharePlatform = SHARE_MEDIA.WEIXIN;
                break;
            case ITEM_WEIXIN_CIRCLE:
                sharePlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case ITEM_QQ:
                sharePlatform = SHARE_MEDIA.QQ;
                break;
            case ITEM_QZONE:
                sharePlatform = SHARE_MEDIA.QZONE;
                break;
            case ITEM_COPY_LINK:
                baseActivity.copy(shareInfo.getUrl());
                baseActivity.showToast(baseActivity.getString(R.string.copy_success));
                return;
            default:
                return;
        }
        final SHARE_MEDIA shareMedia = sharePlatform;

        // isInstall shows its own toast when the app is missing, so nothing else is reported in
        // that case.
        if (isInstall(baseActivity, shareType)) {
            // A null or empty URL means there is no link to share; only an image share can happen,
            // and only when the info is flagged as an image, otherwise the call does nothing.
            if (shareInfo.getUrl() == null || "".equals(shareInfo.getUrl())) {
                //网络图片，本地图片
                if (shareInfo.isShareImage()) {
                    shareToImage(shareInfo, sharePlatform);
                }
                return;
            }

            // thumbUrl wins over thumbImage. If both are null, no branch runs, and neither a share
            // nor an error toast follows.
            if (ITEM_MINI_PROGRAM == shareType) {
                if (shareInfo.getThumbUrl() != null) {
                    // The download is asynchronous; shareToMin runs in the listener callback,
                    // after shareTo has returned.
                    baseActivity.downloadImage(shareInfo.getThumbUrl(), new OnDownloadImageListener() {
                        @Override
                        public void onDownloadImage(Bitmap bitmap) {
                            shareToMin(shareInfo, shareMedia, bitmap, shareInfo.getThumbCoverIcon());
                        }
                    });
                } else if (shareInfo.getThumbImage() != null) {
                    shareToMin(shareInfo, shareMedia, shareInfo.getThumbImage(), shareInfo.getThumbCoverIcon());
                }
            } else if (shareInfo.getThumbUrl() != null) {
                baseActivity.downloadImage(shareInfo.getThumbUrl(), new OnDownloadImageListener() {
                    @Override
                    public void onDownloadImage(Bitmap bitmap) {
                        shareToWeb(shareInfo, shareMedia, bitmap, shareInfo.getThumbCoverIcon());
                    }
                });
            } else if (shareInfo.getThumbImage() != null) {
                shareToWeb(shareInfo, shareMedia, shareInfo.getThumbImage(), shareInfo.getThumbCoverIcon());
            }
        }
    }

    /**
     * A positive shareCoverIcon is treated as a drawable resource id and decoded into the cover
     * bitmap; zero or a negative value means no cover.
     */
    public void shareToMin(final ShareInfo info, final SHARE_MEDIA sharePlatform, Bitmap shareImage, int shareCoverIcon) {
        if (shareCoverIcon > 0) {
            shareToMin(info, sharePlatform, shareImage, BitmapUtils.decodeToBitmap(baseActivity.getResources(), shareCoverIcon));
        } else {
            shareToMin(info, sharePlatform, shareImage, (Bitmap) null);
        }
    }

    /**
     * Builds a UMMin card. With no cover the thumbnail is scaled to 500x400; with a cover both
     * sides come from the cover width in a 5:4 ratio, so a 120 px wide cover gives 600x480, and
     * BitmapUtils.addBitmap then combines the cover with the scaled image. The result is encoded
     * by bitmap2Bytes against the 30 KB budget. A null image, or one with zero width or height,
     * ends in an error toast instead of a share.
     */
    public void shareToMin(final ShareInfo info, final SHARE_MEDIA sharePlatform, Bitmap shareImage, Bitmap shareCoverImage) {
        if (shareImage != null && shareImage.getWidth() > 0 && shareImage.getHeight() > 0) {
            int thumbWidth = 500;
            int thumbHeight = 400;
            if (shareCoverImage != null) {
                thumbWidth = shareCoverImage.getWidth() * 5;
                thumbHeight = shareCoverImage.getWidth() * 4;
            }

            UMMin min = new UMMin(info.getUrl());
// 小程序消息title
            min.setTitle(info.getTitle());
// 小程序消息描述
            min.setDescription(info.getDescription());
            if (shareCoverImage != null) {
                min.setThumb(new UMImage(baseActivity, bitmap2Bytes(BitmapUtils.addBitmap(BitmapUtils.scaleBitmap(shareImage, thumbWidth, thumbHeight, false), shareCoverImage), MINI_PROGRAM_IMAGE_MAX_KB * 1024)));
            } else {
                min.setThumb(new UMImage(baseActivity, bitmap2Bytes(BitmapUtils.scaleBitmap(shareImage, thumbWidth, thumbHeight, false), MINI_PROGRAM_IMAGE_MAX_KB * 1024)));
            }
//小程序页面路径
            min.setPath(info.getMiniProgramUrl());
//原始id
            min.setUserName(AppContext.getUser_2().getWx_ghid());
            // Umeng reports the outcome to this dialog's UMShareListener methods.
            new ShareAction(baseActivity).setPlatform(sharePlatform).withMedia(min).setCallback(SharePickerDialog.this).share();
        } else {
            baseActivity.showToast(R.string.share_fail_image_error);
        }
    }

    /**
     * Resolves the cover the same way as the int overload of shareToMin.
     */
    public void shareToWeb(final ShareInfo shareInfo, final SHARE_MEDIA sharePlatform, Bitmap shareImage, final int shareCoverIcon) {
        if (shareCoverIcon > 0) {
            shareToWeb(shareInfo, sharePlatform, shareImage, BitmapUtils.decodeToBitmap(baseActivity.getResources(), shareCoverIcon));
        } else {
            shareToWeb(shareInfo, sharePlatform, shareImage, (Bitmap) null);
        }
    }

    /**
     * Builds a UMWeb link card with a square thumbnail whose side is the head_image_width
     * dimension, with the cover combined onto it when present. A null or zero-sized image ends in
     * an error toast.
     */
    public void shareToWeb(final ShareInfo shareInfo, final SHARE_MEDIA sharePlatform, Bitmap shareImage, final Bitmap shareCoverImage) {
        if (shareImage != null && shareImage.getWidth() > 0 && shareImage.getHeight() > 0) {
            // Wrapping the work in a Runnable lets it either run at once or be handed to
            // requestPermissions for QQ and QZone.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    int thumbWidth = baseActivity.getResources().getDimensionPixelOffset(R.dimen.head_image_width);
                    int thumbHeight = baseActivity.getResources().getDimensionPixelOffset(R.dimen.head_image_width);

                    UMWeb web = new UMWeb(shareInfo.getUrl());
                    // 标题
                    web.setTitle(shareInfo.getTitle());
                    //描述
                    web.setDescription(shareInfo.getDescription());
                    //网页的缩略图
                    //与缩放图片合成
                    if (shareCoverImage != null) {
                        web.setThumb(new UMImage(baseActivity, BitmapUtils.addBitmap(BitmapUtils.scaleBitmap(shareImage, thumbWidth, thumbHeight), shareCoverImage)));
                    } else {
                        web.setThumb(new UMImage(baseActivity, BitmapUtils.scaleBitmap(shareImage, thumbWidth, thumbHeight)));
                    }

                    new ShareAction(baseActivity).setPlatform(sharePlatform).withMedia(web).setCallback(SharePickerDialog.this).share();
                }
            };

            //QQ Zone 需要手动授权 WRITE_EXTERNAL_STORAGE 权限
            if (SHARE_MEDIA.QQ == sharePlatform || SHARE_MEDIA.QZONE == sharePlatform) {
                baseActivity.requestPermissions(runnable, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                // WeChat and Moments share immediately on the calling thread.
                runnable.run();
            }
        } else {
            baseActivity.showToast(R.string.share_fail_image_error);
        }
    }

    /**
     * The whole image share runs inside requestPermissions for every platform, not only QQ, since
     * an in-memory image is written to a file first.
     */
    public void shareToImage(final ShareInfo shareInfo, final SHARE_MEDIA sharePlatform) {
        /**
         * QQ需要手动授权 WRITE_EXTERNAL_STORAGE 权限
         */
        baseActivity.requestPermissions(new Runnable() {
            @Override
            public void run() {
                UMImage umImage = null;
                if (shareInfo.getThumbUrl() != null) {
                    //http://,https://网络图片
                    if (shareInfo.getThumbUrl().toLowerCase().startsWith("http://") || shareInfo.getThumbUrl().toLowerCase().startsWith("https://")) {
                        umImage = new UMImage(baseActivity, shareInfo.getThumbUrl());
                    } else {//本地图片
                        umImage = new UMImage(baseActivity, new File(shareInfo.getThumbUrl()));//本地图片(文件)
                    }
                } else if (shareInfo.getThumbImage() != null) {
                    // An in-memory thumbImage is written as a PNG named by the current time in the
                    // private pictures directory, and that file is what gets shared.
                    String path = FileDirManager.getPrivatePicturePath() + File.separator + DateUtils.currentTime() + ".png";
                    BitmapUtils.writeToFile(shareInfo.getThumbImage(), path);
                    umImage = new UMImage(baseActivity, new File(path));//本地图片(文件)
                }

                // umImage stays null only when both thumbUrl and thumbImage are null.
                if (umImage != null) {
                    umImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                    umImage.compressFormat = Bitmap.CompressFormat.JPEG;

                    new ShareAction(baseActivity).setPlatform(sharePlatform).withMedia(umImage).setCallback(SharePickerDialog.this).share();
                } else {
                    baseActivity.showToast(R.string.share_fail_image_error);
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Called by Umeng when a share begins; reported as RESULT_START.
     */
    @Override
    public void onStart(SHARE_MEDIA platform) {
        if (onShareResultListener != null) {
            onShareResultListener.onShareResult(RESULT_START);
        }
    }

    /**
     * Only success shows a toast; cancel and error reach the listener alone.
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
        baseActivity.showToast(R.string.share_success);
        if (onShareResultListener != null) {
            onShareResultListener.onShareResult(RESULT_SUCCESS);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        if (onShareResultListener != null) {
            onShareResultListener.onShareResult(RESULT_CANCEL);
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The Throwable is not passed on; the listener sees only RESULT_ERROR.
        if (onShareResultListener != null) {
            onShareResultListener.onShareResult(RESULT_ERROR);
        }
    }

    /**
     * Static helper that forwards an activity result to the UMShareAPI instance for the same
     * activity.
     */
    public static void handleActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the UMShareAPI resources held for the given activity.
     */
    public static void release(BaseActivity activity) {
        UMShareAPI.get(activity).release();
    }

    /**
     * Returns whether the app for the item code is installed, and shows a not-installed toast
     * naming the app when it is not. WeChat and Moments both name WeChat, and QZone passes when
     * either QQ or QZone is installed. Any other code returns false with no toast, so
     * ITEM_COPY_LINK has to be handled before this is called, as shareTo does.
     */
    public static boolean isInstall(BaseActivity activity, int shareType) {
        switch (shareType) {
            case SharePickerDialog.ITEM_WEIXIN:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    return true;
                } else {
                    activity.showToast(activity.formatString(R.string.share_not_install_hint, activity.getString(R.string.weixin)));
                }
                break;
            case SharePickerDialog.ITEM_WEIXIN_CIRCLE:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    return true;
                } else {
                    activity.showToast(activity.formatString(R.string.share_not_install_hint, activity.getString(R.string.weixin)));
                }
                break;
            case SharePickerDialog.ITEM_MINI_PROGRAM:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    return true;
                } else {
                    activity.showToast(activity.formatString(R.string.share_not_install_hint, activity.getString(R.string.weixin)));
                }
                break;
            case SharePickerDialog.ITEM_QQ:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                    return true;
                } else {
                    activity.showToast(activity.formatString(R.string.share_not_install_hint, activity.getString(R.string.qq)));
                }
                break;
            case SharePickerDialog.ITEM_QZONE:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ) || UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QZONE)) {
                    return true;
                } else {
                    activity.showToast(activity.formatString(R.string.share_not_install_hint, activity.getString(R.string.qzone)));
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Encodes the bitmap while trying to stay within maxSize bytes. The first attempt is PNG,
     * whose quality value is ignored; while the output is too large it switches to JPEG at quality
     * 100, 90 and down to 20. Example: with maxSize 30720, an image whose PNG is 80 KB is
     * re-encoded at JPEG 100, then 90, until one fits; if JPEG 20 is still larger, those bytes are
     * returned anyway.
     */
    public static byte[] bitmap2Bytes(Bitmap bm, int maxSize) {
        int size = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, size, baos);
        // size drops by 10 after each compress, so the size != 10 test ends the loop right after
        // the quality 20 attempt.
        while (baos.toByteArray().length > maxSize && size != 10) {
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, size, baos);
            size -= 10;
        }
        return baos.toByteArray();
    }

    public interface OnShareResultListener {
        /**
         * Receives one of the RESULT_ codes.
         */
        void onShareResult(int result);
    }

    /**
     * Collects the share content, listeners and up to three custom item codes, then create builds
     * the dialog. Click handlers read this builder's shareInfo and onShareClickListener when a
     * button is clicked, so setting them after create still affects later clicks.
     */
    public static class Builder {
        private BaseActivity baseActivity;
        private ShareInfo shareInfo;
        /**
         * When true, the WeChat button shares as a mini program instead of a web link.
         */
        private boolean isShareWeixinToMiniProgram;
        private OnShareClickListener onShareClickListener;
        private OnShareResultListener onShareResultListener;
        /**
         * Item codes for the three custom slots; left unset they stay 0, which is ITEM_NONE, and
         * the slot is hidden.
         */
        private int customItem1Type;
        private int customItem2Type;
        private int customItem3Type;

        public Builder(BaseActivity baseActivity, ShareInfo shareInfo) {
            this.baseActivity = baseActivity;
            this.shareInfo = shareInfo;
        }

        public Builder setOnShareClickListener(OnShareClickListener onShareClickListener) {
            this.onShareClickListener = onShareClickListener;
            return this;
        }

        public Builder setOnShareResultListener(OnShareResultListener onShareResultListener) {
            this.onShareResultListener = onShareResultListener;
            return this;
        }

        public Builder setShareInfo(ShareInfo shareInfo) {
            this.shareInfo = shareInfo;
            return this;
        }

        public Builder setShareWeixinToMiniProgram(boolean shareWeixinToMiniProgram) {
            isShareWeixinToMiniProgram = shareWeixinToMiniProgram;
            return this;
        }

        public Builder setCustomItem1Type(int customItem1Type) {
            this.customItem1Type = customItem1Type;
            return this;
        }

        public Builder setCustomItem2Type(int customItem2Type) {
            this.customItem2Type = customItem2Type;
            return this;
        }

        public Builder setCustomItem3Type(int customItem3Type) {
            this.customItem3Type = customItem3Type;
            return this;
        }

        public SharePickerDialog create() {
            // onShareResultListener is copied into the dialog here, so changing it on the builder
            // later does not affect this dialog.
            final SharePickerDialog dialog = new SharePickerDialog(baseActivity, onShareResultListener);
            View layout = LayoutInflater.from(baseActivity).inflate(R.layout.custom_dialog_share_picker, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The WeChat button carries ITEM_MINI_PROGRAM or ITEM_WEIXIN, depending on the flag
            // when create runs.
            setShareItemClickListener(layout.findViewById(R.id.share_weixin_button), dialog, isShareWeixinToMiniProgram ? ITEM_MINI_PROGRAM : ITEM_WEIXIN);
            setShareItemClickListener(layout.findViewById(R.id.share_weixin_circle_button), dialog, ITEM_WEIXIN_CIRCLE);
            setShareItemClickListener(layout.findViewById(R.id.share_qq_button), dialog, ITEM_QQ);
            setShareItemClickListener(layout.findViewById(R.id.share_qzone_button), dialog, ITEM_QZONE);
            setShareItemClickListener(layout.findViewById(R.id.share_copy_link_button), dialog, ITEM_COPY_LINK);
            setShareCustomItem(layout.findViewById(R.id.share_custom1_button), dialog, customItem1Type);
            setShareCustomItem(layout.findViewById(R.id.share_custom2_button), dialog, customItem2Type);
            setShareCustomItem(layout.findViewById(R.id.share_custom3_button), dialog, customItem3Type);

            layout.findViewById(R.id.share_picker_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);
            // Docks the dialog to the bottom of the screen at full width and content height, with
            // a slide-from-bottom animation.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.SlideFromBottomAnimations);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
            return dialog;
        }

        /**
         * ITEM_NONE makes the slot INVISIBLE, so it keeps its space; the three supported codes get
         * an icon, label and click handler; any other code leaves the button as inflated, with no
         * handler.
         */
        private void setShareCustomItem(View button, SharePickerDialog dialog, int type) {
            switch (type) {
                case ITEM_NONE:
                    button.setVisibility(View.INVISIBLE);
                    break;
                case ITEM_EDIT:
                    setShareCustomItemIcon((TextView) button, R.drawable.share_edit, R.string.share_edit_text);
                    setShareItemClickListener(button, dialog, ITEM_EDIT);
                    break;
                case ITEM_DELETE:
                    setShareCustomItemIcon((TextView) button, R.drawable.share_delete, R.string.share_delete_text);
                    setShareItemClickListener(button, dialog, ITEM_DELETE);
                    break;
                case ITEM_INVITATION_CARD:
                    setShareCustomItemIcon((TextView) button, R.drawable.share_invitation_card, R.string.share_invitation_card_text);
                    setShareItemClickListener(button, dialog, ITEM_INVITATION_CARD);
                    break;
                default:
                    break;
            }
        }

        private void setShareCustomItemIcon(TextView textView, int drawableRes, int stringRes) {
            Drawable drawable = baseActivity.getResources().getDrawable(drawableRes);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; left at zero bounds the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setCompoundDrawablePadding(baseActivity.getResources().getDimensionPixelOffset(R.dimen.blank_small));
            textView.setText(stringRes);
        }

        /**
         * On click the dialog is dismissed, the click listener gets the item code, and then
         * shareTo runs with the builder's current shareInfo.
         */
        private void setShareItemClickListener(View view, final SharePickerDialog dialog, final int shareType) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onShareClickListener != null) {
                        onShareClickListener.onShareClick(shareType);
                    }
                    dialog.shareTo(shareInfo, shareType);
                }
            });
        }
    }

    public interface OnShareClickListener {
        /**
         * Gets the item code on each button click, before shareTo runs; this is the only effect of
         * ITEM_EDIT, ITEM_DELETE and ITEM_INVITATION_CARD.
         */
        void onShareClick(int shareType);
    }
}
