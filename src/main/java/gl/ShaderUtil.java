/*
 * createProgram compiles both shaders through loadShader and then links them; every failure logs
 * the GL info log under ShaderUtil and yields 0. All the GL calls need a GL context that is
 * current on the calling thread, such as inside a renderer's callbacks.
 */
package gl;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Compiles and links GLES2 programs, and makes the direct buffers GL reads. */
public final class ShaderUtil {
    private static final String TAG = "ShaderUtil";

    private ShaderUtil() {
    }

    /**
     * Links a program from the two sources; the shader ids go to shaders[0] (vertex) and
     * shaders[1] (fragment) so that the caller can delete them. Returns 0 when either fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource, int[] shaders) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // shaders must have room for two entries; both are written before any check, so a failed
        // shader leaves 0 in its slot.
        shaders[0] = vertex;
        shaders[1] = fragment;
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On link failure the program is deleted but the shaders are not; they stay in shaders for
        // the caller.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A shader that fails to compile is deleted here, so the caller only ever gets a valid id
        // or 0.
        if (status[0] == 0) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static FloatBuffer createFloatBuffer(float[] values) {
        // Four bytes per float, in native order because GL reads the memory as the platform lays
        // it out; position is reset to 0 so reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
