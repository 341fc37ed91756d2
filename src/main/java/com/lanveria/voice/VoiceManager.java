/*
 * Singleton front end for voice recording and playback. Creating it builds one recording service
 * and one playback service and deletes leftover voice files. Starting a recording and every
 * playback request are posted as messages to the services' handlers, while stopping a recording
 * calls the recording service directly on the caller's thread. release() frees both services'
 * media objects.
 */
package com.lanveria.voice;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.lanveria.constant.Config;

import java.io.File;

public class VoiceManager {
    private static VoiceManager mInstance;
    private VoiceService mVoiceService;
    private VoicePlayService mVoicePlayService;
    private static byte[] mLock = new byte[0];
    private static final String TAG = VoiceManager.class.getName();

    // 语音留言
    public static final int LEAVE_VOICE = 1;
    // 语音关注
    public static final int CARE_VOICE = 2;
    // 长按时间太短
    public static final int SHORT_VOICE = 0;

    /**
     * Lazily creates the single instance under mLock, so concurrent first calls build only one
     * manager and clear the files once.
     */
    public static VoiceManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null)
                mInstance = new VoiceManager();
        }
        return mInstance;
    }

    private VoiceManager() {
        init();
    }

    private void init() {
        mVoiceService = new VoiceService();
        mVoicePlayService = new VoicePlayService();
        deleteAllFiles();
    }

    /**
     * Clears every file in the temp chat directory, then only files ending in aac or amr directly
     * inside the hidden package directory; subdirectories are left in place.
     */
    public void deleteAllFiles() {
        Log.d(TAG, "Delete voice files");
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "."
                + Config.packageName + VoiceConstant.IM_PATH_NAME + VoiceConstant.DIR_VOICE_CHAT_TEMP);
        if (dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }

        File packageDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "."
                + Config.packageName);
        if (packageDir.exists() && packageDir.isDirectory()) {
            for (File file : packageDir.listFiles()) {
                if (file.isFile()) {
                    String fileFullName = file.getName();
                    // Takes the text after the last dot, e.g. "x.amr" gives "amr"; a name with no
                    // dot is compared whole.
                    String extension = fileFullName.substring(fileFullName.lastIndexOf(".") + 1);
                    if (extension.equals("aac") || extension.equals("amr")) {
                        file.delete();
                    }
                }
            }
        }
    }

    public void deleteSingleFile(String filename) {
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 开始录制语音
     * 
     * @param listener
     * @param type
     */
    public void startRecord(RecordOnCompleteListener listener, int type) {
        // The message carries the recording type in arg1 and the listener in obj; the recording
        // handler stores the listener, then prepares and starts the recorder.
        Message message = mVoiceService.getVoiceHandler().obtainMessage(VoiceService.START_RECORD);
        // 1 语音留言
        message.arg1 = type;
        message.obj = listener;
        message.sendToTarget();
    }

    /**
     * 停止录制语音
     */
    public void stopRecord(RecordOnCompleteListener listener, int type) {
        // Runs synchronously on the calling thread and, for LEAVE_VOICE, blocks it for about 500
        // ms before the listener is called.
        mVoiceService.stopRecord(listener, type);
    }

    /**
     * 播放语音
     * 
     * @param filename
     *            文件的绝对路径
     * @param listener
     *            播放回掉
     */
    public void playAudio(String filename, VoicePlayCompletionListener listener) {
        // The path and listener are bundled because a message has a single obj slot.
        VoiceBeanPlay voiceBean = new VoiceBeanPlay(filename, listener);
        Message message = mVoicePlayService.getVoiceHandler().obtainMessage(VoicePlayService.PLAY_AUDIO);
        message.obj = voiceBean;
        message.sendToTarget();
    }

    /**
     * 停止播放语音
     */
    public void stopAudio() {
        mVoicePlayService.getVoiceHandler().sendEmptyMessage(VoicePlayService.STOP_AUDIO);
    }

    /**
     * Frees the recorder and the player while keeping both services, so later calls create new
     * media objects as needed.
     */
    public void release() {
        if (mVoiceService != null) {
            mVoiceService.release();
        }
        if (mVoicePlayService != null) {
            mVoicePlayService.release();
        }
    }
}
