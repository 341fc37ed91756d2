/*
 * Records microphone audio to AMR narrowband files in a hidden temp directory and reports the
 * result to a listener. START_RECORD messages, handled on the handler's thread, store the
 * listener, build a fresh MediaRecorder writing to a new uniquely named file and start it.
 * stopRecord is called directly and, depending on the type, discards the take or reads the whole
 * file back to report its byte length, rounded duration in seconds and path. Every stopRecord ends
 * by releasing the recorder, which sets bHasRelease until the next START_RECORD clears it.
 */
package com.lanveria.voice;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanveria.constant.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.UUID;

/**
 * 录制语音
 *
 */
public class VoiceService implements MediaRecorder.OnInfoListener {
    public static final int START_RECORD = 1;
    public static final int STOP_RECORD = 2;

    /**
     * 录音Handler
     */
    public VoiceRecordHandler mHandler = new VoiceRecordHandler(this);
    /**
     * Listener set by START_RECORD and cleared on max duration and in stopRecord; stopRecord
     * reports through its own argument instead.
     */
    private RecordOnCompleteListener mRecordListener;
    private static final String TAG = "VoiceService";

    /**
     * 录音文件名字
     */
    private String mRecAudioFileName = "recaudio";

    /**
     * 录音文件名,录音完毕可将该文件转换
     */
    private File mRecAudioTmpFile;
    /**
     * 录音临时文件存放地址
     */
    private File mRecAudioDirPath;

    /**
     * 录音对象
     */
    private MediaRecorder mMediaRecorder;
    /**
     * 录音开始时间
     */
    private long mStartTime;
    /**
     * 录音结束时间
     */
    private long mEndTime;

    /**
     * Set by release() and cleared by the START_RECORD handler before initRecorder runs.
     */
    private boolean bHasRelease = false;

    /**
     * 删除录音文件
     */
    private void deleteAudioTmpFile() {
        if (mRecAudioTmpFile != null && mRecAudioTmpFile.exists()) {
            mRecAudioTmpFile.delete();
        }
    }

    /**
     * 初始化录音相关对象
     */
    private void initRecorder(int type) {
        Log.d(TAG, "初始化录音");

            try {

                // Resolves to the same temp directory that VoiceManager.deleteAllFiles empties, so
                // recordings left there are removed when the manager is created.
                mRecAudioDirPath = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "."
                        + Config.packageName + VoiceConstant.IM_PATH_NAME + VoiceConstant.DIR_VOICE_CHAT_TEMP);
                // 如果目录不存在，则创建目录
                if (!mRecAudioDirPath.exists()) {
                    mRecAudioDirPath.mkdirs();
                }
                // Any earlier recorder is reset and released before a new one is made, so only one
                // MediaRecorder is held at a time.
                if (mMediaRecorder == null) {
                    mMediaRecorder = new MediaRecorder();
                } else {
                    mMediaRecorder.reset();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    mMediaRecorder = new MediaRecorder();
                }
                if (bHasRelease) {
                    release();
                }
                // Source, then output format, then encoder, then output file are set in the order
                // MediaRecorder requires before prepare().
                mMediaRecorder.reset();
                // 音频源为麦克风
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // 设置编码格式
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                
                // 5600 bits per second for the narrowband encoder.
                mMediaRecorder.setAudioEncodingBitRate(5600);
              
                mMediaRecorder.setOnInfoListener(this);
                // A random UUID in uppercase with dashes removed gives a 32-character hexadecimal
                // name, so each take gets its own file name.
                mRecAudioFileName = UUID.randomUUID().toString().toUpperCase().replaceAll("-", "").trim();
                // 创建临时文件
                mRecAudioTmpFile = createTempFile(mRecAudioFileName, VoiceConstant.IM_FILE_SUFFIX, mRecAudioDirPath);
                mMediaRecorder.setOutputFile(mRecAudioTmpFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 录音时间到
     * 
     * @param listener
     */
    private void recordingTimeEnd(RecordOnCompleteListener listener) {
        Log.d(TAG, "录音完成");
    }

    /**
     * 开始录制
     */
    private void startRecord() {
        Log.d(TAG, "开始录音");

            try {
                // mStartTime stays 0 unless start() returns normally; errors from prepare or start
                // are only logged.
                mStartTime = 0L;
                if (mMediaRecorder != null) {
                    mMediaRecorder.prepare();
                    mMediaRecorder.start();
                    mStartTime = new Date().getTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Uses ".tmp" when no suffix is given and java.io.tmpdir (or ".") when no directory is given;
     * the name is exactly prefix plus suffix, and the call returns once createNewFile reports the
     * file was made.
     */
    public File createTempFile(String prefix, String suffix, File directory) throws IOException {
        if (suffix == null) {
            suffix = ".tmp";
        }
        File tmpDirFile = directory;
        if (tmpDirFile == null) {
            String tmpDir = System.getProperty("java.io.tmpdir", ".");
            tmpDirFile = new File(tmpDir);
        }
        File result;
        do {
            result = new File(tmpDirFile, prefix + suffix);
        } while (!result.createNewFile());
        return result;
    }

    /**
     * 将录音文件转换为二进制
     * 
     * @return
     */
    public byte[] getAudioData() {
        // Reads the current temp file in 512-byte chunks into memory; returns null if it cannot be
        // opened or read.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(mRecAudioTmpFile);
            byte[] data = new byte[512];
            int len;
            while ((len = in.read(data)) != -1) {
                out.write(data, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 录音Handler
     * 
     * 
     */
    public static class VoiceRecordHandler extends Handler {
        private WeakReference<VoiceService> mVoiceService;

        public VoiceRecordHandler(VoiceService service) {
            super();
            mVoiceService = new WeakReference<VoiceService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVoiceService.get() == null)
                return;
            if (msg == null)
                return;
            switch (msg.what) {
            case START_RECORD:
                // The handler only acts on START_RECORD; the listener in obj is kept for onInfo,
                // and bHasRelease is cleared so the fresh recorder is not released during setup.
                mVoiceService.get().mRecordListener = (RecordOnCompleteListener) msg.obj;
                mVoiceService.get().bHasRelease = false;
                mVoiceService.get().initRecorder(msg.arg1);
                mVoiceService.get().startRecord();
                break;

            default:
                break;
            }
        }
    }

    /**
     * 获得录音Handler
     * 
     * @return
     */
    public Handler getVoiceHandler() {
        return mHandler;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Log.d(TAG, "what:" + what + " extra:" + extra);
        switch (what) {
        // Only the max-duration event has an effect: it calls recordingTimeEnd, which just logs,
        // and drops the stored listener; other codes are only logged.
        case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
            recordingTimeEnd(mRecordListener);
            mRecordListener = null;
            break;
        default:
            break;
        }
    }

    /**
     * Frees the recorder and marks this service released; initRecorder checks the flag.
     */
    public void release() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        bHasRelease = true;
    }

    /**
     * 停止录音
     * 
     * @param listener
     */
    public synchronized void stopRecord(final RecordOnCompleteListener listener, int type) {
        // Synchronized on this service, so overlapping stop calls run one at a time.
        Log.d(TAG, "停止录音 type=" + type);
        switch (type) {
        // 语音录制时间太短
        case VoiceManager.SHORT_VOICE:
            // A too-short take is stopped with any error from stop() ignored, and no listener is
            // called.
            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMediaRecorder.release();
            }
            mRecordListener = null;
            break;

        case VoiceManager.LEAVE_VOICE:
            try {
                // 延迟结束录音
                Thread.sleep(500);
                // mEndTime is taken after the 500 ms sleep, so recordingTime includes that delay;
                // with no recorder it stays 0.
                mEndTime = 0L;
                if (mMediaRecorder != null) {
                    mMediaRecorder.stop();
                    mMediaRecorder.release();
                    mEndTime = new Date().getTime();
                }
                long recordingTime = mEndTime - mStartTime;
                // Takes under one second are deleted and reported as RECORD_FAILED with zero
                // length, zero time and an empty path.
                if (recordingTime < 1000L) {
                    deleteAudioTmpFile();
                    if (listener != null) {
                        listener.onComplete(RecordOnCompleteListener.RECORD_FAILED, 0, 0, "");
                    }
                    Log.d(TAG, "无效文件");
                } else {
                    byte[] voiceBuff = getAudioData();
                    if (voiceBuff == null) {
                        deleteAudioTmpFile();
                        if (listener != null) {
                            listener.onComplete(RecordOnCompleteListener.RECORD_FAILED, 0, 0, "");
                        }
                        Log.d(TAG, "无效文件");
                    } else {
                        if (listener != null) {
                            // The path is rebuilt from the directory and file name set in
                            // initRecorder, matching the temp file just read.
                            String voicePath = mRecAudioDirPath + "/" + mRecAudioFileName + VoiceConstant.IM_FILE_SUFFIX;
                            // Adding 500 before integer division rounds to the nearest second:
                            // 2499 ms gives 2, 2500 ms gives 3.
                            listener.onComplete(RecordOnCompleteListener.RECORD_SUCCEED, voiceBuff.length,
                                    (recordingTime + 500) / 1000, voicePath);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors after the sleep, such as stop() with too little recorded, count as a
                // failed recording.
                e.printStackTrace();
                if (listener != null) {
                    listener.onComplete(RecordOnCompleteListener.RECORD_FAILED, 0, 0, "");
                }
            } finally {
                mRecordListener = null;
            }
            break;

        case VoiceManager.CARE_VOICE:
            
            break;
        }
   
        // Runs for every type, so the recorder is always dropped and the next START_RECORD builds
        // a new one.
        release();
    }

}
