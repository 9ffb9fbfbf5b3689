/*
 * Shows the file-picker library's media detail fragment, restricted to a single video, and returns
 * the chosen path to the caller. initView applies all PickerManager settings before it adds the
 * fragment. The library calls onItemSelected, which puts the first selected path in the result and
 * closes. The back button closes without setting a result.
 */
package com.ixlanix.live.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ixlanix.live.R;

import droidninja.filepicker.PickerManager;
import droidninja.filepicker.fragments.MediaDetailPickerFragment;
import droidninja.filepicker.fragments.PhotoPickerFragmentListener;
import droidninja.filepicker.utils.FragmentUtil;
import droidninja.filepicker.utils.Orientation;

import java.util.ArrayList;
import java.util.List;

public class VideoPickerActivity extends BaseActivity implements View.OnClickListener, PhotoPickerFragmentListener {
    public static final String TAG = VideoPickerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_video_picker);
        setStatusBarColor(Color.parseColor("#303135"));
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.back_button).setOnClickListener(this);
        // PickerManager is a shared singleton, so these settings replace whatever another screen
        // configured before.
        PickerManager.getInstance().setMaxCount(1);
        PickerManager.getInstance().setShowVideos(true);
        PickerManager.getInstance().setEnableCamera(false);
        PickerManager.getInstance().setShowGif(false);
        PickerManager.getInstance().setShowFolderView(false);
        PickerManager.getInstance().enableSelectAll(false);
        PickerManager.getInstance().setShowImages(false);
        PickerManager.getInstance().setOrientation(Orientation.PORTRAIT_ONLY);
        // The authority is built from the app's package name, so it follows the application
        // package.
        PickerManager.getInstance().setProviderAuthorities(getApplicationContext().getPackageName() + ".droidninja.filepicker.provider");
        PickerManager.getInstance().add(new ArrayList<String>(), 1);
        // 3 is the video media type
        FragmentUtil.addFragment(this, R.id.video_picker_container, MediaDetailPickerFragment.newInstance(3));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                close();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected() {
        Intent intent = new Intent();
        List<String> videoPaths = PickerManager.getInstance().getSelectedPhotos();
        // With no selection the result is still RESULT_OK but carries no SELECTED_PHOTOS extra;
        // only the first path is used, matching the maximum count of one.
        if (videoPaths != null && videoPaths.size() > 0) {
            intent.putExtra("SELECTED_PHOTOS", videoPaths.get(0));
        }
        setResult(Activity.RESULT_OK, intent);
        close();
    }
}
