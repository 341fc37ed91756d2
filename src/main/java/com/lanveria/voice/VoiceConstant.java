/*
 * Shared strings: a stop-playback name and the path pieces and suffix used for voice files.
 */
package com.lanveria.voice;

/**
 * 语音接口
 * 
 *
 */
public interface VoiceConstant {
    static final String PLAY_VOICE_OVER = "native_stopPlayVoice";
    String DIR_VOICE_CHAT_TEMP = "/data/voice_chat_temp";
    String IM_PATH_NAME = "/im";
    String IM_FILE_SUFFIX = ".amr";
}
