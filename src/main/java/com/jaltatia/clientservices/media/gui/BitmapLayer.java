/*
 * Draws one bitmap as an alpha-blended rectangle in a GL surface. Every method holds the object
 * lock, so bounds, origin and bitmap set from other threads are never seen half updated during a
 * frame. Textures and the shader program are created lazily on the GL thread and forgotten in
 * onSurfaceCreated, so a new context rebuilds them. Nothing is drawn until a texture, a positive
 * size and a positive surface size all exist.
 */
package com.jaltatia.clientservices.media.gui;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a bitmap as a textured quad at its bounds (GL coordinates, y up). The texture is
 * uploaded on the GL thread at the next frame after setBitmap; a null bitmap clears it.
 */
public class BitmapLayer implements Renderable, Positionable, Destroyable {
    private static final String VERTEX_SHADER =
            "attribute vec2 a_position;\n" +
            "attribute vec2 a_texCoord;\n" +
            "varying vec2 v_texCoord;\n" +
            "void main() {\n" +
            "  gl_Position = vec4(a_position, 0.0, 1.0);\n" +
            "  v_texCoord = a_texCoord;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D u_texture;\n" +
            "varying vec2 v_texCoord;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(u_texture, v_texCoord);\n" +
            "}\n";

    private Bitmap m_bitmap = null;
    /**
     * Set by setBitmap and onSurfaceCreated; the next frame consumes it by uploading or deleting
     * the texture.
     */
    private boolean m_bitmapChanged = false;
    /**
     * 0 means no texture; glGenTextures never returns 0 as a name.
     */
    private int m_texture = 0;
    private int m_program = 0;
    private int m_x = 0;
    private int m_y = 0;
    private int m_width = 0;
    private int m_height = 0;
    /**
     * Added to m_x and m_y in onDrawFrame, so setPosition and setBounds stay relative to it.
     */
    private int m_originX = 0;
    private int m_originY = 0;
    /**
     * Zero until onSurfaceChanged runs, which keeps onDrawFrame from drawing or dividing by zero.
     */
    private int m_surfaceWidth = 0;
    private int m_surfaceHeight = 0;
    /** x, y, s, t for each corner of a triangle strip */
    private final FloatBuffer m_vertices =
            ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public synchronized void setBitmap(Bitmap bitmap) {
        // Kept by reference; if it is recycled before the next frame, the upload treats it like
        // null.
        m_bitmap = bitmap;
        m_bitmapChanged = true;
    }

    @Override
    public synchronized void setBounds(int x, int y, int width, int height) {
        m_x = x;
        m_y = y;
        m_width = width;
        m_height = height;
    }

    @Override
    public synchronized void setPosition(int x, int y) {
        m_x = x;
        m_y = y;
    }

    /**
     * Sets the point the bounds are relative to, e.g. the position of the layer that draws this one.
     */
    synchronized void setOrigin(int x, int y) {
        m_originX = x;
        m_originY = y;
    }

    /**
     * Drops the bitmap; the texture is deleted on the GL thread at the next frame.
     */
    @Override
    public synchronized void destroy() {
        setBitmap(null);
    }

    @Override
    public synchronized void onSurfaceCreated() {
        // A new GL context has none of the old objects
        m_texture = 0;
        m_program = 0;
        // Forces an upload into the new context even though the bitmap did not change.
        m_bitmapChanged = true;
    }

    @Override
    public synchronized void onSurfaceChanged(int width, int height) {
        m_surfaceWidth = width;
        m_surfaceHeight = height;
    }

    @Override
    public synchronized void onDrawFrame(double currentTime) {
        if (m_bitmapChanged) {
            m_bitmapChanged = false;
            uploadTexture();
        }
        if (m_texture == 0 || m_width <= 0 || m_height <= 0 || m_surfaceWidth <= 0 || m_surfaceHeight <= 0) {
            return;
        }
        if (m_program == 0) {
            m_program = createProgram();
        }
        // Maps pixels to clip space: with a surface 1000 wide, origin 100, x 50 and width 200,
        // left = 2*150/1000 - 1 = -0.7 and right = 2*350/1000 - 1 = -0.3.
        float left = 2f * (m_originX + m_x) / m_surfaceWidth - 1f;
        float right = 2f * (m_originX + m_x + m_width) / m_surfaceWidth - 1f;
        // The same mapping for y; GL y grows upward, so bottom comes from y and top from y plus
        // height.
        float bottom = 2f * (m_originY + m_y) / m_surfaceHeight - 1f;
        float top = 2f * (m_originY + m_y + m_height) / m_surfaceHeight - 1f;
        // The first bitmap row is at t = 0, so the top edge takes t = 0
        m_vertices.clear();
        // Strip order bottom-left, bottom-right, top-left, top-right gives two triangles that
        // cover the rectangle.
        m_vertices.put(new float[] {
                left, bottom, 0f, 1f,
                right, bottom, 1f, 1f,
                left, top, 0f, 0f,
                right, top, 1f, 0f});

        GLES20.glUseProgram(m_program);
        // Blending is switched on only for this draw and off again at the end.
        GLES20.glEnable(GLES20.GL_BLEND);
        // Android bitmaps hold premultiplied alpha
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(m_program, "u_texture"), 0);
        int position = GLES20.glGetAttribLocation(m_program, "a_position");
        int texCoord = GLES20.glGetAttribLocation(m_program, "a_texCoord");
        // Interleaved data, 16 bytes per vertex: position 0 starts the x, y pair and position 2
        // the s, t pair.
        m_vertices.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, m_vertices);
        m_vertices.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, m_vertices);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    private void uploadTexture() {
        // A null or recycled bitmap deletes the texture and leaves m_texture at 0, so onDrawFrame
        // returns early.
        if (m_bitmap == null || m_bitmap.isRecycled()) {
            if (m_texture != 0) {
                GLES20.glDeleteTextures(1, new int[] {m_texture}, 0);
                m_texture = 0;
            }
            return;
        }
        // An existing texture name is reused; texImage2D replaces its contents and size.
        if (m_texture == 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            m_texture = textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping keeps edge pixels from sampling the opposite edge under linear filtering.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, m_bitmap, 0);
    }

    /**
     * Built once per GL context, on the first frame that has something to draw.
     */
    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
