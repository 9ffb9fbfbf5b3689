package com.ixlanix.live.bean;

import java.io.Serializable;

/**
 * A recorded video as DBManager stores it and as it is published. id and uid are the local row and
 * owner ids. length is in seconds, coverTime in milliseconds into the video, width, heigth and
 * rotation as the file's metadata gives them. coverImage is the local cover file, cover and url
 * the uploaded addresses. goods is the linked goods as a JSON array of RecordMark. published is
 * set once the server has the record.
 */
public class RecordData extends BaseItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long uid;
    private String path;
    private String url;
    private String title;
    private int length;
    private int width;
    private int heigth;
    private int rotation;
    private int coverTime;
    private String coverImage;
    private String cover;
    private String shareTitle;
    private String shareDesc;
    private String goods;
    private boolean published;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeigth() {
        return heigth;
    }

    public void setHeigth(int heigth) {
        this.heigth = heigth;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getCoverTime() {
        return coverTime;
    }

    public void setCoverTime(int coverTime) {
        this.coverTime = coverTime;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }
}
