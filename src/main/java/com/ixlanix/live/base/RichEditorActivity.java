/*
 * Edits an HTML fragment in a RichEditor and returns it to the caller as the "rich_editor_html"
 * result extra. onCreate reads four intent extras: the title, the starting HTML, the placeholder
 * and the cancel-prompt text. initView then builds the editor at its container's measured size.
 * The add-image button opens the inherited image picker, and each picked path ends up inserted as
 * an image URL, uploading first when no URL is known yet. The title-bar right button saves the
 * HTML, while close asks for confirmation before discarding it.
 */
package com.ixlanix.live.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixlanix.live.R;
import com.ixlanix.live.widget.dialog.CustomDialog;

import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

public class RichEditorActivity extends ImagePickerActivity implements View.OnClickListener {
    public static final String TAG = RichEditorActivity.class.getSimpleName();
    private FrameLayout richEditorContainer;
    private RichEditor richEditor;
    private ImageView richEditorAddImageButton;
    /**
     * Null when the caller passes no starting HTML; that null check later decides between editing
     * existing content and creating new centered content.
     */
    private String richEditorHtml;
    private String richEditorHint;
    private String richEditorCancelHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_rich_editor);
        getTitleBar().setTitleText(getIntent().getStringExtra("title_bar_text"));
        getTitleBar().setRightButton(R.string.base_save_text, this);
        richEditorHtml = getIntent().getStringExtra("rich_editor_html");
        richEditorHint = getIntent().getStringExtra("rich_editor_hint");
        richEditorCancelHint = getIntent().getStringExtra("rich_editor_cancel_hint");
    }

    @Override
    protected void initView() {
        super.initView();
        richEditorContainer = findViewById(R.id.common_rich_editor_container);
        richEditorAddImageButton = findViewById(R.id.common_rich_editor_add_image_button);
        richEditorAddImageButton.setOnClickListener(this);
        // Measuring with UNSPECIFIED specs asks the container for its own desired size instead of
        // a size imposed by a parent, so a width and height are available here without waiting for
        // a layout pass.
        richEditorContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int richEditorWidth = richEditorContainer.getMeasuredWidth();
        int richEditorHeight = richEditorContainer.getMeasuredHeight();
        richEditor = getRichEditor(richEditorHint, richEditorWidth, richEditorHeight);
        richEditorContainer.addView(richEditor);
        richEditor.focusEditor();
        // Existing HTML is loaded as it is; new content instead starts centered, with the soft
        // keyboard shown.
        if (richEditorHtml != null) {
            richEditor.setHtml(richEditorHtml);
        } else {
            richEditor.setAlignCenter();
            showSoftInput(richEditor);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_rich_editor_add_image_button:
                setImagePickerMultiMode(9);
                showImagePicker();
                break;
            case R.id.title_bar_right_button:
                save();
                break;
        }
    }

    @Override
    public void close() {
        // The neutral-text button's listener does nothing; confirming hides the keyboard and
        // finishes without calling setResult, so the caller receives Android's default
        // RESULT_CANCELED.
        new CustomDialog.Builder(this).setMessage(richEditorCancelHint).setNegativeButton(R.string.base_neutral_text, new CustomDialog.OnClickListener() {
            @Override
            public void onClick() {
            }
        }).setPositiveButton(R.string.base_positive_text, new CustomDialog.OnClickListener() {
            @Override
            public void onClick() {
                hideSoftInput(richEditor);
                finish();
            }
        }).create().show();
    }

    private void save() {
        // Both branches return the HTML under the same key that onCreate reads, so the caller can
        // pass the result back in as the next starting HTML.
        hideSoftInput(richEditor);
        Intent intent = new Intent();
        if (richEditorHtml != null) {
            intent.putExtra("rich_editor_html", richEditor.getHtml());
        } else {
            // New content is wrapped in a centered paragraph
            intent.putExtra("rich_editor_html", "<p style='text-align:center; margin:0px;' >" + richEditor.getHtml() + "</p>");
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onImagePicked(String imagePath) {
        // A non-null URL is inserted right away with empty alt text; a null one starts an upload,
        // and onUploadImageSuccess later inserts the URL looked up for the same local path.
        String url = getUploadImageUrl(imagePath);
        if (url != null) {
            richEditor.insertImage(url, "");
        } else {
            uploadImage(imagePath, 1, true);
        }
    }

    @Override
    public void onUploadImageSuccess(String imagePath) {
        // The URL is looked up again by local path, so this relies on getUploadImageUrl knowing
        // that path by the time the success callback fires.
        richEditor.insertImage(getUploadImageUrl(imagePath), "");
    }

    /**
     * Zoom is off, the initial scale is 100 percent and the layout is single column, so content
     * wraps within the measured width and height passed in.
     */
    private RichEditor getRichEditor(String placeholder, int editorWidth, int editorHeight) {
        RichEditor richEditor = new RichEditor(this);
        WebSettings settings = richEditor.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        richEditor.setInitialScale(100);
        richEditor.setPadding(0, 0, 0, 0);
        richEditor.setEditorWidth(editorWidth);
        richEditor.setEditorHeight(editorHeight);
        // The font size is the text_small dimension converted to whole pixels.
        richEditor.setEditorFontSize(getResources().getDimensionPixelOffset(R.dimen.text_small));
        richEditor.setBackgroundColor(getResources().getColor(R.color.white));
        richEditor.setEditorFontColor(getResources().getColor(R.color.text));
        if (placeholder != null) richEditor.setPlaceholder(placeholder);
        // These three listeners have empty bodies; they are the hooks for text, formatting-state
        // and initial-load events.
        richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String s) {

            }
        });
        richEditor.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener() {
            @Override
            public void onStateChangeListener(String s, List<RichEditor.Type> list) {

            }
        });
        richEditor.setOnInitialLoadListener(new RichEditor.AfterInitialLoadListener() {
            @Override
            public void onAfterInitialLoad(boolean b) {
            }
        });
        return richEditor;
    }
}
