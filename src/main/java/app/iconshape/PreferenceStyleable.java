/*
 * Holds process-wide flags that other screens set and read, the attribute array a preference group
 * reads, and three OpenGL ES 2.0 helpers for shaders, programs and textures. The flags live only
 * in memory, so each new process starts with them false. The GL helpers act on whatever GL context
 * is current on the calling thread.
 */
package app.iconshape;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/**
 * Shared flags of the effect and prime screens, the preference-group attributes, and the GL
 * shader and texture helpers.
 */
public final class PreferenceStyleable {

    private static final String TAG = "PreferenceStyleable";

    /** The attributes a preference group reads: orderingFromXml. */
    public static final int[] PREFERENCE_GROUP = {android.R.attr.orderingFromXml};

    /** Set when a purchase or subscription unlocks prime in this process. */
    public static boolean isPrime;
    /** Set when the user picks another live effect or finger animation. */
    public static boolean liveEffectChanged;
    public static boolean magicFingerChanged;
    /** The base address of the finger-animation list: the one server setting (NetUtils.serverBase). */
    public static String magicFingerNodeName = app.net.NetUtils.serverBase + "/";

    private PreferenceStyleable() {
    }

    /** Compiles a shader; 0 when it does not compile. */
    public static int loadShader(int type, String source) {
        return gl.ShaderUtil.loadShader(type, source);
    }

    /** Links the two shaders; 0 when it does not link. */
    public static int createProgram(int vertexShader, int fragmentShader) {
        // glCreateProgram returns 0 on failure, which is passed on just like a link failure.
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "program: " + GLES20.glGetProgramInfoLog(program));
            // A failed program is deleted before returning 0, while the shaders remain the
            // caller's to delete.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /** Uploads the bitmap as a linear-filtered, edge-clamped texture and returns its id. */
    public static int loadTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // Linear filtering without mipmaps, plus edge clamping, keeps a bitmap of any size usable
        // under OpenGL ES 2.0, which restricts textures whose sizes are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The texture stays bound to GL_TEXTURE_2D after return, and the bitmap is not recycled
        // here.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }
}
