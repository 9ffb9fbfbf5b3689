// Stand-in for the live library's camera view (com.velvilia.chunk.live.publisher.YCCameraView), which
// LivePublisher accepts in place of a YCPreviewView. Here it is that preview view under its own
// name, so YCPublisher drives both the same way.
package com.velvilia.chunk.live.publisher;

import android.content.Context;
import android.util.AttributeSet;

import com.velvilia.chunk.live.gpuimage.widget.YCPreviewView;

public class YCCameraView extends YCPreviewView {

    public YCCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
