// Stand-in for the droidninja filepicker library's PickerManager (droidninja.filepicker), which is
// not served here: the shared picker settings and the selected media paths. Of the settings, the
// pickers here read the maximum count and the orientation; the others (what kinds of media to
// show, camera, folder view, select-all, the file provider's authority for camera pictures) are
// kept as set, since the one picker here, MediaDetailPickerFragment, lists the kind of media it
// is made for and has no camera, folders or select-all.
package droidninja.filepicker;

import droidninja.filepicker.utils.Orientation;

import java.util.ArrayList;

/**
 * 选择器设置与已选文件
 */
public class PickerManager {

    /**
     * add的类型：媒体文件（图片、视频）
     */
    public static final int FILE_TYPE_MEDIA = 1;

    private static PickerManager instance;

    private final ArrayList<String> mediaFiles = new ArrayList<>();
    private int maxCount = -1;
    private boolean showVideos;
    private boolean showImages = true;
    private boolean showGif;
    private boolean enableCamera = true;
    private boolean showFolderView = true;
    private boolean selectAll;
    private Orientation orientation;
    private String providerAuthorities;

    private PickerManager() {
    }

    public static synchronized PickerManager getInstance() {
        if (instance == null) {
            instance = new PickerManager();
        }
        return instance;
    }

    /**
     * @return 最多可选数；-1为不限
     */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setShowVideos(boolean showVideos) {
        this.showVideos = showVideos;
    }

    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public void setEnableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
    }

    public void setShowFolderView(boolean showFolderView) {
        this.showFolderView = showFolderView;
    }

    public void enableSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    /**
     * @return 选择界面的屏幕方向；未设置时为null（不限）
     */
    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setProviderAuthorities(String providerAuthorities) {
        this.providerAuthorities = providerAuthorities;
    }

    /**
     * 加入已选文件
     *
     * @param paths 文件路径
     * @param type  类型：FILE_TYPE_MEDIA的加入已选媒体，其它类型这里没有列表可加
     */
    public void add(ArrayList<String> paths, int type) {
        if (type == FILE_TYPE_MEDIA) {
            for (String path : paths) {
                if (!mediaFiles.contains(path)) {
                    mediaFiles.add(path);
                }
            }
        }
    }

    /**
     * 取消一个已选媒体文件
     */
    public void remove(String path) {
        mediaFiles.remove(path);
    }

    /**
     * 已选的媒体文件（同一个列表）
     */
    public ArrayList<String> getSelectedPhotos() {
        return mediaFiles;
    }
}
