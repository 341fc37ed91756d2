package com.lanveria.voice;

/**
 * 录音完成回调接口
 * 
 * 
 */
public interface RecordOnCompleteListener {
    /**
     * 录音成功
     */
    public static final int RECORD_SUCCEED = 1;
    /**
     * 录音失败
     */
    public static final int RECORD_FAILED = 2;

    /**
     * 录音完成
     * 
     * @param state
     *            录音状态
     * @param voiceLength
     *            录音数据字节长度
     * @param recordingTime
     *            录音时间
     * @param voicePath
     *            录音本地储存路径
     */
    public void onComplete(int state, int voiceLength, long recordingTime, String voicePath);

    /**
     * 达到最大时长
     */
    public void onMaxDuration();
}
