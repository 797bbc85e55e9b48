package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.view.Surface;

import java.io.IOException;

import unnamed.RenderHandler;

/**
 * Encodes what CameraGLView draws into its input surface: the view attaches it to its GL context
 * and hands it each frame's texture and matrices.
 */
public class VideoEncoder extends Encoder {
    private final MediaFormat format;
    private Surface inputSurface;
    private RenderHandler renderHandler;
    private int textureId = -1;

    public VideoEncoder(Mp4Muxer muxer, EncoderListener listener, MediaFormat format) {
        super(muxer, listener);
        this.format = format;
    }

    @Override
    protected void prepare() throws IOException {
        codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = codec.createInputSurface();
        codec.start();
        renderHandler = RenderHandler.create("VideoEncoder");
    }

    /**
     * Runs on the view's GL thread: the encoder's surface joins that context, so it can draw the
     * view's texture.
     */
    void setEglContext(EGLContext sharedContext, int textureId) {
        this.textureId = textureId;
        renderHandler.attachSurface(sharedContext, textureId, inputSurface, true);
    }

    /**
     * Draws the texture's current frame into the encoder while recording.
     */
    void frameAvailableSoon(float[] textureMatrix, float[] mvpMatrix) {
        if (capturing && !endOfStreamRequested && textureId >= 0) {
            renderHandler.setTextureAndMatrices(textureId, textureMatrix, mvpMatrix);
        }
    }

    @Override
    protected void signalEndOfInput() {
        codec.signalEndOfInputStream();
    }

    @Override
    public void run() {
        super.run();
        renderHandler.release();
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
