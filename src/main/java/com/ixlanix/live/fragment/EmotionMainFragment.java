/*
 * Runs a message input bar with an emotion panel. Typing switches between the image-send and
 * message-send buttons, and both buttons forward to listeners set by the host. EmotionKeyboard
 * toggles the emotion panel, and an EmotionComplateFragment is put into that panel's container.
 * The host must call bindToContentView before the view is created, because onCreateView reads
 * contentView. When BIND_OTHER_EDITTEXT is true, contentView must be an EditText, and it takes the
 * place of the fragment's own field.
 */
package com.ixlanix.live.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.BaseFragment;
import com.ixlanix.live.helper.EmotionClickManager;
import com.ixlanix.live.helper.EmotionKeyboard;
import com.ixlanix.live.util.CheckUtils;

/**
 * 表情布局主fragment
 * 
 */

public class EmotionMainFragment extends BaseFragment {

	private EditText messageReplyText;
	private ImageView imageSendButton;
	private Button messageSendButton;
	
	private View contentView;
	private EmotionKeyboard emotionKeyboard;
	private OnMessageSendClickListener onMessageSendClickListener;
	private OnImageSendClickListener onImageSendClickListener;
	
	/**
	 * Set from the BIND_OTHER_EDITTEXT argument; it decides whether emotions go into contentView
	 * or into messageReplyText.
	 */
	private boolean isBindOtherEditText;	

	public static final String BIND_OTHER_EDITTEXT = "bind_other_edittext";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.emotion_main_fragment, container, false);
		
		// getArguments must not be null here; getBoolean gives false when the key is missing.
		isBindOtherEditText = getArguments().getBoolean(BIND_OTHER_EDITTEXT);
		
		messageReplyText = layout.findViewById(R.id.message_reply_text);
		imageSendButton = layout.findViewById(R.id.image_send_button);
		messageSendButton = layout.findViewById(R.id.message_send_button);
		
		messageReplyText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//s为空，即去除首尾空格后还是空的
				if("".equals(s.toString().trim())) {
					imageSendButton.setVisibility(View.VISIBLE);
					messageSendButton.setVisibility(View.GONE);
				} else {
					imageSendButton.setVisibility(View.GONE);
					messageSendButton.setVisibility(View.VISIBLE);
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		imageSendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onImageSendClickListener != null) {
					onImageSendClickListener.onImageSendClick();
				}
			}
		});
		
		messageSendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The value is taken before the field is cleared below, so the listener gets what
				// was typed.
				String sendMessageText = CheckUtils.checkMessageSendText((BaseActivity) getActivity(), messageReplyText);		
				if (onMessageSendClickListener != null) {
					//清空输入框后回调
					messageReplyText.setText(null);
					onMessageSendClickListener.onMessageSendClick(sendMessageText);
				}
			}
		});
		
		// When bound to another field, contentView is cast to EditText, and this throws
		// ClassCastException if it is not one.
		emotionKeyboard = EmotionKeyboard.with(getActivity())
				.setEmotionView(layout.findViewById(R.id.emotion_container))
				.bindToContent(contentView)	
				.bindToEditText(isBindOtherEditText ? (EditText) contentView : messageReplyText)
				.bindToEmotionKeyboardButton((ImageView) layout.findViewById(R.id.message_emotion_button), R.drawable.ic_emotion, R.drawable.ic_keyboard)
				.build();
		
		// The grids built by EmotionComplateFragment take their click listener from
		// EmotionClickManager.getInstance, and the EditText attached here is the same one the
		// keyboard is bound to.
		EmotionClickManager emotionClickManager = EmotionClickManager.getInstance(getActivity());
		if (isBindOtherEditText) {
			emotionClickManager.attachToEditText((EditText) contentView);
			emotionKeyboard.bindToEditText((EditText) contentView);
		} else {
			emotionClickManager.attachToEditText(messageReplyText);		
		}
		
		
		// Uses the activity's fragment manager to fill R.id.emotion_container. Because the replace
		// is added to the back stack, a back press that reaches the manager undoes it.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.emotion_container, EmotionComplateFragment.newInstance(EmotionComplateFragment.class, new Bundle()));
		ft.addToBackStack(null);
		ft.commit();
		
		return layout;
	}

	/**
	 * 将需要点击后隐藏输入法的布局设置进来
	 * @param contentView
	 */
	public void bindToContentView(View contentView) {
		// Must be called before onCreateView, which reads this field while building the keyboard.
		this.contentView = contentView;
	}
	
	public void setOnImageSendClickListener(OnImageSendClickListener onImageSendClickListener) {
		this.onImageSendClickListener = onImageSendClickListener;
	}
	
	/**
	 * 
	 * 消息回调
	 * 
	 *
	 */
	public static interface OnMessageSendClickListener {
		void onMessageSendClick(String sendMessageText);
	}
	
	public void setOnMessageSendClickListener(OnMessageSendClickListener onMessageSendClickListener) {
		this.onMessageSendClickListener = onMessageSendClickListener;
	}	
	
	/**
	 * 
	 * 图片回调
	 * 
	 *
	 */
	public static interface OnImageSendClickListener {
		void onImageSendClick();
	}

	/**
	 * Only valid after onCreateView has built emotionKeyboard; before that, emotionKeyboard is
	 * null and this throws NullPointerException. The result comes straight from
	 * EmotionKeyboard.interceptBackPress.
	 */
	public boolean isInterceptBackPress() {
		return emotionKeyboard.interceptBackPress();
	}
	
	public void hideEmotionKeyboard() {
		emotionKeyboard.hideEmotionKeyboard();
	}
}
