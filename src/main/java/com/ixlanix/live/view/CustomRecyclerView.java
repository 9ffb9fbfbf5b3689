/*
 * A frame that inflates a list layout into itself and links its BaseRecyclerView to a
 * RelativeLayout empty container, which shows only while the adapter has no items. Callers reach
 * the list through getContainer to set an adapter, choose a LinearLayoutManager direction with
 * setOrientation, and fill the empty state either with the image, text and button setters or by
 * replacing it through setEmptyView.
 */
package com.ixlanix.live.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlanix.live.R;

public class CustomRecyclerView extends FrameLayout {

    /**
     * These equal LinearLayoutManager.HORIZONTAL and VERTICAL (0 and 1), so they pass straight
     * through setOrientation.
     */
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    public static final String TAG = "CustomRecyclerView";

    private BaseRecyclerView listContainer;
    private RelativeLayout listEmptyView;
    private ImageView listEmptyImage;
    private TextView listEmptyText;
    private TextView listEmptyButton;

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOrientation(int orientation) {
        // Each call installs a new layout manager in place of any earlier one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(orientation);
        listContainer.setLayoutManager(linearLayoutManager);
    }

    public void setEmptyImage(int emptyImageId) {
        // Resource ids are positive, so 0 or less hides the view instead; the text and button
        // setters follow the same rule.
        if (emptyImageId > 0) {
            listEmptyImage.setImageResource(emptyImageId);
            listEmptyImage.setVisibility(VISIBLE);
        } else {
            listEmptyImage.setVisibility(GONE);
        }
    }

    public void setEmptyText(int emptyTextId) {
        if (emptyTextId > 0) {
            listEmptyText.setText(emptyTextId);
            listEmptyText.setVisibility(VISIBLE);
        } else {
            listEmptyText.setVisibility(GONE);
        }
    }

    public void setEmptyButton(int emptyButtonId, View.OnClickListener onClickListener) {
        if (emptyButtonId > 0) {
            listEmptyButton.setText(emptyButtonId);
            listEmptyButton.setOnClickListener(onClickListener);
            listEmptyButton.setVisibility(VISIBLE);
        } else {
            listEmptyButton.setVisibility(GONE);
        }
    }

    public void setEmptyView(int viewId) {
        if (viewId > 0) {
            // Replaces all children of the empty container; the image, text and button fields
            // still refer to the views found in initView. With a null root, the inflated layout's
            // own layout_* attributes are not applied.
            listEmptyView.removeAllViews();
            listEmptyView.addView(LayoutInflater.from(getContext()).inflate(viewId, null));
        }
    }

    public BaseRecyclerView getContainer() {
        return listContainer;
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_list, this);
        listContainer = findViewById(R.id.custom_list_container);
        listEmptyView = findViewById(R.id.custom_list_empty_view);
        listEmptyImage = findViewById(R.id.custom_list_empty_image);
        listEmptyText = findViewById(R.id.custom_list_empty_text);
        listEmptyButton = findViewById(R.id.custom_list_empty_button);

        // Runs after the lookups; from here on BaseRecyclerView switches between the list and this
        // container.
        listContainer.setEmptyView(listEmptyView);
    }
}
