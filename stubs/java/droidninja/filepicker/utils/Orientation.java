// Stand-in for the droidninja filepicker library's Orientation (droidninja.filepicker.utils),
// which is not served here: the screen orientation the picker asks for.
package droidninja.filepicker.utils;

/**
 * 选择界面的屏幕方向
 */
public enum Orientation {
    /**
     * 只用竖屏
     */
    PORTRAIT_ONLY
}
