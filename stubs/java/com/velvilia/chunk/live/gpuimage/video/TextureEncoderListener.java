// Stand-in for the live library's encoder listener (com.velvilia.chunk.live.gpuimage.video.TextureEncoderListener).
package com.velvilia.chunk.live.gpuimage.video;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface TextureEncoderListener {

    void onFrameNew(byte[] frame, long tSize);

    void onEncoderInit();

    void onH264Frame(ByteBuffer bb, MediaCodec.BufferInfo buffer_info);
}
