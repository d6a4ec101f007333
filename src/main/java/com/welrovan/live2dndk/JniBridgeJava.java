/*
 * Gives Java access to the native library "app". Each instance runs native init when it is built,
 * then forwards GL surface, lifecycle, touch, model and location calls to the native side. The
 * static helpers play sounds and read model files using one shared application context, so
 * setContext must run before playSound or LoadFile. LoadFile returns asset bytes unchanged, while
 * local files are Base64-decoded and then AES-decrypted with a key taken from native code.
 */
package com.welrovan.live2dndk;

import android.content.Context;
import android.util.Base64;

import com.welrovan.live2dndk.setting.AssistantItemHelper;
import com.welrovan.live2dndk.utils.AESCrypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Javaの構文を使いながらC++で記述されたネイティブコードを使用できるようにするブリッジです。
 */
public class JniBridgeJava {
    private static final String TAG = "JniBridgeJava";

    private static final String LIBRARY_NAME = "app";
    private long nativeObjHandle;
    /**
     * One context shared by every bridge instance; setContext stores the application context
     * rather than the caller's context.
     */
    private static Context context;

    static {
        // Runs once when the class loads, before any native method below can be called.
        System.loadLibrary(LIBRARY_NAME);
    }

    public JniBridgeJava() {
        // The native side is set up as soon as the bridge is built.
        this.init();
    }

    // 初期化
    public native void init();

    public native void nativeOnSurfaceCreated();
    public native void nativeOnSurfaceChanged(int width, int height);
    public native void nativeOnDrawFrame();

    public native void nativeOnStart();
    public native void nativeOnPause();
    public native void nativeOnStop();
    public native void nativeOnDestroy();
    public native void nativeOnResume();

    /*
     * MotionEventの座標を渡し、C++側で処理をする。
     */
    public native void nativeOnTouchesBegan(float pointX, float pointY);

    public native void nativeOnTouchesEnded(float pointX, float pointY);

    public native void nativeOnTouchesMoved(float pointX, float pointY);

    /**
     * Two-pointer form, carrying the second pointer's coordinates.
     */
    public native void nativeOnTouchesMoved(float pointX, float pointY, float pointX1, float pointY1);

    public native void nativeChangeModel(String modelDir, boolean isCubism2);
    public native void nativeSetModelLocation(float x, float y, float scale);
    public void changeModel(String modelDir, boolean isCubism2) {
        nativeChangeModel(modelDir, isCubism2);
    }

    public native float nativeGetScale();
    public native float nativeGetTranslateX();
    public native float nativeGetTranslateY();
    public native boolean nativeIsInModelArea(float touchX, float touchY);


    public static void MoveTaskToBack() {
    }


    public static void playSound(String filePath, boolean setLoop) {
        // SoundManager is given the shared context again before each load and play.
        SoundManager.init(JniBridgeJava.context);
        SoundManager.load(filePath, setLoop);
        SoundManager.play(filePath, setLoop);
    }

    public static void setContext(Context context) {
        JniBridgeJava.context = context.getApplicationContext();
    }

    public static native String nativeStartLoadFile(Context mContent);

    public static byte[] LoadFile(String fileName, boolean fromAssets) {

        // The key is fetched from native code on every call, even for assets, which do not use it.
        String keyEncode = nativeStartLoadFile(context);

        InputStream input = null;
        try {
            if (fromAssets == false){
                // Local files are resolved under the assistant base directory.
                String localPath = AssistantItemHelper.getAssistantBasePath(context) + File.separator + fileName;
                input = new FileInputStream(localPath);
            }else {
                input = context.getAssets().open(fileName);
            }
            // Read the entire asset into a local byte buffer.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8192-byte chunks until end of stream, so files of any length are read
            // whole.
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            byte[] buffer = out.toByteArray();
            // Assets are returned raw. Local files hold Base64 text of AES ciphertext and are
            // decoded, then decrypted.
            if(fromAssets){
                return buffer;
            }else{
                byte[] decodedBuffer = Base64.decode(buffer, Base64.NO_WRAP);
                byte[] decryptedBuffer = AESCrypt.decrypt(keyEncode, decodedBuffer);
                return decryptedBuffer;
            }

        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any IO or crypto failure prints a trace and returns null, so callers must handle a null
        // result.
        return null;
    }

    public static String getBase64String(String text) {
        byte[] data = text.getBytes();
        // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
