/*
 * Shows a bottom sheet with three actions for sharing an invitation card. The weixin share button
 * reports code 3 to the optional OnShareClickListener and then starts a share of shareInfo through
 * SharePickerDialog with the same code, the invitation card button only reports code 9, and the
 * cancel button cancels the dialog. Both share buttons dismiss the dialog before anything else.
 * getShareMiniProgramUrl builds a path carrying the given sid as a query parameter.
 */
package com.ixlanix.live.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.ShareInfo;
import com.ixlanix.live.widget.dialog.SharePickerDialog;

public class InvitationCardSharePickerDialog extends Dialog {

    public static final String TAG = "InvitationCardSharePickerDialog";

    public InvitationCardSharePickerDialog(BaseActivity context) {
        super(context, R.style.Theme_Dialog_CustomDialog);
    }

    /**
     * For sid 42 this returns "pages/video?sid=42"; the int needs no encoding.
     */
    public static String getShareMiniProgramUrl(int sid) {
        return "pages/video?sid=" + sid;
    }

    public static class Builder {

        private BaseActivity baseActivity;
        private ShareInfo shareInfo;
        private SharePickerDialog.OnShareClickListener onShareClickListener;

        /**
         * shareInfo can be replaced later through setShareInfo, and the share button reads the
         * field at click time, so the latest value is used.
         */
        public Builder(BaseActivity baseActivity, ShareInfo shareInfo) {
            this.baseActivity = baseActivity;
            this.shareInfo = shareInfo;
        }

        public Builder setOnShareClickListener(SharePickerDialog.OnShareClickListener listener) {
            this.onShareClickListener = listener;
            return this;
        }

        public Builder setShareInfo(ShareInfo info) {
            this.shareInfo = info;
            return this;
        }

        public InvitationCardSharePickerDialog create() {
            final InvitationCardSharePickerDialog dialog = new InvitationCardSharePickerDialog(baseActivity);
            View layout = LayoutInflater.from(baseActivity).inflate(
                    R.layout.custom_dialog_invitation_card_share_picker, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            layout.findViewById(R.id.share_weixin_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onShareClickListener != null) {
                        // The listener hears about the share before it starts, and the share runs
                        // whether or not a listener is set.
                        onShareClickListener.onShareClick(3);
                    }

                    new SharePickerDialog(baseActivity).shareTo(shareInfo, 3);
                }
            });

            layout.findViewById(R.id.share_invitation_card_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onShareClickListener != null) {
                        // Unlike the share button this one starts nothing itself; what code 9
                        // leads to is left entirely to the listener.
                        onShareClickListener.onShareClick(9);
                    }
                }
            });

            layout.findViewById(R.id.share_picker_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            // Back press or a tap outside cancels the dialog just as the cancel button does.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);

            // 设置弹窗位置和大小
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.SlideFromBottomAnimations);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            return dialog;
        }

    }

}
