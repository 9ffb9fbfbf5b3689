// Stand-in for the live library's GL preview base view (com.velvilia.chunk.live.gpuimage.widget.YCBasePreviewView).
// A renderer is a device here: the view is a plain SurfaceView with no EGL context. Events queued
// with queueEvent run in order on the view's own render thread, as they would on a GL thread; no
// frame is ever drawn, so the renderer callbacks are only kept for the subclass to build on.
package com.velvilia.chunk.live.gpuimage.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.velvilia.chunk.live.gpuimage.helper.SavePictureTask;
import com.velvilia.chunk.live.gpuimage.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class YCBasePreviewView extends SurfaceView implements GLSurfaceView.Renderer {

    /**
     * 相机预览纹理ID, -1表示尚未创建
     */
    protected int textureId = -1;

    /**
     * 顶点坐标(预览显示用) / 纹理坐标 / 标准顶点坐标(滤镜用)
     */
    protected final FloatBuffer gLCubeBuffer;
    protected final FloatBuffer gLTextureBuffer;
    protected final FloatBuffer gLNormalCubeBuffer;

    protected int surfaceWidth, surfaceHeight;
    protected int previewImageWidth, previewImageHeight;

    private final ExecutorService renderThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "YCPreviewView-render");
            thread.setDaemon(true);
            return thread;
        }
    });

    public YCBasePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gLCubeBuffer = newFloatBuffer(TextureRotationUtil.CUBE);
        gLTextureBuffer = newFloatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
        gLNormalCubeBuffer = newFloatBuffer(TextureRotationUtil.CUBE);
    }

    private static FloatBuffer newFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * 在渲染线程上执行
     */
    public void queueEvent(Runnable r) {
        renderThread.execute(r);
    }

    /**
     * 请求绘制一帧 (没有GPU, 不绘制)
     */
    public void requestRender() {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        onFilterChanged();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    protected void onFilterChanged() {
    }

    /**
     * 停止渲染线程; 已排队的事件仍会执行
     */
    public void onDestroy() {
        renderThread.shutdown();
    }

    public abstract void savePicture(SavePictureTask savePictureTask);
}
