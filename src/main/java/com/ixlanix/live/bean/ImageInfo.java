package com.ixlanix.live.bean;

import java.io.Serializable;

/**
 * Answer of an image or video upload: data is the uploaded file's path on the media host, which
 * callers put after the host address. GoodsImageAdapter also keeps one per picked image, with data
 * holding the local file or the remote URL, and one with null data as the add button.
 */
public class ImageInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String data;

    public ImageInfo() {
    }

    public ImageInfo(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
