/*
 * Shows agencies in a RecyclerView and opens a card dialog for the tapped one, with buttons to
 * move it to another group or delete it. For each agency it builds an AgencyCardDialog.Data that
 * combines the agency's fields with the name and proportion of its group. The group is looked up
 * by id in the group list passed to the constructor. Rows are bound from this card list by
 * position, so the constructor and appendDataSource each add one card per new item. The dialog
 * buttons only report to the OnActionListener, and dismissAgencyCardDialog closes the dialog from
 * outside.
 */
package com.ixlanix.live.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.AgencyGroupListInfo;
import com.ixlanix.live.bean.AgencyListInfo;
import com.ixlanix.live.widget.adapter.BaseAdapter;
import com.ixlanix.live.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class AgencyListAdapter extends BaseAdapter<AgencyListAdapter.ViewHolder, AgencyListInfo.DataItem> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout item;
        public ImageView itemHeadImage;
        public TextView itemName;
        public TextView itemGroupName;
        public TextView itemProportion;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives move and delete requests from the card dialog. When it is null, those buttons do
     * nothing.
     */
    private OnActionListener onActionListener;
    /**
     * The card dialog shown most recently. Each show replaces it, so dismissAgencyCardDialog
     * reaches only the latest one.
     */
    private CustomDialog agencyCardDialog;
    /**
     * Groups used to look up each agency's group name and proportion by the agency's group id.
     */
    private List<AgencyGroupListInfo.DataItem> agencyGroupList;
    /**
     * One card per data source item, built in the same order and read by row position in
     * onBindViewHolder.
     */
    private List<AgencyCardDialog.Data> agencyCardList;

    public AgencyListAdapter(BaseActivity activity, List<AgencyListInfo.DataItem> dataSource, List<AgencyGroupListInfo.DataItem> agencyGroupList) {
        super(activity, dataSource);
        // The group list is stored before any cards are built because addAgencyCardList looks
        // groups up in it.
        this.agencyGroupList = agencyGroupList;
        //初始化代理卡数据
        agencyCardList = new ArrayList<>();
        addAgencyCardList(dataSource);
    }

    @Override
    public void appendDataSource(List<AgencyListInfo.DataItem> dataSource) {
        // Cards are built only for the newly added items, so one card is added per appended item.
        super.appendDataSource(dataSource);
        //初始化代理卡数据
        addAgencyCardList(dataSource);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * A null list adds nothing. For each item, the group is found by agency_group_id and its name
     * and proportion are copied into the card. A card keeps the group data from when it was built,
     * and later changes to the group list do not reach existing cards.
     */
    private void addAgencyCardList(List<AgencyListInfo.DataItem> dataSource) {
        if (dataSource != null) {
            for (int i = 0; i < dataSource.size(); i++) {
                AgencyCardDialog.Data data = new AgencyCardDialog.Data();
                AgencyGroupListInfo.DataItem agencyGroupInfo = getAgencyGroupInfo(dataSource.get(i).getAgency_group_id());
                data.setId(dataSource.get(i).getId());
                data.setGroupId(dataSource.get(i).getAgency_group_id());
                data.setHeadImage(dataSource.get(i).getHead_pic());
                data.setNickName(dataSource.get(i).getName());
                data.setBindTime(dataSource.get(i).getBindtime());
                data.setPhone(dataSource.get(i).getMobile_phone());
                data.setRealName(dataSource.get(i).getRealname());
                data.setGroupName(agencyGroupInfo.getName());
                data.setProportion(agencyGroupInfo.getProportion());
                agencyCardList.add(data);
            }
        }
    }

    /**
     * Linear search that returns the first group with the given id, or null when none matches.
     */
    private AgencyGroupListInfo.DataItem getAgencyGroupInfo(int id) {
        for (AgencyGroupListInfo.DataItem dataItem : agencyGroupList) {
            if (dataItem.getId() == id) {
                return dataItem;
            }
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.agency_list_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.item = view.findViewById(R.id.agency_list_item);
        viewHolder.itemHeadImage = view.findViewById(R.id.agency_list_item_head_image);
        viewHolder.itemName = view.findViewById(R.id.agency_list_item_name);
        viewHolder.itemGroupName = view.findViewById(R.id.agency_list_item_group_name);
        viewHolder.itemProportion = view.findViewById(R.id.agency_list_item_proportion);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Binding reads the prepared card rather than getItem, so every row's contents come from
        // agencyCardList.
        final AgencyCardDialog.Data agencyCardDialogData = agencyCardList.get(position);

        // 头像
        getActivity().loadImage(holder.itemHeadImage, agencyCardDialogData.getHeadImage());

        // 昵称
        holder.itemName.setText(agencyCardDialogData.getNickName());

        // 代理分组名称
        holder.itemGroupName.setText(getActivity().getString(R.string.agency_item_group_name_hint)
                + agencyCardDialogData.getGroupName());

        // 分组价格比例
        holder.itemProportion.setText(getActivity().getString(R.string.agency_item_proportion_hint)
                + agencyCardDialogData.getProportion() + getActivity().getString(R.string.unit_percent_text));

        // 展现代理卡
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card captured at bind time is passed on, so the dialog shows the agency of
                // this row.
                showAgencyCardDialog(agencyCardDialogData);
            }
        });
    }

    /**
     * Builds a new dialog on each call. The close handler reads the agencyCardDialog field when it
     * is clicked, and by then the field holds this dialog. The move and delete handlers only
     * forward the card to the listener and do not close the dialog; the caller can close it with
     * dismissAgencyCardDialog.
     */
    private void showAgencyCardDialog(final AgencyCardDialog.Data agencyCardDialogData) {
        agencyCardDialog = new AgencyCardDialog(getActivity())
                .setData(agencyCardDialogData)
                .setOnCloseButtonClickListener(new AgencyCardDialog.OnCloseButtonClickListener() {
                    @Override
                    public void onCloseButtonClick() {
                        agencyCardDialog.cancel();
                    }
                })
                .setNegativeButton(R.string.agency_group_move_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        if (onActionListener != null) {
                            onActionListener.onMoveAgencyGroup(agencyCardDialogData);
                        }
                    }
                })
                .setPositiveButton(R.string.base_delete_text, new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        if (onActionListener != null) {
                            onActionListener.onDeleteAgency(agencyCardDialogData);
                        }
                    }
                })
                .setDialogWidth(1)
                .setClickButtonContinueShow(true)
                .create();
        agencyCardDialog.show();
    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    public void dismissAgencyCardDialog() {
        if (agencyCardDialog != null) {
            agencyCardDialog.dismiss();
        }
    }

    /**
     * Both callbacks receive the card of the agency whose dialog was used, which carries its id
     * and group id.
     */
    public interface OnActionListener {
        void onMoveAgencyGroup(AgencyCardDialog.Data agencyCardDialogData);
        void onDeleteAgency(AgencyCardDialog.Data agencyCardDialogData);
    }
}
