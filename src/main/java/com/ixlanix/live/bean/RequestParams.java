/*
 * Collects what is needed to describe one HTTP request: URL, method, headers, form fields and at
 * most one file with its media type. Headers and body fields are kept as parallel name and value
 * lists, read back by index up to the matching size method, so duplicate names are kept in
 * insertion order. A new instance is POST until setHttpGet is called, and setting file data turns
 * on multipart with nothing that turns it off again.
 */
package com.ixlanix.live.bean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

public class RequestParams {
    /**
     * Built once with okhttp's MediaType.parse; JPG and JPEG hold the same type string.
     */
    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    public static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpeg");
    public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
    public static final MediaType MEDIA_TYPE_MP4 = MediaType.parse("video/mp4");
    public static final MediaType MEDIA_TYPE_AVI = MediaType.parse("video/x-msvideo");

    private String url;
    private boolean isGet;
    private boolean isMultipart;
    /**
     * Parallel lists: entry i of each names list pairs with entry i of the matching values list,
     * and only addHeader and addBody write them, so the lengths stay equal.
     */
    private final List<String> headerNames = new ArrayList<>();
    private final List<String> headerValues = new ArrayList<>();
    private final List<String> bodyNames = new ArrayList<>();
    private final List<String> bodyValues = new ArrayList<>();
    private String fileBodyName;
    private String fileName;
    private File file;
    private MediaType fileType;

    public RequestParams() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isGet() {
        return isGet;
    }

    /**
     * isGet starts false, so isPost reports true until this is called.
     */
    public void setHttpGet() {
        isGet = true;
    }

    public boolean isPost() {
        return !isGet;
    }

    public void setHttpPost() {
        isGet = false;
    }

    public boolean isMultipart() {
        return isMultipart;
    }

    public void addHeader(String key, String value) {
        headerNames.add(key);
        headerValues.add(value);
    }

    /**
     * pos must lie in 0 to headerSize() minus 1, or List.get throws IndexOutOfBoundsException; the
     * body accessors follow the same rule with bodySize().
     */
    public String headerNameAt(int pos) {
        return headerNames.get(pos);
    }

    public String headerValueAt(int pos) {
        return headerValues.get(pos);
    }

    public int headerSize() {
        return headerNames.size();
    }

    public void addBody(String key, String value) {
        bodyNames.add(key);
        bodyValues.add(value);
    }

    public int bodySize() {
        return bodyNames.size();
    }

    public String bodyNameAt(int pos) {
        return bodyNames.get(pos);
    }

    public String bodyValueAt(int pos) {
        return bodyValues.get(pos);
    }

    /**
     * Each call replaces any earlier file data, so only the last file set is kept.
     */
    public void setFileData(String fileBodyName, String fileName, File file, MediaType fileType) {
        isMultipart = true;
        this.fileBodyName = fileBodyName;
        this.fileName = fileName;
        this.file = file;
        this.fileType = fileType;
    }

    public void setFileData(String fileBodyName, File file, MediaType fileType) {
        // file must not be null; its name comes from File.getName.
        setFileData(fileBodyName, file.getName(), file, fileType);
    }

    public void setFileData(String fileBodyName, File file) {
        // The media type is always PNG here, whatever the file actually contains.
        setFileData(fileBodyName, file.getName(), file, MEDIA_TYPE_PNG);
    }

    public String getFileBodyName() {
        return fileBodyName;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public MediaType getFileType() {
        return fileType;
    }
}
