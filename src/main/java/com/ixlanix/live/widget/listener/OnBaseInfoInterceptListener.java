/*
 * Single-method callback that receives a BaseInfo and returns a boolean verdict on it.
 */
package com.ixlanix.live.widget.listener;

import com.ixlanix.live.bean.BaseInfo;

public interface OnBaseInfoInterceptListener {
    boolean onBaseInfoIntercept(BaseInfo baseInfo);
}
