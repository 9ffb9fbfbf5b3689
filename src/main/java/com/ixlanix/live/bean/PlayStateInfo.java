package com.ixlanix.live.bean;

import java.io.Serializable;

/**
 * Answer to the live connected and disconnected reports; callers only read its state.
 */
public class PlayStateInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
