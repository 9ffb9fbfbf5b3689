// Stand-in for the lzy imagepicker library's ImageItem (com.lzy.imagepicker.bean), which is not
// served here: one picked picture, handed back by ImageGridActivity in a serializable list.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * 选中的图片
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 图片文件路径
     */
    public String path;
}
