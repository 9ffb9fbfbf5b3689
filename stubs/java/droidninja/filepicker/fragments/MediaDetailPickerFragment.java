// Stand-in for the droidninja filepicker library's MediaDetailPickerFragment
// (droidninja.filepicker.fragments), which is not served here. A grid, built in code, of the
// videos in MediaStore (newest first) with their thumbnails and lengths; it lists videos for
// media type 3 (MEDIA_TYPE_VIDEO, the one type the app asks for) and nothing for any other type.
// A tap selects in PickerManager: with a maximum count of 1 the tapped video becomes the only
// selection, otherwise taps toggle up to the maximum. After each change the host activity, a
// PhotoPickerFragmentListener, is told. PickerManager's orientation is applied to the host.
package droidninja.filepicker.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import droidninja.filepicker.PickerManager;
import droidninja.filepicker.utils.Orientation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 媒体文件选择网格
 */
public class MediaDetailPickerFragment extends Fragment {

    /**
     * 媒体类型：视频
     */
    public static final int MEDIA_TYPE_VIDEO = 3;

    private static final String FILE_TYPE = "file_type";
    private static final int COLUMNS = 3;
    private static final int SELECTED_COLOR = Color.parseColor("#8000A0E9");

    private PhotoPickerFragmentListener listener;
    private final List<Video> videos = new ArrayList<>();
    private final LruCache<String, Bitmap> thumbnails = new LruCache<>(60);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService thumbnailExecutor;
    private VideoAdapter adapter;
    private int cellSize;

    public static MediaDetailPickerFragment newInstance(int fileType) {
        MediaDetailPickerFragment fragment = new MediaDetailPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FILE_TYPE, fileType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (PhotoPickerFragmentListener) context;
        if (PickerManager.getInstance().getOrientation() == Orientation.PORTRAIT_ONLY) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        cellSize = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        thumbnailExecutor = Executors.newSingleThreadExecutor();
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        adapter = new VideoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onVideoClick(videos.get(position).path);
            }
        });
        loadVideos(context);
        return grid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        thumbnailExecutor.shutdownNow();
    }

    /**
     * 从媒体库读取视频，按加入时间倒序
     */
    private void loadVideos(Context context) {
        videos.clear();
        // Any file type other than MEDIA_TYPE_VIDEO leaves the grid empty in this stub, unlike the
        // filepicker library, which lists images for its image media type.
        if (getArguments().getInt(FILE_TYPE) == MEDIA_TYPE_VIDEO) {
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null,
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                try {
                    int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(dataIndex);
                        if (path != null && new File(path).exists()) {
                            videos.add(new Video(path, cursor.getLong(durationIndex)));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onVideoClick(String path) {
        PickerManager pickerManager = PickerManager.getInstance();
        List<String> selected = pickerManager.getSelectedPhotos();
        int maxCount = pickerManager.getMaxCount();
        if (maxCount == 1) {
            for (String selectedPath : new ArrayList<>(selected)) {
                pickerManager.remove(selectedPath);
            }
            pickerManager.add(new ArrayList<>(Collections.singletonList(path)), PickerManager.FILE_TYPE_MEDIA);
        } else if (selected.contains(path)) {
            pickerManager.remove(path);
        } else if (maxCount < 0 || selected.size() < maxCount) {
            pickerManager.add(new ArrayList<>(Collections.singletonList(path)), PickerManager.FILE_TYPE_MEDIA);
        } else {
            Toast.makeText(getContext(), "最多选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected();
        }
    }

    /**
     * 在后台线程取视频缩略图，取到后若该格仍显示这个视频则显示
     */
    private void loadThumbnail(final String path, final ImageView imageView) {
        Bitmap cached = thumbnails.get(path);
        imageView.setTag(path);
        imageView.setImageBitmap(cached);
        if (cached != null) {
            return;
        }
        thumbnailExecutor.execute(new Runnable() {
            @Override
            @SuppressWarnings("deprecation")
            public void run() {
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        thumbnails.put(path, bitmap);
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static String formatDuration(long durationMs) {
        long seconds = durationMs / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private static class Video {
        final String path;
        final long duration;

        Video(String path, long duration) {
            this.path = path;
            this.duration = duration;
        }
    }

    private class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell(parent.getContext());
            Video video = videos.get(position);
            loadThumbnail(video.path, cell.imageView);
            cell.durationView.setText(formatDuration(video.duration));
            cell.setForeground(PickerManager.getInstance().getSelectedPhotos().contains(video.path)
                    ? new android.graphics.drawable.ColorDrawable(SELECTED_COLOR) : null);
            return cell;
        }
    }

    /**
     * 网格中的一格：缩略图和时长；选中时蒙上一层颜色
     */
    private class Cell extends FrameLayout {

        final ImageView imageView;
        final TextView durationView;

        Cell(Context context) {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            setBackgroundColor(Color.DKGRAY);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            durationView = new TextView(context);
            durationView.setTextColor(Color.WHITE);
            durationView.setShadowLayer(2, 0, 0, Color.BLACK);
            int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
            durationView.setPadding(padding, padding, padding, padding);
            addView(durationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.END));
        }
    }
}
