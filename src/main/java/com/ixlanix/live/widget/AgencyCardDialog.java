/*
 * A dialog builder that shows one agency member's card: head image, nick name, bind time, phone,
 * real name, group name and share proportion. Callers chain setData and optionally
 * setOnCloseButtonClickListener before the content view is built, because
 * onCreateDialogContentView reads the data at that point. The builder registers itself as the
 * close button's click handler. That handler only forwards the click to
 * OnCloseButtonClickListener; any closing of the dialog is left to the listener.
 */
package com.ixlanix.live.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.widget.dialog.CustomDialog;

public class AgencyCardDialog extends CustomDialog.Builder implements View.OnClickListener {
    public final static String TAG = "AgencyCardDialog";

    private TextView agencyCardCloseButton;
    private ImageView agencyCardHeadImage;
    private TextView agencyCardNickNameText;
    private TextView agencyCardBindTimeText;
    private TextView agencyCardPhoneText;
    private TextView agencyCardRealNameText;
    private TextView agencyCardGroupNameText;
    private TextView agencyCardProportionText;

    /**
     * Must be set before onCreateDialogContentView runs, since that method reads every displayed
     * value from it without a null check.
     */
    private Data data;

    public AgencyCardDialog(BaseActivity activity) {
        super(activity);
    }

    /**
     * Returns this so it can be chained with the other builder calls.
     */
    public AgencyCardDialog setData(Data data) {
        this.data = data;
        return this;
    }

    private OnCloseButtonClickListener onCloseButtonClickListener;

    public AgencyCardDialog setOnCloseButtonClickListener(OnCloseButtonClickListener onCloseButtonClickListener) {
        this.onCloseButtonClickListener = onCloseButtonClickListener;
        return this;
    }

    /**
     * Inflating with attachToRoot false uses parent only for layout parameters; the caller of this
     * method adds the returned view.
     */
    @Override
    public View onCreateDialogContentView(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.custom_dialog_agency_card, parent, false);
        agencyCardCloseButton = contentView.findViewById(R.id.agency_card_close_button);
        agencyCardHeadImage = contentView.findViewById(R.id.agency_card_head_image);
        agencyCardNickNameText = contentView.findViewById(R.id.agency_card_nick_name_text);
        agencyCardBindTimeText = contentView.findViewById(R.id.agency_card_bind_time_text);
        agencyCardPhoneText = contentView.findViewById(R.id.agency_card_phone_text);
        agencyCardRealNameText = contentView.findViewById(R.id.agency_card_real_name_text);
        agencyCardGroupNameText = contentView.findViewById(R.id.agency_card_group_name_text);
        agencyCardProportionText = contentView.findViewById(R.id.agency_card_proportion_text);

        // The builder itself handles the click, so onClick below receives it.
        agencyCardCloseButton.setOnClickListener(this);

        getActivity().loadImage(agencyCardHeadImage, data.getHeadImage());
        agencyCardNickNameText.setText(data.getNickName());
        // The label and the time are joined by one space: a label L and a time T show as "L T".
        agencyCardBindTimeText.setText(getActivity().getString(R.string.agency_card_bind_time_hint) + " " + data.getBindTime());
        agencyCardPhoneText.setText(data.getPhone());
        agencyCardRealNameText.setText(data.getRealName());
        agencyCardGroupNameText.setText(data.getGroupName());
        // Label, number and percent unit are joined with no spaces. A proportion of 15 shows as
        // the label text, then "15", then the unit text.
        agencyCardProportionText.setText(getActivity().getString(R.string.agency_card_proportion_text) +
                data.getProportion() +
                getActivity().getString(R.string.unit_percent_text));

        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Reacts only to the close button's id. With no listener set, the click does nothing.
        if (view.getId() == R.id.agency_card_close_button) {
            if (onCloseButtonClickListener != null) {
                onCloseButtonClickListener.onCloseButtonClick();
            }
        }
    }

    /**
     * Plain holder for one card's values. The string fields start as empty strings, so setText
     * receives "" rather than null unless a setter is given null. The id and groupId values are
     * not read anywhere in this class.
     */
    public static class Data {
        private int id;
        private int groupId;
        private String headImage = "";
        private String nickName = "";
        private String bindTime = "";
        private String phone = "";
        private String realName = "";
        private String groupName = "";
        /**
         * Whole-number proportion, shown before the percent unit text.
         */
        private int proportion;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getBindTime() {
            return bindTime;
        }

        public void setBindTime(String bindTime) {
            this.bindTime = bindTime;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getProportion() {
            return proportion;
        }

        public void setProportion(int proportion) {
            this.proportion = proportion;
        }
    }

    /**
     * Called when the card's close button is clicked.
     */
    public interface OnCloseButtonClickListener {
        void onCloseButtonClick();
    }
}
