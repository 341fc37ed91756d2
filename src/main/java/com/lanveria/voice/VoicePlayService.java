/*
 * Plays one voice file at a time with a MediaPlayer, driven by messages handled on the main
 * looper. PLAY_AUDIO messages carry a VoiceBeanPlay; playback reuses or recreates the player and
 * reports success or a read failure through the caller's listener. STOP_AUDIO stops current
 * playback and tells the current listener it was stopped. The static isPlaying flag marks playback
 * in progress and is cleared on completion, failure, stop and release.
 */
package com.lanveria.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 播放语音
 *
 */
public class VoicePlayService {
    public static final int PLAY_AUDIO = 3;
    public static final int STOP_AUDIO = 4;
    private static final String TAG = "VoicePlayService";
    /**
     * Bound to the main looper, so playAudio and stopAudio run on the main thread whatever thread
     * posts the message.
     */
    public Handler mHandler = new VoicePlayHandler(Looper.getMainLooper(), this);
    private MediaPlayer mMediaPlayer;
    /**
     * Listener of the file now playing; stopAudio notifies it, and it is cleared whenever playback
     * ends or is replaced.
     */
    private VoicePlayCompletionListener mListener;
    public static boolean isPlaying = false;

    private void playAudio(String filename, final VoicePlayCompletionListener listener) {
        Log.d(TAG, "开始播放录音 路径：" + filename);
        try {
            isPlaying = true;
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            // When another file is still playing, the old player is torn down and replaced, and
            // its listener is dropped without any callback.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                if (mListener != null) {
                    mListener = null;
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
                mMediaPlayer = new MediaPlayer();
            }
            mListener = listener;
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            FileInputStream in = new FileInputStream(new File(filename));
            // The player is given the file descriptor, and the stream is closed once the
            // descriptor has been handed over.
            mMediaPlayer.setDataSource(in.getFD());
            in.close();
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d(TAG, "播放完毕");
                    // Stopping and resetting leaves the player idle so the next playAudio can set
                    // a new data source on it.
                    mp.stop();
                    mp.reset();
                    mListener = null;
                    if (listener != null) {
                        listener.playCompletion(VoicePlayCompletionListener.VOICE_PLAY_SUCCEED, "播放完毕");
                    }
                    isPlaying = false;
                }
            });
        } catch (IOException e) {
            // Only IOException is caught here; the player is reset for the next file, the caller
            // gets VOICE_PLAY_FAILED and the flag is cleared.
            e.printStackTrace();
            mMediaPlayer.reset();
            mListener = null;
            if (listener != null) {
                listener.playCompletion(VoicePlayCompletionListener.VOICE_PLAY_FAILED, "文件读取失败");
            }
            isPlaying = false;
        }
    }

    private void stopAudio() {
        Log.d(TAG, "停止播放录音");
        // With no player yet nothing is notified, and isPlaying is left as it was.
        if (mMediaPlayer == null)
            return;
        // Only a file that is actually playing produces a VOICE_PLAY_STOP callback; otherwise just
        // the flag is cleared.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            if (mListener != null) {
                mListener.playCompletion(VoicePlayCompletionListener.VOICE_PLAY_STOP, "停止播放录音");
                mListener = null;
            }
        }
        isPlaying = false;
    }

    public Handler getVoiceHandler() {
        return mHandler;
    }

    /**
     * Frees the player without calling any listener; the next playAudio creates a new one.
     */
    public void release() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPlaying = false;
    }

    public static class VoicePlayHandler extends Handler {
        private static WeakReference<VoicePlayService> mVoicePlayService;

        public VoicePlayHandler(Looper looper, VoicePlayService service) {
            super(looper);
            mVoicePlayService = new WeakReference<VoicePlayService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The service is held weakly, so messages arriving after it has been collected are
            // ignored.
            if (mVoicePlayService.get() == null)
                return;
            if (msg == null)
                return;
            switch (msg.what) {
            case VoicePlayService.PLAY_AUDIO:
                VoiceBeanPlay bean = (VoiceBeanPlay) msg.obj;
                mVoicePlayService.get().playAudio(bean.path, bean.listener);
                break;
            case VoicePlayService.STOP_AUDIO:
                mVoicePlayService.get().stopAudio();
                break;
            default:
                break;
            }
        }
    }
}
