/*
 * Draws a watermark bitmap as a textured quad near one corner of each video frame, opaque at first
 * and then fading out. setParams loads a texture sized for the video and derives the quad's scale,
 * offset and rotation. drawBuffer rebuilds the transform from those fields on every draw, and
 * updateFade picks the opacity for a time and draws. initProgram must run before setParams,
 * because loading the bitmap needs the context it stores.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class WatermarkFilter extends VideoFilter {
    private Context appContext;
    private int watermarkWidth;
    private int watermarkHeight;
    private int watermarkTexture = -1;
    private float alpha = 1.0f;
    private float translateX;
    private float translateY;
    private float scaleX;
    private float scaleY;
    private float rotation;

    public WatermarkFilter(){
        super(TextureType.SAMPLER_2D);
    }

    @Override
    public void initProgram(Context context) {
        super.initProgram(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public void setParams(int videoWidth, int videoHeight, int rotation) {
        super.setParams(videoWidth, videoHeight, rotation);
        loadWatermark(videoWidth, videoHeight);
        // At 90 degrees both sizes are passed swapped, so the aspect is computed for the rotated
        // frame.
        float[] computeAspect = (rotation == 90) ? MediaFileUtils.computeAspect(watermarkHeight, watermarkWidth, videoHeight, videoWidth)
                : MediaFileUtils.computeAspect(watermarkWidth, watermarkHeight, videoWidth, videoHeight);
        float cS = computeScale(videoWidth, videoHeight, rotation);
        scaleX = cS * computeAspect[0];
        scaleY = cS * computeAspect[1];
        this.rotation = (rotation == 90) ? -90.0f : 0;
        // The 0.064 edge margin is shrunk along the shorter side by the aspect ratio. Example:
        // 1920x1080 at rotation 0 gives scaleH 0.036, and the swap makes scaleW 0.036 and scaleH
        // 0.064; computeScale gives 0.18.
        float scaleW = 0.064f;
        float scaleH = 0.064f;
        if (videoWidth > videoHeight) {
            scaleH *= (float) videoHeight / videoWidth;
        } else {
            scaleW *= (float) videoWidth / videoHeight;
        }
        if (rotation != 90) {
            float temp = scaleH;
            scaleH = scaleW;
            scaleW = temp;
        }
        // translateX steps back from +1 by the margin plus the horizontal scale. translateY is
        // applied negated in drawBuffer, which gives 1 - scaleY - scaleH. At rotation 90, the x
        // offset moves to the opposite side.
        translateX = 1.0f - scaleW - scaleX;
        translateY = -1.0f + scaleY + scaleH;
        if (rotation == 90) {
            translateX = -translateX;
        }
    }

    /**
     * Landscape frames at rotation 0 scale 0.32 by height over width; every other case uses 0.32
     * unchanged.
     */
    private float computeScale(int videoWidth, int videoHeight, int rotation) {
        float min;
        if (videoWidth > videoHeight) {
            min = 0.32f;
            if (rotation == 0) {
                min *= (float) videoHeight / videoWidth;
            }
        } else {
            min = 0.32f;
        }
        return min;
    }

    private void loadWatermark(int videoWidth, int videoHeight) {
        // The requested width is 240 for HD, 120 for VGA and 360 otherwise, with the height as
        // width*22/121 in integer math, so 240 asks for 43. The real size is then read from the
        // decoded bitmap.
        SizeClass classify = SizeClass.classify(videoWidth, videoHeight);
        switch (classify) {
            case HD:
                watermarkWidth = 240;
                break;
            case VGA:
                watermarkWidth = 120;
                break;
            default:
                watermarkWidth = 360;
                break;
        }
        Bitmap decodeResource = BitmapUtils.decodeResource(appContext, R.drawable.watermark, watermarkWidth, watermarkWidth * 22 / 121);
        if (decodeResource != null) {
            watermarkWidth = decodeResource.getWidth();
            watermarkHeight = decodeResource.getHeight();
            // The previous texture is deleted before the new one is loaded, so repeated setParams
            // calls do not keep old textures. If decoding returns null, the texture and height
            // keep their previous values.
            GlUtil.deleteTexture(watermarkTexture);
            watermarkTexture = GlUtil.loadTexture(decodeResource, -1, false);
        }
    }

    public void updateFade(long time) {
        // The watermark is opaque below 4000. From 4000 to 4800 inclusive, alpha falls linearly:
        // 4400 gives 400 * 0.00125 = 0.5, and 4800 gives 0. Negative times and times past 4800
        // draw nothing.
        if (time >= 0 && time < 4000) {
            alpha = 1.0f;
            drawBuffer(watermarkTexture, vertexBuffer);
        } else if (time >= 4000 && time <= 4800) {
            alpha = ((long) 4800 - time) * 0.00125f;
            drawBuffer(watermarkTexture, vertexBuffer);
        }
    }

    @Override
    public void drawBuffer(int textureID, FloatBuffer buffer) {
        prepareProgram();
        GlUtil.checkGlError("VideoFilter: draw start");
        setTextureAlpha(alpha);
        int aPositionHandle = getProgramHolder().getAttribLocation("aPosition");
        int aTextureHandle = getProgramHolder().getAttribLocation("aTextureCoord");
        ((Buffer) buffer).position(0);
        GLES20.glVertexAttribPointer(aPositionHandle, 3, 5126, false, 20, buffer);
        GlUtil.checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(aPositionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray positionHandle");
        ((Buffer) buffer).position(3);
        GLES20.glVertexAttribPointer(aTextureHandle, 2, 5126, false, 20, buffer);
        GlUtil.checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(aTextureHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");
        // Each call multiplies on the right, so vertices are rotated first, then scaled with y
        // flipped, then translated with y negated.
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.translateM(mvpMatrix, 0, translateX, -translateY, 0.0f);
        Matrix.scaleM(mvpMatrix, 0, scaleX, -scaleY, 1.0f);
        Matrix.rotateM(mvpMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glActiveTexture(33984);
        GlUtil.checkGlError("VideoFilter: glActiveTexture");
        GLES20.glBindTexture(3553, textureID);
        GlUtil.checkGlError("VideoFilter: glBindTexture");
        GLES20.glDrawArrays(5, 0, 4);
        GlUtil.checkGlError("glDrawArrays");
        endDraw();
    }
}
