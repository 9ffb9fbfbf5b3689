/*
 * Builds an invitation card screen, captures the rendered card as a JPEG in the private picture
 * directory and hands that file to SharePickerDialog for sharing. The intent extra keyed by TAG
 * selects the mode. Agency mode draws a QR code locally from the user's bind URL and shows a
 * rounded avatar. Proxy mode asks the server for a QR code image URL, downloads it and hides the
 * logo and QQ buttons. Both modes centre the QR code on a scaled background bitmap.
 * loadProxyQRCodeImageSuccess decides whether gaining window focus re-captures the card, and
 * onClick captures it on demand when no file path exists yet.
 */
package com.ixlanix.live.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.TitleBarActivity;
import com.ixlanix.live.bean.ProxyQRCodeInfo;
import com.ixlanix.live.bean.ShareInfo;
import com.ixlanix.live.helper.FileDirManager;
import com.ixlanix.live.util.BitmapUtils;
import com.ixlanix.live.util.FileUtils;
import com.ixlanix.live.util.QRCodeUtils;
import com.ixlanix.live.widget.dialog.SharePickerDialog;
import com.ixlanix.live.widget.listener.OnDownloadImageListener;

import java.io.File;

public class InvitationCardActivity extends TitleBarActivity implements View.OnClickListener {

	public static final String TAG = InvitationCardActivity.class.getSimpleName();

	/**
	 * Values read from the intent extra under TAG; any other value matches neither case in
	 * initView, so neither mode's view setup runs.
	 */
	public static final int TYPE_AGENCY = 0;
	public static final int TYPE_PROXY = 1;

	/**
	 * Size of the composed QR bitmap; with the 400 by 400 code this leaves a 75 pixel margin on
	 * every side, since (550 - 400) / 2 = 75.
	 */
	private static final int QRCODE_IMAGE_BACKGROUND_WIDTH = 550;
	private static final int QRCODE_IMAGE_BACKGROUND_HEIGHT = 550;

	private static final int QRCODE_IMAGE_WIDTH = 400;
	private static final int QRCODE_IMAGE_HEIGHT = 400;

	private RelativeLayout invitationCardContainer;
	private ImageView invitationQRCodeImage;
	private ImageView invitationLogoImage;
	private TextView invitationCardHintText;
	private TextView invitationCardTitleText;
	private TextView invitationCardDescriptionText;

	private TextView shareWeixinButton;
	private TextView shareWeixinCircleButton;
	private TextView shareQQButton;
	private TextView shareQZoneButton;

	private int invitationCardType;

	/**
	 * Lets onWindowFocusChanged capture the card. It is true at once in agency mode, but in proxy
	 * mode it only turns true after a valid QR bitmap has been downloaded.
	 */
	private boolean loadProxyQRCodeImageSuccess;

	/**
	 * Stays null until saveInvitationCardImage first runs; onClick checks it to decide whether a
	 * capture is needed before sharing.
	 */
	private String invitationCardImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_card);
		getTitleBar().setTitleText(R.string.share_invitation_card_text);
		// A missing extra falls back to TYPE_AGENCY; initView switches on this value.
		invitationCardType = this.getIntent().getIntExtra(TAG, TYPE_AGENCY);
	}

	@Override
	protected void initView() {
		super.initView();
		invitationCardContainer = findViewById(R.id.invitation_card_container);
		invitationQRCodeImage = findViewById(R.id.invitation_qr_code_image);
		invitationLogoImage = findViewById(R.id.invitation_logo_image);
		invitationCardHintText = findViewById(R.id.invitation_card_hint_text);
		invitationCardTitleText = findViewById(R.id.invitation_card_title_text);
		invitationCardDescriptionText = findViewById(R.id.invitation_card_description_text);

		shareWeixinButton = findViewById(R.id.share_weixin_button);
		shareWeixinCircleButton = findViewById(R.id.share_weixin_circle_button);
		shareQQButton = findViewById(R.id.share_qq_button);
		shareQZoneButton = findViewById(R.id.share_qzone_button);

		// share target types passed to SharePickerDialog.shareTo
		shareWeixinButton.setTag(1);
		shareWeixinCircleButton.setTag(2);
		shareQQButton.setTag(4);
		shareQZoneButton.setTag(5);

		// onClick casts each tag to Integer, so any view given this listener needs an Integer tag.
		shareWeixinButton.setOnClickListener(this);
		shareWeixinCircleButton.setOnClickListener(this);
		shareQQButton.setOnClickListener(this);
		shareQZoneButton.setOnClickListener(this);

		switch (invitationCardType) {
		case TYPE_AGENCY:
			initAgencyView();
			break;
		case TYPE_PROXY:
			initProxyView();
			break;
		}
	}

	private void initAgencyView() {
		// The agency card needs no network wait, so capturing on focus is allowed immediately.
		loadProxyQRCodeImageSuccess = true;
		invitationCardHintText.setText(formatString(R.string.invitation_card_hint, getString(R.string.user_permission_agency_text)));
		SpannableString spannableString = new SpannableString(
				formatString(R.string.invitation_card_agency_title, AppContext.getUser_2().getName()));
		// Colours the last name-length characters. This marks the name only when the format string
		// puts the name at the end; for example, a 20 character title with a 4 character name
		// colours indexes 16 to 20.
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.red)),
				spannableString.length() - AppContext.getUser_2().getName().length(), spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		invitationCardTitleText.setText(spannableString);
		invitationCardDescriptionText.setText(R.string.invitation_card_agency_description);

		invitationQRCodeImage.setImageBitmap(getInvitationQRCodeImage());

		// When the avatar URL is null or empty, nothing is downloaded and the logo keeps whatever
		// the layout gives it.
		if (AppContext.getUser_2().getHead_pic() != null && !"".equals(AppContext.getUser_2().getHead_pic())) {
			downloadImage(AppContext.getUser_2().getHead_pic(), new OnDownloadImageListener() {

				@Override
				public void onDownloadImage(Bitmap bitmap) {
					// Measuring with UNSPECIFIED gives the view's own size before layout, and the
					// avatar is then centre-cropped to that size and given rounded corners.
					invitationLogoImage.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					int width = invitationLogoImage.getMeasuredWidth();
					int height = invitationLogoImage.getMeasuredHeight();
					int radius = getResources().getDimensionPixelOffset(R.dimen.radius_small);
					invitationLogoImage.setImageBitmap(BitmapUtils.createRoundedCornerBitmap(ThumbnailUtils.extractThumbnail(bitmap, width, height), radius));
				}

			});
		}
	}

	private void initProxyView() {
		// Capturing waits until the proxy QR code download has been attempted.
		loadProxyQRCodeImageSuccess = false;
		invitationCardHintText.setText(formatString(R.string.invitation_card_hint, getString(R.string.user_permission_proxy_text)));
		SpannableString spannableString = new SpannableString(
				formatString(R.string.invitation_card_proxy_title, AppContext.getUser_2().getName()));
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.red)),
				spannableString.length() - AppContext.getUser_2().getName().length(), spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		invitationCardTitleText.setText(spannableString);

		invitationCardDescriptionText.setText(R.string.invitation_card_proxy_description);
		invitationLogoImage.setVisibility(View.GONE);

		// Proxy cards can only be shared through the two remaining buttons.
		shareQQButton.setVisibility(View.GONE);
		shareQZoneButton.setVisibility(View.GONE);

		loadProxyQRCodeImage();
	}

	@Override
	public void onClick(View v) {
		int shareType = (Integer) v.getTag();
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setShareImage(true);
		// Covers a click that arrives before any capture has happened, for example when the proxy
		// request failed.
		if (invitationCardImagePath == null) {
			saveInvitationCardImage();
		}
		shareInfo.setThumbUrl(invitationCardImagePath);
		new SharePickerDialog(this).shareTo(shareInfo, shareType);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SharePickerDialog.release(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharePickerDialog.handleActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each time the window regains focus, such as on returning from a share screen, the card
		// is captured again and the file is overwritten.
		if (loadProxyQRCodeImageSuccess && hasFocus) {
			saveInvitationCardImage();
		}
	}

	/**
	 * Decodes the background and scales it to exactly 550 by 550, recycling the decoded source. It
	 * then draws a 400 by 400 QR code of the bind URL at offset (75, 75). If there is no user or
	 * no URL, only the background is returned.
	 */
	private Bitmap getInvitationQRCodeImage() {
		Bitmap qrCodeBackground = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.invitation_card_qr_code_background),
				QRCODE_IMAGE_BACKGROUND_WIDTH, QRCODE_IMAGE_BACKGROUND_HEIGHT, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		Bitmap qrCodeImage = null;
		if (AppContext.getUser_2() != null && AppContext.getUser_2().getBind_account_url() != null) {
			qrCodeImage = QRCodeUtils.createQRCodeImage(AppContext.getUser_2().getBind_account_url(), QRCODE_IMAGE_WIDTH, QRCODE_IMAGE_HEIGHT);
		}

		Bitmap newQRCodeImage = Bitmap.createBitmap(QRCODE_IMAGE_BACKGROUND_WIDTH, QRCODE_IMAGE_BACKGROUND_HEIGHT, Bitmap.Config.ARGB_8888);

		Canvas qrCodeCanvas = new Canvas(newQRCodeImage);
		qrCodeCanvas.drawColor(android.graphics.Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		qrCodeCanvas.drawBitmap(qrCodeBackground, new Matrix(), paint);

		if (qrCodeImage != null) {
			// The offsets come from the background's real size; extractThumbnail returns the
			// requested dimensions, so both offsets are 75.
			qrCodeCanvas.drawBitmap(qrCodeImage, (qrCodeBackground.getWidth() - QRCODE_IMAGE_WIDTH) / 2, (qrCodeBackground.getHeight() - QRCODE_IMAGE_HEIGHT) / 2, paint);
		}

		return newQRCodeImage;
	}

	/**
	 * Shows the bare background first so the card isn't empty during the request. On success, and
	 * only if onBaseInfoIntercept accepts the response, it downloads the server's QR image and
	 * composes it onto that background. Both download outcomes end in a capture.
	 */
	private void loadProxyQRCodeImage() {
		// Declared final so the download callback can reuse the same background as the base of the
		// composed image.
		final Bitmap invitationCardQRCodeBackground = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.invitation_card_qr_code_background),
				QRCODE_IMAGE_BACKGROUND_WIDTH, QRCODE_IMAGE_BACKGROUND_HEIGHT, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		invitationQRCodeImage.setImageBitmap(invitationCardQRCodeBackground);
		showForceLoadingDialog();
		getIxlanixApi().getProxyQRCode(AppContext.getUser_2().getUid(), new ApiHttpClientCallBack<String>() {

			@Override
			public void onSuccess(String data) {
				dismissLoadingDialog();
				ProxyQRCodeInfo proxyQRCodeInfo = BaseActivity.parseObject(data, ProxyQRCodeInfo.class);
				if (onBaseInfoIntercept(proxyQRCodeInfo)) {

					downloadImage(proxyQRCodeInfo.getData().getUrl(), new OnDownloadImageListener() {

						@Override
						public void onDownloadImage(Bitmap bitmap) {
							// If the bitmap is null or empty, the card keeps the plain background
							// and the flag stays false, but the card is still captured below.
							if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
								loadProxyQRCodeImageSuccess = true;
								// OPTIONS_RECYCLE_INPUT recycles the downloaded bitmap, so only
								// qrCodeImage may be used after this line.
								Bitmap qrCodeImage = ThumbnailUtils.extractThumbnail(bitmap, QRCODE_IMAGE_WIDTH, QRCODE_IMAGE_HEIGHT, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

								Bitmap newQRCodeImage = Bitmap.createBitmap(QRCODE_IMAGE_BACKGROUND_WIDTH, QRCODE_IMAGE_BACKGROUND_HEIGHT, Bitmap.Config.ARGB_8888);

								Canvas qrCodeCanvas = new Canvas(newQRCodeImage);
								qrCodeCanvas.drawColor(android.graphics.Color.TRANSPARENT);
								Paint paint = new Paint();
								paint.setAntiAlias(true);
								qrCodeCanvas.drawBitmap(invitationCardQRCodeBackground, new Matrix(), paint);

								qrCodeCanvas.drawBitmap(qrCodeImage, (invitationCardQRCodeBackground.getWidth() - QRCODE_IMAGE_WIDTH) / 2, (invitationCardQRCodeBackground.getHeight() - QRCODE_IMAGE_HEIGHT) / 2,
										paint);

								invitationQRCodeImage.setImageBitmap(newQRCodeImage);
							}

							saveInvitationCardImage();
						}

						@Override
						public void onDownloadImageFailure() {
							saveInvitationCardImage();
						}

					});

				}
			}

			@Override
			public void onFailure(String errorMessage) {
				dismissLoadingDialog();
			}

		});
	}

	/**
	 * Always writes to the same file name, so each capture replaces the previous one. Deleting the
	 * file first ensures the write starts without the old file.
	 */
	public void saveInvitationCardImage() {
		File invitationCardImagePathFile = new File(FileDirManager.getPrivatePictureDir(), "invitation_card.jpg");
		invitationCardImagePath = invitationCardImagePathFile.getAbsolutePath();

		// Needed before getDrawingCache can return the container's rendered bitmap.
		invitationCardContainer.setDrawingCacheEnabled(true);

		FileUtils.deleteFile(invitationCardImagePath);

		BitmapUtils.writeToFile(invitationCardContainer.getDrawingCache(), invitationCardImagePath, 20);
		FileUtils.scanFile(this, invitationCardImagePathFile);

		// Turning the cache off and destroying it makes the next capture render the container
		// afresh instead of reusing the old bitmap.
		invitationCardContainer.setDrawingCacheEnabled(false);
		invitationCardContainer.destroyDrawingCache();
	}

}
