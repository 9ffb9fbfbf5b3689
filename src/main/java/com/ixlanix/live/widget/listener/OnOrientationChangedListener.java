/*
 * Callback for orientation changes, plus named constants for the 0, 90 and 270 degree rotations.
 */
package com.ixlanix.live.widget.listener;

public interface OnOrientationChangedListener {

    public static final int ORIENTATION_ROTATE_90 = 90;

    public static final int ORIENTATION_ROTATE_270 = 270;

    public static final int ORIENTATION_NORMAL = 0;

    public void onOrientationChanged(int orientation);
}
