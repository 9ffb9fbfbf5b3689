/*
 * Adds image choosing to a task activity: from the system album, from the camera, or from the lzy
 * ImagePicker grid, each feeding the single-path hook onImagePicked(String) that subclasses
 * override. Results arrive in onActivityResult; album picks whose URI is not an existing file path
 * are resolved through a cursor loader to the MediaStore DATA path. Single paths are checked
 * against a size limit by checkImageSize. Grid picks are processed on a ThreadManager thread,
 * where large files are re-encoded into the private picture directory and each path is delivered
 * on the UI thread. The picker configuration lives in a static ImagePicker shared by all instances
 * and set up in onCreate.
 */
package com.ixlanix.live.base;

import android.Manifest;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.ixlanix.live.R;
import com.ixlanix.live.bean.Constants;
import com.ixlanix.live.bean.MenuItem;
import com.ixlanix.live.helper.FileDirManager;
import com.ixlanix.live.os.ThreadManager;
import com.ixlanix.live.util.BitmapUtils;
import com.ixlanix.live.util.DateUtils;
import com.ixlanix.live.util.FileUtils;
import com.ixlanix.live.widget.dialog.CustomBottomMenu;
import com.ixlanix.live.widget.listener.OnItemClickListener;
import com.ixlanix.live.widget.loader.ImageCursorLoader;
import com.ixlanix.live.widget.loader.PicassoImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ImagePickerActivity extends TaskTitleBarActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = ImagePickerActivity.class.getSimpleName();

    /**
     * Static and reassigned in every onCreate, so the setImagePicker* methods act on the shared
     * ImagePicker instance and need onCreate to have run first.
     */
    private static ImagePicker imagePicker;
    private List<MenuItem> menuItemDataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setMultiMode(true);
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        // Item ids are the string resource ids, which is what onItemClick in showImagePickerDialog
        // switches on.
        menuItemDataSource = new ArrayList<>();
        menuItemDataSource.add(
                new MenuItem(R.string.image_picker_from_album_text));
        menuItemDataSource.add(
                new MenuItem(R.string.image_picker_from_camera_text));
    }

    public void showImagePickerDialog() {
        new CustomBottomMenu.Builder(this)
                .setTitle(R.string.image_picker_from_text)
                .setDataSource(menuItemDataSource)
                .setItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        switch (id) {
                            case R.string.image_picker_from_album_text: {
                                onAlbumImageClick();
                                break;
                            }
                            case R.string.image_picker_from_camera_text: {
                                onCameraImageClick();
                                break;
                            }
                        }
                    }
                }).create().show();
    }

    public void onAlbumImageClick() {
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constants.REQUEST_CODE_FROM_ALBUM);
    }

    public void onCameraImageClick() {
        File file = null;
        try {
            file = new File(getCameraImageSavedPath());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        Uri photoUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // The camera writes to the fixed path from getCameraImageSavedPath, and onActivityResult
        // reads that same path back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, Constants.REQUEST_CODE_FROM_CAMERA);
    }

    public void showImagePicker() {
        // The grid is started from the Runnable handed to requestPermissions together with the
        // camera and storage permissions.
        requestPermissions(new Runnable() {
                               @Override
                               public void run() {
                                   Intent intent = new Intent(ImagePickerActivity.this, ImageGridActivity.class);
                                   startActivityForResult(intent, Constants.REQUEST_CODE_PICK_IMAGE);
                               }
                           },
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Handles a grid result on a background thread. Each existing file whose FileUtils.getFileSize
     * value is under 2048 is passed on unchanged, larger ones are rotated and re-encoded to a new
     * timestamped .png in the private picture directory, and missing files raise a toast. Every
     * delivery and the final dismiss are posted to the UI thread in loop order, so the loading
     * dialog is dismissed after all path callbacks queued before it.
     */
    private synchronized void onImagePicked(final ArrayList<ImageItem> images) {
        // A null or empty list returns at once without showing the loading dialog.
        if (images != null && images.size() > 0) {
            showForceLoadingDialog();
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    for (final ImageItem image : images) {
                        if (FileUtils.isFileExists(image.path)) {
                            final int size = FileUtils.getFileSize(image.path);
                            if (size < 2048) {
                                final String imagePath = image.path;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onImagePicked(imagePath);
                                    }
                                });
                            } else {
                                final String savedPath = FileDirManager.getPrivatePicturePath() + File.separator
                                        + DateUtils.currentTime() + ".png";
                                // The third argument is the integer quotient 204800 / size; size
                                // is at least 2048 on this branch, so the value is at most 100:
                                // for example size 4096 gives 50 and size 300000 gives 0.
                                int imageSize = 200 * 1024;
                                BitmapUtils.writeToFile(BitmapUtils.getRotateImage(image.path),
                                        savedPath, imageSize / size);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onImagePicked(savedPath);
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.image_file_not_found);
                                }
                            });
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * Hook that receives one image path on the UI thread; empty by default. Calls passing an
     * ArrayList go to the private list overload instead.
     */
    public synchronized void onImagePicked(String imagePath) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Album and camera results need RESULT_OK; the grid result is checked separately below
            // because ImagePicker reports it with its own RESULT_CODE_ITEMS.
            if (requestCode == Constants.REQUEST_CODE_FROM_ALBUM && data != null) {
                Uri uri = data.getData();
                // When the URI path is not an existing file, as with a content URI, the URI
                // travels in a Bundle to the loader, which queries the real path; restartLoader
                // with id 0 runs a fresh query for each pick.
                if (FileUtils.isFileExists(uri.getPath())) {
                    if (checkImageSize(uri.getPath())) {
                        onImagePicked(uri.getPath());
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("URI", uri.toString());
                    getLoaderManager().restartLoader(0, bundle, this);
                }
            } else if (requestCode == Constants.REQUEST_CODE_FROM_CAMERA) {
                // Reads the fixed camera file that onCameraImageClick asked the camera to write.
                if (checkImageSize(getCameraImageSavedPath())) {
                    onImagePicked(getCameraImageSavedPath());
                }
            }
        }
        if (requestCode == Constants.REQUEST_CODE_PICK_IMAGE && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                // Unchecked cast of the picker's serialized list; a null list is ignored by the
                // list overload.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>)
                        data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                onImagePicked(images);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Parses back the "URI" string that onActivityResult put into the Bundle.
        return new ImageCursorLoader(this, Uri.parse(args.getString("URI")));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first row is used; its DATA column holds the file path, which still goes
        // through checkImageSize before the hook runs on the UI thread.
        if (cursor.getCount() > 0) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            final String path = cursor.getString(columnIndex);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (checkImageSize(path)) {
                        onImagePicked(path);
                    }
                }
            });
        } else {
            showToast(R.string.image_file_not_found);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void setImagePickerSingleMode() {
        setImagePickerSingleMode(true, 0, 0);
    }

    public void setImagePickerSingleMode(int size) {
        setImagePickerSingleMode(true, size, size);
    }

    public void setImagePickerSingleMode(boolean showCamera, int outPutX, int outPutY) {
        // Crop frame limits: 4/5 of the screen width and 4/5 of the height left after subtracting
        // dip2px(48).
        int screenWidth = getScreenWidth() * 4 / 5;
        int screenHeight = (getScreenHeight() - dip2px(48)) * 4 / 5;
        imagePicker.setShowCamera(showCamera);
        if (outPutX > 0 && outPutY > 0) {
            imagePicker.setCrop(true);
            imagePicker.setMultiMode(false);
            imagePicker.setSaveRectangle(true);
            imagePicker.setStyle(CropImageView.Style.RECTANGLE);
            // Chooses which limit bounds the crop box. On a 1080x1920 screen, taking dip2px(48) as
            // 144, the limits are 864 and 1420. For 300x200, X >= Y gives 864 x 576. For 100x200,
            // 1420*100/200 = 710 is not over 864, so the box is 710 x 1420. For 100x120, 1183
            // exceeds 864, so the box is width-bound at 864 x 1036.
            if (outPutX >= outPutY || screenHeight * outPutX / outPutY > screenWidth) {
                imagePicker.setFocusWidth(screenWidth);
                imagePicker.setFocusHeight(screenWidth * outPutY / outPutX);
            } else {
                imagePicker.setFocusWidth(screenHeight * outPutX / outPutY);
                imagePicker.setFocusHeight(screenHeight);
            }
            imagePicker.setOutPutX(outPutX);
            imagePicker.setOutPutY(outPutY);
        } else {
            imagePicker.setCrop(false);
            imagePicker.setMultiMode(false);
        }
    }

    public void setImagePickerMultiMode(int limit) {
        imagePicker.setCrop(false);
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(limit);
        imagePicker.setFocusWidth(getScreenWidth());
        imagePicker.setFocusHeight(getScreenHeight());
    }

    /**
     * Returns a rotated copy only when getBitmapDegree reports more than 0. The copy is decoded at
     * head_image_width, rotated, and stored at getImageSavedPath(path); an existing file there is
     * reused without decoding again. Otherwise the original path comes back unchanged.
     */
    public String getRotateImageSavedPath(String path) {
        int degree = BitmapUtils.getBitmapDegree(path);
        if (degree > 0) {
            String savedPath = getImageSavedPath(path);
            if (!FileUtils.isFileExists(savedPath)) {
                Bitmap bitmap = BitmapUtils.decodeToBitmapByWidth(path,
                        getResources().getDimensionPixelOffset(R.dimen.head_image_width));
                bitmap = BitmapUtils.rotateBitmapByDegree(bitmap, degree);
                BitmapUtils.writeToFile(bitmap, savedPath);
            }
            return savedPath;
        }
        return path;
    }

    public String getCameraImageSavedPath() {
        // Fixed file name, so every capture overwrites the previous camera image.
        return FileDirManager.getPublicPicturePath()
                + File.separator + "camera_image.png";
    }

    /**
     * Uses the same 2048 limit as the grid path; a missing or too-large file shows a toast and
     * returns false.
     */
    public boolean checkImageSize(String imagePath) {
        if (FileUtils.isFileExists(imagePath)) {
            if (FileUtils.getFileSize(imagePath) < 2048) {
                return true;
            } else {
                showToast(formatString(R.string.image_file_max_size_hint, 2));
            }
        } else {
            showToast(R.string.image_file_not_found);
        }
        return false;
    }
}
