/*
 * Pairs an audio file path with its completion listener so both travel as one handler message
 * object.
 */
package com.lanveria.voice;

public class VoiceBeanPlay {
    /**
     * 路径
     */
    public String path;
    public VoicePlayCompletionListener listener;

    public VoiceBeanPlay(String path, VoicePlayCompletionListener listener) {
        this.path = path;
        this.listener = listener;
    }
}
