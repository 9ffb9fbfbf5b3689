// Stand-in for the lzy imagepicker library's CropImageView (com.lzy.imagepicker.view), which is
// not served here. The app only names its crop Style; ImageGridActivity crops a picked picture
// without an on-screen crop view.
package com.lzy.imagepicker.view;

/**
 * 裁剪框
 */
public class CropImageView {

    private CropImageView() {
    }

    /**
     * 裁剪框形状
     */
    public enum Style {
        /**
         * 矩形
         */
        RECTANGLE
    }
}
