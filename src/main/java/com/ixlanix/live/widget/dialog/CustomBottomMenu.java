/*
 * Builds a bottom-anchored, full-width dialog that lists menu items in a ListView, with an
 * optional titled header and a cancel button. The Builder only stores the title, icon, item list
 * and listener. create() inflates the layout, fills the views from those stored values and sizes
 * the window, so every setter must be called before create(). Picking an item dismisses the menu
 * and then passes that item's id to the listener.
 */
package com.ixlanix.live.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.MenuItem;
import com.ixlanix.live.widget.adapter.CustomMenuAdapter;
import com.ixlanix.live.widget.listener.OnItemClickListener;

import java.util.List;

/**
 * 底部弹出菜单
 *
 */
public class CustomBottomMenu extends Dialog {

    public static final String TAG = "CustomBottomMenu";


    /**
     * Uses the shared custom dialog theme. create() always goes through this constructor, so the
     * theme-taking overload is used only when a menu is built directly.
     */
    public CustomBottomMenu(Context context) {
        super(context, R.style.Theme_Dialog_CustomDialog);
    }

    public CustomBottomMenu(Context context, int theme) {
        super(context, theme);
    }


    public static class Builder {


        private Context context;
        private CharSequence title;
        private Drawable titleIcon;
        /**
         * Passed as is to the adapter in create(). Each clicked row is read back from the adapter
         * as a MenuItem to get its id.
         */
        private List<MenuItem> dataSource;
        private OnItemClickListener itemClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleIcon(int titleIconDrawableId) {
            this.titleIcon = context.getResources().getDrawable(titleIconDrawableId);
            return this;
        }

        public Builder setTitleIcon(Drawable titleIcon) {
            this.titleIcon = titleIcon;
            return this;
        }

        public Builder setDataSource(List<MenuItem> dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }


        /**
         * Create the custom dialog
         */
        public CustomBottomMenu create() {

            final CustomBottomMenu menu = new CustomBottomMenu(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_bottom_menu, null);

            // A null or empty title hides the whole header container, icon included, so an icon
            // set without a title never appears.
            if (title == null || "".equals(title)) {
                layout.findViewById(R.id.custom_menu_title_container).setVisibility(View.GONE);
            } else {
                TextView titleTextView = layout.findViewById(R.id.custom_menu_title);
                titleTextView.setText(title);
                if (titleIcon != null) {
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // icon is given its own minimum size before it is attached on the left.
                    titleIcon.setBounds(0, 0, titleIcon.getMinimumWidth(), titleIcon.getMinimumHeight());
                    titleTextView.setCompoundDrawables(titleIcon, null, null, null);
                    titleTextView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.blank_small));
                }
            }

            CustomMenuAdapter adapter = new CustomMenuAdapter(context, dataSource);
            ListView listView = layout.findViewById(R.id.custom_menu_container);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every item click dismisses the menu first. With no listener set, a click
                    // only closes the menu.
                    menu.dismiss();
                    if (itemClickListener != null) {
                        // The row is read back from the adapter by position, so the reported id is
                        // whatever the adapter returns at that position. It is not looked up in
                        // dataSource directly.
                        MenuItem menuItem = (MenuItem) parent.getAdapter().getItem(position);
                        itemClickListener.onItemClick(menuItem.getItemId());
                    }
                }
            });

            layout.findViewById(R.id.custom_menu_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses cancel() rather than dismiss(), so a cancel listener set on the menu
                    // fires for this button just as it does for back presses and outside touches.
                    menu.cancel();
                }
            });

            menu.setCancelable(true);
            menu.setCanceledOnTouchOutside(true);
            menu.setContentView(layout);

            // Pins the window to the bottom edge with the slide-in animation, spanning the full
            // width and wrapping the list's height.
            Window window = menu.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SlideFromBottomAnimations);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            return menu;
        }
    }

}
