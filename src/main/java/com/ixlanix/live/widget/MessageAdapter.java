/*
 * Binds chat messages to RecyclerView rows. Customer messages (is_customer == 1) go on the left
 * and the user's own messages on the right, each as either a text bubble or a masked image. Before
 * each row, formatTime decides whether to show a time header by comparing the message's
 * create_time with the previous item's and with the date held in currentTimeText. Emotion parsing
 * and image download run off the UI thread, and tags on the target views stop late results from
 * landing in a recycled row. Clicks on failed-send icons and images go to an OnActionListener, and
 * row clicks go to the base adapter's item listener.
 */
package com.ixlanix.live.widget;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.MessageInfo;
import com.ixlanix.live.helper.EmotionHelper;
import com.ixlanix.live.os.ThreadManager;
import com.ixlanix.live.util.BitmapUtils;
import com.ixlanix.live.view.EmojiTextView;
import com.ixlanix.live.view.MaskableFrameLayout;
import com.ixlanix.live.widget.adapter.BaseAdapter;
import com.ixlanix.live.widget.listener.OnDownloadImageListener;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter over MessageInfo.DataItem entries; lastTime, createTime and formatTimeText are scratch
 * state that each bind rewrites, so their values only mean something during one bind.
 */
public class MessageAdapter extends BaseAdapter<MessageAdapter.ViewHolder, MessageInfo.DataItem> {

    /**
     * Parses and formats create_time strings; formatTime splits such strings on the single space
     * to compare the date part before it and to show the time part after it.
     */
    public static final SimpleDateFormat CREATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    /**
     * 两次聊天时间间隔大于5分钟
     */
    public static final long MIN_TIME_RANGE = 1000 * 60 * 5;

    /**
     * Parsed milliseconds of the previous item's create_time, or 0 when there is no previous item
     * or it could not be parsed; 0 sends formatTime into its first-message branch.
     */
    private long lastTime;
    /**
     * Parsed milliseconds of the current item's create_time; the formatTime parameter of the same
     * name shadows it, so inside that method it is read as this.createTime.
     */
    private long createTime;
    /**
     * Formatted when the adapter is built and refreshed by appendDataSource; its date part decides
     * which messages count as today and get only their time shown.
     */
    private String currentTimeText = CREATE_TIME_FORMAT.format(new Date());
    /**
     * Header text from the latest formatTime call, or null when the row gets no header.
     */
    private String formatTimeText;

    /**
     * Receives retry and preview clicks; it may stay null, which every click handler below checks
     * before calling it.
     */
    private OnActionListener onActionListener;

    public MessageAdapter(BaseActivity activity, List<MessageInfo.DataItem> dataSource) {
        super(activity, dataSource);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView adds the row itself; each child view is
        // looked up once here and then reused across binds.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.message_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.item = view.findViewById(R.id.message_item);
        viewHolder.itemTime = view.findViewById(R.id.message_item_time);
        viewHolder.itemLeftHeadImage = view.findViewById(R.id.message_item_left_head_image);
        viewHolder.itemLeftTriangle = view.findViewById(R.id.message_item_left_triangle);
        viewHolder.itemRightHeadImage = view.findViewById(R.id.message_item_right_head_image);
        viewHolder.itemRightTriangle = view.findViewById(R.id.message_item_right_triangle);
        viewHolder.itemMessageContainer = view.findViewById(R.id.message_item_message_container);
        viewHolder.itemMessage = view.findViewById(R.id.message_item_message);
        viewHolder.itemResultIcon = view.findViewById(R.id.message_item_result_icon);
        viewHolder.itemImageContainer = view.findViewById(R.id.message_item_image_container);
        viewHolder.itemImageMask = view.findViewById(R.id.message_item_image_mask);
        viewHolder.itemImage = view.findViewById(R.id.message_item_image);
        viewHolder.itemImageResultIcon = view.findViewById(R.id.message_item_image_result_icon);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        formatTimeText = null;

        // The first row, or any non-positive position, has no predecessor, so it is compared with
        // null and gets a header only when it is from today.
        if (position <= 0) {
            formatTimeText = formatTime(getItem(0).getCreate_time(), null);
        } else {
            // Example: previous at 10:00:00 and this one at 10:06:00 on the same day differ by
            // 360000 ms, more than MIN_TIME_RANGE, so a header is shown; at 10:03:00 the result is
            // null and the header is hidden.
            formatTimeText = formatTime(getItem(position).getCreate_time(), getItem(position - 1).getCreate_time());
        }

        // Visibility is set on both paths because the holder may be recycled from a row that had
        // the opposite state.
        if (formatTimeText != null) {
            viewHolder.itemTime.setVisibility(View.VISIBLE);
            viewHolder.itemTime.setText(formatTimeText);
        } else {
            viewHolder.itemTime.setVisibility(View.GONE);
        }

        int messageType = getItem(position).getMsg_type();
        // Only the value 1 marks a customer message; any other value is drawn as the user's own.
        boolean isCustomer = getItem(position).getIs_customer() == 1;

        viewHolder.itemLeftHeadImage.setVisibility(isCustomer ? View.VISIBLE : View.INVISIBLE);
        viewHolder.itemRightHeadImage.setVisibility(isCustomer ? View.INVISIBLE : View.VISIBLE);

        if (isCustomer) {
            // A null or blank head_pic shows the default head drawable instead of starting a load.
            if (getItem(position).getHead_pic() == null || "".equals(getItem(position).getHead_pic().trim())) {
                viewHolder.itemLeftHeadImage.setImageResource(R.drawable.head);
            } else {
                getActivity().loadImage(viewHolder.itemLeftHeadImage, getItem(position).getHead_pic(), R.drawable.head);
            }
        } else {
            // Own messages always show the logged-in user's picture from AppContext rather than
            // the item's head_pic.
            getActivity().loadImage(viewHolder.itemRightHeadImage, AppContext.getUser_2().getHead_pic());
        }

        if (messageType == IxlanixApi.MESSAGE_CONTENT_TYPE_TEXT) { // 文本消息
            viewHolder.itemLeftTriangle.setVisibility(isCustomer ? View.VISIBLE : View.INVISIBLE);
            viewHolder.itemRightTriangle.setVisibility(isCustomer ? View.INVISIBLE : View.VISIBLE);

            viewHolder.itemMessageContainer.setVisibility(View.VISIBLE);
            viewHolder.itemMessageContainer.setGravity(isCustomer ? Gravity.LEFT : Gravity.RIGHT);

            if (isCustomer) {
                viewHolder.itemMessage.setBackgroundResource(R.drawable.button_square_white_normal);
                viewHolder.itemMessage.setTextColor(getActivity().getResources().getColor(R.color.black));
            } else {
                viewHolder.itemMessage.setBackgroundResource(R.drawable.button_square_blue_normal);
                viewHolder.itemMessage.setTextColor(getActivity().getResources().getColor(R.color.white));
            }

            // 在异步线程处理emotion，回到主线程设置显示
            final MessageInfo.DataItem textItem = getItem(position);
            // The item is stored as a tag so the callback below can tell whether this holder has
            // since been rebound to another message.
            viewHolder.itemMessage.setTag(R.id.message_item_message, textItem);
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a ThreadManager worker; only the finished CharSequence is handed
                    // back through runOnUiThread, since views may only be touched on the UI
                    // thread.
                    final CharSequence emotionString = EmotionHelper.process(textItem.getContent());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reference comparison: if the holder was rebound to another item
                            // meanwhile, the tag differs and this stale result is dropped.
                            if (viewHolder.itemMessage.getTag(R.id.message_item_message) == textItem) {
                                viewHolder.itemMessage.setText(emotionString);
                            }
                        }
                    });
                }
            });

            // The retry icon appears only for the user's own messages whose send failed.
            viewHolder.itemResultIcon.setVisibility(isCustomer || !getItem(position).isFailed() ? View.GONE : View.VISIBLE);
            viewHolder.itemResultIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onActionListener != null) {
                        onActionListener.onSendMessageFailedClick(position);
                    }
                }
            });

            // Hides the image part that a recycled image row may have left visible.
            viewHolder.itemImageContainer.setVisibility(View.GONE);
        } else if (messageType == IxlanixApi.MESSAGE_CONTENT_TYPE_IMAGE) { // 图片消息
            viewHolder.itemLeftTriangle.setVisibility(View.GONE);
            viewHolder.itemRightTriangle.setVisibility(View.GONE);

            viewHolder.itemMessageContainer.setVisibility(View.GONE);
            // Clears text, tag and long-click listener left from a text binding; the null tag also
            // makes any pending emotion result for this view fail its check and be discarded.
            viewHolder.itemMessage.setText(null);
            viewHolder.itemMessage.setTag(R.id.message_item_message, null);
            viewHolder.itemMessage.setOnLongClickListener(null);

            viewHolder.itemImageContainer.setVisibility(View.VISIBLE);
            viewHolder.itemImageContainer.setGravity(isCustomer ? Gravity.LEFT : Gravity.RIGHT);

            viewHolder.itemImageResultIcon.setVisibility(isCustomer || !getItem(position).isFailed() ? View.GONE : View.VISIBLE);

            // The mask drawable follows the bubble's side, left for customers and right for own
            // messages.
            viewHolder.itemImageMask.setMask(isCustomer ? R.drawable.message_left_image_mask : R.drawable.message_right_image_mask);

            final String imageContent = getItem(position).getContent();
            // Cleared first so a recycled row does not show the previous image while the download
            // runs.
            viewHolder.itemImage.setImageDrawable(null);
            // The content String itself is the tag; onDownloadImage compares by reference, so only
            // the same instance bound here passes.
            viewHolder.itemImage.setTag(R.id.message_item_image, imageContent);
            getActivity().downloadImage(imageContent, new OnDownloadImageListener() {
                @Override
                public Bitmap decodeToBitmap(String filePath) {
                    // Decodes the downloaded file against a target width of 150 dp, converted to
                    // pixels for this screen.
                    return BitmapUtils.decodeToBitmapByWidth(filePath, getActivity().dip2px(150.0F));
                }

                @Override
                public void onDownloadImage(Bitmap result) {
                    if (viewHolder.itemImage.getTag(R.id.message_item_image) == imageContent) {
                        viewHolder.itemImage.setImageBitmap(result);
                    }
                }
            });

            viewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview is skipped while the item is marked checked.
                    if (onActionListener != null && !getItem(position).isItemChecked()) {
                        onActionListener.onImagePreviewClick(viewHolder.itemImage, getItem(position).getContent());
                    }
                }
            });

            viewHolder.itemImageResultIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onActionListener != null) {
                        onActionListener.onSendImageFailedClick(position);
                    }
                }
            });
        }

        // Read once at bind time, so a listener set on the adapter later reaches this row only
        // after it is rebound.
        final OnItemClickListener onItemClickListener = getOnItemClickListener();

        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void appendDataSource(List<MessageInfo.DataItem> dataSource) {
        super.appendDataSource(dataSource);
        // Refreshes today's date so rows appended later are compared against the current day
        // rather than the one at construction.
        currentTimeText = CREATE_TIME_FORMAT.format(new Date());
    }

    /**
     * Returns the header text for a message, or null for none. With no usable previous time, it
     * returns the time part only for a message dated today and null otherwise. With a previous
     * time, it shows a header when the gap exceeds MIN_TIME_RANGE or the date part changes: just
     * the time for today's messages and the full string for older ones.
     */
    private String formatTime(String createTime, String lastCreateTime) {
        // Both fields are reset so values from the previous call never carry into this one.
        this.createTime = 0;
        this.lastTime = 0;
        try {
            if (createTime != null) {
                this.createTime = CREATE_TIME_FORMAT.parse(createTime).getTime();
                if (lastCreateTime != null) {
                    this.lastTime = CREATE_TIME_FORMAT.parse(lastCreateTime).getTime();
                }
            }
        } catch (ParseException e) {
            // On a parse failure the fields keep what was set before the exception, so an
            // unparsable previous time leaves lastTime at 0 and takes the first-message branch.
            e.printStackTrace();
        }

        if (lastTime <= 0) {
            // 当天的消息只显示时间
            if (createTime != null && currentTimeText.split(" ")[0].equals(createTime.split(" ")[0])) {
                return createTime.split(" ")[1];
            }
        } else {
            // 两次聊天大于5分钟 或 两次聊天日期变更
            if (this.createTime - lastTime > MIN_TIME_RANGE || !createTime.split(" ")[0].equals(lastCreateTime.split(" ")[0])) {
                // 当天的消息只显示时间
                if (currentTimeText.split(" ")[0].equals(createTime.split(" ")[0])) {
                    return createTime.split(" ")[1];
                } else {
                    // A message from an earlier date than today shows the whole yyyy-MM-dd
                    // HH:mm:ss string.
                    return createTime;
                }
            }
        }

        // Reached for same-day messages within five minutes of the previous one, and for a first
        // message not dated today.
        return null;
    }

    /**
     * Holds the views that onCreateViewHolder finds once; the public fields are assigned there
     * rather than in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout item;
        public TextView itemTime;
        public ImageView itemLeftHeadImage;
        public ImageView itemLeftTriangle;
        public ImageView itemRightHeadImage;
        public ImageView itemRightTriangle;
        public LinearLayout itemMessageContainer;
        public EmojiTextView itemMessage;
        public ImageView itemResultIcon;
        public LinearLayout itemImageContainer;
        public MaskableFrameLayout itemImageMask;
        public ImageView itemImage;
        public ImageView itemImageResultIcon;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the host screen to retry failed sends and to open an image preview; the retry
     * callbacks receive the position captured when the row was last bound.
     */
    public interface OnActionListener {
        void onSendMessageFailedClick(int position);

        void onSendImageFailedClick(int position);

        /**
         * Receives the tapped ImageView and the item's content string.
         */
        void onImagePreviewClick(ImageView image, String imageFilePath);
    }
}
