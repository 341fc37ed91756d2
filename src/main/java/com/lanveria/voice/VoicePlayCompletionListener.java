package com.lanveria.voice;

/**
 * 播放完成回掉接口
 *
 */
public interface VoicePlayCompletionListener {
    /**
     * 播放成功
     */
    public static final int VOICE_PLAY_SUCCEED = 1;
    /**
     * 播放失败
     */
    public static final int VOICE_PLAY_FAILED = 2;
    /**
     * 停止播放
     */
    public static final int VOICE_PLAY_STOP = 3;

    /**
     * 播放完成
     * 
     * @param state
     *            播放状态
     */
    public void playCompletion(int state, String msg);
}
