/*
 * A RelativeLayout that fills itself with the list end-footer layout. Every constructor calls
 * init, so the footer is built whether it is created in code or from XML.
 */
package com.ixlanix.live.widget.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixlanix.live.R;

public class RecyclerViewEndFooter extends RelativeLayout {

    public RecyclerViewEndFooter(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewEndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewEndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this view as root adds the layout's views as children, so each extra call to
     * init adds another copy.
     */
    public void init(Context context) {
        inflate(context, R.layout.custom_list_end_footer, this);
    }
}
