// Stand-in for the live library's OpenGL helper (com.velvilia.chunk.live.gpuimage.utils.OpenGlUtils).
// There is no GPU here: texture names are handed out from a counter instead of glGenTextures, so
// a SurfaceTexture can be made for the camera preview without a GL context.
package com.velvilia.chunk.live.gpuimage.utils;

public class OpenGlUtils {

    private static int lastTextureId = 0;

    /**
     * 生成一个供相机预览使用的OES纹理ID
     */
    public static synchronized int getExternalOESTextureID() {
        return ++lastTextureId;
    }
}
