/*
 * Shows a small dialog whose image spins while it is visible. The Builder inflates the loading
 * layout, hands its image view to the dialog and registers listeners. Showing the dialog then
 * starts the spin animation, and dismissing or canceling it stops the animation. start() loads a
 * fresh animation each time, and the overridden cancel() stops the animation as well.
 */
package com.ixlanix.live.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlanix.live.R;

public class LoadingDialog extends Dialog {

    public static final String TAG = "LoadingDialog";

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Dialog_CustomDialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Set by the Builder. Without it, start() throws, and that exception is caught and cancels the
     * dialog.
     */
    private ImageView loadingImage;
    private Animation loadingAnimation;


    public ImageView getLoadingImage() {
        return loadingImage;
    }

    public void setLoadingImage(ImageView loadingImage) {
        this.loadingImage = loadingImage;
    }

    public Animation getLoadingAnimation() {
        return loadingAnimation;
    }

    public void setLoadingAnimation(Animation loadingAnimation) {
        this.loadingAnimation = loadingAnimation;
    }

    /**
     * Loads a new animation on every call, so a reshown dialog never resumes an animation that was
     * canceled earlier. Any failure, such as a missing image view, cancels the dialog.
     */
    public void start() {
        try {
            loadingAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.common_spinner);
            loadingAnimation.reset();
            loadingImage.clearAnimation();
            loadingImage.startAnimation(loadingAnimation);
        } catch (Exception e) {
            cancel();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void cancel() {
        // Stops the animation on top of the normal cancel path. The Builder's cancel listener
        // stops it again, which is harmless because cancelAnimation only cancels and clears.
        super.cancel();
        cancelAnimation();
    }

    public void cancelAnimation() {
        // Both null checks make it safe to call this before start() or before an image view is
        // set.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
    }

    public static class Builder {

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Create the custom dialog
         */
        public LoadingDialog create() {

            // Uses the loading theme instead of the default custom dialog theme.
            final LoadingDialog loadingDialog = new LoadingDialog(context, R.style.Theme_Dialog_LoadingDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.common_loading, null);

            RelativeLayout loadingView = view.findViewById(R.id.common_loading_view);
            ImageView loadingImageView = view.findViewById(R.id.common_loading_image);

            loadingDialog.setCancelable(true);
            loadingDialog.setLoadingImage(loadingImageView);
            loadingDialog.setContentView(loadingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The animation starts only once the dialog is actually shown, through this show
            // listener.
            loadingDialog.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    loadingDialog.start();
                }
            });
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadingDialog.cancelAnimation();
                }
            });
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loadingDialog.cancelAnimation();
                }
            });
            return loadingDialog;
        }
    }
}
