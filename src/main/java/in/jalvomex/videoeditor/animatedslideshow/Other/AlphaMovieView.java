/*
 * Splits work between two threads: the GL thread in VideoRenderer builds the shader program and
 * the external texture, while the UI thread owns the MediaPlayer and the Surface wrapping that
 * texture. onSurfaceCreated posts each new SurfaceTexture to onSurfaceReady, which attaches the
 * player and prepares it. Each decoded frame raises onFrameAvailable, which flags it and asks for
 * one render, and onDrawFrame then latches the frame and draws it through the keying shader.
 */
package in.jalvomex.videoeditor.animatedslideshow.Other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Transparent video view for the effect preview: the clip is played by a MediaPlayer onto a
 * SurfaceTexture and each frame is drawn through a shader that makes pixels close to the key
 * colour transparent, like the export's colorkey filter. The distance is the RGB distance scaled
 * to 0..1; pixels nearer than {@code accuracy} vanish, a short ramp above it softens the edge.
 * The clip plays as soon as it is ready unless {@link #pause()} was called.
 */
public class AlphaMovieView extends GLSurfaceView {
    private static final String TAG = "AlphaMovieView";
    /**
     * Positions pass through unchanged; the SurfaceTexture's transform is applied to the texture
     * coordinates so the decoded frame is sampled the right way round.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = (uSTMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * With accuracy 0.3 a pixel at scaled distance 0.35 gets alpha 0.5, one at 0.4 or more is
     * opaque, and one at 0.3 or less is clear. The output is premultiplied, with rgb scaled by the
     * same alpha.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "uniform vec3 uKey;\n"
            + "uniform float uAccuracy;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTexCoord);\n"
            + "  float d = distance(c.rgb, uKey) / 1.7320508;\n"
            + "  float a = clamp((d - uAccuracy) / 0.1, 0.0, 1.0);\n"
            + "  gl_FragColor = vec4(c.rgb * a, a);\n"
            + "}\n";
    // x, y, u, v of a full-screen triangle strip
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};

    /**
     * Key colour as 0..1 channels to match the sampled texture values; for 0xFF00FF00 this is 0,
     * 1, 0.
     */
    private final float[] keyRgb;
    private final float accuracy;
    private MediaPlayer player;
    private Uri videoUri;
    /**
     * playRequested starts true, so a clip plays as soon as it is prepared unless pause came
     * first; looping is kept so a player created later gets it too.
     */
    private boolean prepared, playRequested = true, looping;
    private SurfaceTexture texture;
    private Surface surface;

    public AlphaMovieView(Context context, int keyColour, double accuracy) {
        super(context);
        this.keyRgb = new float[]{Color.red(keyColour) / 255f, Color.green(keyColour) / 255f, Color.blue(keyColour) / 255f};
        this.accuracy = (float) accuracy;
        setEGLContextClientVersion(2);
        // Eight bits per channel including alpha, a 16-bit depth buffer and no stencil; the alpha
        // channel and the translucent holder format let keyed pixels show what lies beneath.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        setRenderer(new VideoRenderer());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Sets the clip; it is prepared once the GL surface exists. */
    public void setVideoFromUri(Context context, Uri uri) {
        // Any earlier player is released first, so only one exists at a time, and prepared is
        // reset with it.
        releasePlayer();
        videoUri = uri;
        player = new MediaPlayer();
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (playRequested) mp.start();
        });
        try {
            player.setDataSource(context, uri);
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + uri, e);
            releasePlayer();
            return;
        }
        // Without a surface yet, preparing waits for onSurfaceReady.
        if (surface != null) prepare();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void start() {
        playRequested = true;
        if (player != null && prepared && !player.isPlaying()) player.start();
    }

    public void pause() {
        playRequested = false;
        if (player != null && prepared && player.isPlaying()) player.pause();
    }

    @Override
    public void onPause() {
        // Pauses without touching playRequested, so onResume restarts the clip only if pause had
        // not been called.
        if (player != null && prepared && player.isPlaying()) player.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null && prepared && playRequested && !player.isPlaying()) player.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With both released, a later GL surface and the remembered videoUri rebuild the player in
        // onSurfaceReady.
        releasePlayer();
        releaseSurface();
    }

    /** Called on the UI thread when the renderer has made a new SurfaceTexture. */
    private void onSurfaceReady(SurfaceTexture newTexture) {
        // A recreated GL surface leaves the old texture unused, so it is released before the new
        // one is wrapped.
        releaseSurface();
        texture = newTexture;
        surface = new Surface(newTexture);
        // A player released earlier, for example on detach, is rebuilt from videoUri; a player
        // waiting for a surface gets it now and is prepared unless it already is.
        if (player == null && videoUri != null) {
            setVideoFromUri(getContext(), videoUri);
        } else if (player != null) {
            player.setSurface(surface);
            if (!prepared) prepare();
        }
    }

    private void releaseSurface() {
        if (surface != null) surface.release();
        if (texture != null) texture.release();
        surface = null;
        texture = null;
    }

    private void prepare() {
        player.setSurface(surface);
        try {
            // Asynchronous: prepared becomes true in the listener set in setVideoFromUri, not
            // here.
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot prepare the clip", e);
        }
    }

    private void releasePlayer() {
        // prepared is cleared even with no player, so start and pause touch nothing until a new
        // clip is ready.
        prepared = false;
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                Log.e(TAG, "release", e);
            }
            player = null;
        }
    }

    private class VideoRenderer implements Renderer, SurfaceTexture.OnFrameAvailableListener {
        private final float[] stMatrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
        private SurfaceTexture glTexture;
        private boolean frameAvailable;
        private int program, textureId, aPosition, aTexCoord, uSTMatrix, uKey, uAccuracy;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            aPosition = GLES20.glGetAttribLocation(program, "aPosition");
            aTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            uSTMatrix = GLES20.glGetUniformLocation(program, "uSTMatrix");
            uKey = GLES20.glGetUniformLocation(program, "uKey");
            uAccuracy = GLES20.glGetUniformLocation(program, "uAccuracy");

            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Created on the GL thread because the texture belongs to this thread's context;
            // updateTexImage runs on this thread too, in onDrawFrame.
            final SurfaceTexture ready = new SurfaceTexture(textureId);
            ready.setOnFrameAvailableListener(this);
            // glTexture and frameAvailable are shared with onFrameAvailable, which may run on
            // another thread, hence the lock.
            synchronized (this) {
                glTexture = ready;
                frameAvailable = false;
            }
            // Handed to the UI thread through post, since the player and the Surface are handled
            // there.
            post(() -> onSurfaceReady(ready));
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            synchronized (this) {
                // A new frame is latched only when one arrived; otherwise the last frame is drawn
                // again with the old transform.
                if (frameAvailable) {
                    glTexture.updateTexImage();
                    glTexture.getTransformMatrix(stMatrix);
                    frameAvailable = false;
                }
            }
            // Cleared to fully transparent so areas outside the video show through.
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            quad.position(0);
            // The 16-byte stride is one vertex of four floats (x, y, u, v); the texture
            // coordinates start two floats in.
            GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(aPosition);
            quad.position(2);
            GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(aTexCoord);
            GLES20.glUniformMatrix4fv(uSTMatrix, 1, false, stMatrix, 0);
            GLES20.glUniform3fv(uKey, 1, keyRgb, 0);
            GLES20.glUniform1f(uAccuracy, accuracy);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        @Override
        public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
            frameAvailable = true;
            requestRender();
        }

        private int shader(int type, String source) {
            int id = GLES20.glCreateShader(type);
            GLES20.glShaderSource(id, source);
            GLES20.glCompileShader(id);
            int[] ok = new int[1];
            GLES20.glGetShaderiv(id, GLES20.GL_COMPILE_STATUS, ok, 0);
            // A compile error is only logged; the id is returned either way.
            if (ok[0] == 0) Log.e(TAG, "shader: " + GLES20.glGetShaderInfoLog(id));
            return id;
        }
    }
}
