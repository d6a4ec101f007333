/*
 * Plays short voice clips through one shared SoundPool. Clips are keyed in a map by asset name, or
 * by a path under the assistant base directory, so a clip is loaded at most once. init must run
 * first, because load and play return early until it has run. Both also stay silent while music is
 * active. load plays a clip as soon as it finishes loading, and play replays a clip that is
 * already in the map. setVoiceEnable(false) releases everything and makes init a no-op.
 */
package com.welrovan.live2dndk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.welrovan.live2dndk.setting.AssistantItemHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 音频处理
 */
public class SoundManager {
    private static final String TAG = "SoundManager";

    /**
     * Created in init and set to null by release; every clip goes through this pool.
     */
    private static SoundPool soundPool;
    /**
     * Maps the lookup key to the sample ID returned by SoundPool.load. The key is the asset name,
     * or the base path plus separator plus file name.
     */
    private static Map<String, Integer> soundList;
    private static AudioManager audioManager;
    /**
     * Set only by init and cleared only by release. load and play do nothing while it is false, so
     * they never touch the pool or map before init has created them.
     */
    private static boolean isInit;
    private static Context context;

    private static boolean voiceEnable = true;  // 是否启用语音

    /**
     * 加载音频文件，加载完成后立即播放
     *
     * @param assets   是否为assets的文件
     */
    public static void load(final String fileName, boolean assets) {
        if (!isInit) return;
        if (audioManager != null && audioManager.isMusicActive()) return;  //  音乐播放中 禁止语音

        boolean assets_file = assets;
        // Builds the same key that play looks up. For example, base path "/b" and "a.mp3" give
        // "/b/a.mp3".
        String file = assets_file ? fileName : AssistantItemHelper.getAssistantBasePath(context) + File.separator + fileName;

        // A clip already in the map is neither reloaded nor played here; repeats have to go
        // through play.
        if (soundList.containsKey(file)) return;

        try {
            //SoundPool.setOnLoadCompleteListener 监听加载完成
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool2, int sampleId, int status) {
                    //soundPool加载完成后才可以播放音频
                    soundPool2.play(sampleId, 1, 1, 1, 0, 1);
                    // Removing the listener after the first completion keeps it to a single
                    // auto-play. Each load call installs a fresh listener.
                    soundPool2.setOnLoadCompleteListener(null);
                }
            });
            int soundID;
            if (assets) {
                //加载assets目录下的音频
                AssetFileDescriptor afd = context.getAssets().openFd(fileName);
                soundID = soundPool.load(afd, 0);
                soundList.put(fileName, soundID);
            } else {
                // Non-asset bytes come from the native bridge using the bare file name. A null
                // result stores nothing.
                byte[] sound = JniBridgeJava.LoadFile(fileName, false);
                if (sound != null) {
                    //写入临时文件后加载
                    String temp_path = AssistantItemHelper.getAssistantBasePath(context) + File.separator + "temp";
                    // Every non-asset clip is written to the same temp file, which overwrites the
                    // previous content before SoundPool loads it by path.
                    File file_temp = new File(temp_path);
                    if(!file_temp.exists()) {
                        file_temp.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file_temp);
                    fos.write(sound);
                    fos.close();

                    soundID = soundPool.load(file_temp.getAbsolutePath(), 0);
                    soundList.put(file, soundID);
                }
            }
        } catch (IOException e) {
            // An IO failure is only logged and the key is not stored, so a later load call tries
            // again.
            e.printStackTrace();
        }
    }

    /**
     * 播放已加载的音频文件
     *
     * @param assets   是否为assets的文件
     */
    public static void play(String fileName, boolean assets) {
        if (!isInit) return;
        if (audioManager != null && audioManager.isMusicActive()) return;  //  音乐播放中 禁止语音
        String file = assets ? fileName : AssistantItemHelper.getAssistantBasePath(context) + File.separator + fileName;

        if (!soundList.containsKey(file)) return;

        int current = soundList.get(file);
        // Plays at full volume on both channels, with priority 1, no loop and normal rate.
        soundPool.play(current, 1, 1, 1, 0, 1);
    }

    public static void init(Context context1) {
        // Checked before isInit, so while voice is disabled the manager stays uninitialised.
        if (!voiceEnable) return;
        if (!isInit) {
            // The application context is kept rather than the caller's, so this static field does
            // not hold on to an activity.
            context = context1.getApplicationContext();
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            //使用builder创建SoundPool
            SoundPool.Builder builder = new SoundPool.Builder();

            AudioAttributes.Builder attributes = new AudioAttributes.Builder();
            attributes.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            attributes.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attributes.build());

            //设置最大可容纳播放个数为50
            builder.setMaxStreams(50);

            soundPool = builder.build();
            soundList = new HashMap<>();
            isInit = true;
        }
    }

    /**
     * The null checks let release run more than once or before init; init can rebuild everything
     * afterwards.
     */
    public static void release() {
        if (soundList != null) {
            soundList.clear();
            soundList = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        isInit = false;
    }

    public static void setVoiceEnable(boolean voiceEnable) {
        SoundManager.voiceEnable = voiceEnable;
        // Enabling voice does not re-create anything; init must be called again before clips play.
        if (!voiceEnable) {
            release();
        }
    }


}
