package com.lanveria.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    /***
     * 震动手机一段时间
     * 
     * @param activity 启动的Activity
     * @param milliseconds 震动的时长
     */
    public static void vibrate(Activity activity, long milliseconds) {
        // The caller needs the VIBRATE permission.
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
    
    /***
     * 按指定模式震动手机
     * 
     * @param activity 启动的Activity
     * @param pattern 震动数组，数组里面第0个为等待时间，第1个为震动时间，第二个为等待时间
     *            。。依此类推，等待时间震动会被停掉，震动时间，手机开始震动
     * @param repeat
     * <br>true：从下标1开始重复震动；false：不重复
     */
    public static void vibrate(Activity activity, final long[] pattern, final boolean repeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // pattern[0] is the initial delay. With repeat set, the pattern loops from index 1 until
        // cancelled; -1 plays it once.
        vib.vibrate(pattern, repeat? 1 : -1);
    }
    
    /***
     * 停止手机震动
     * 
     * @param activity 启动的Activity
     */
    public static void vibrateCancel(Activity activity) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.cancel();
    }
}
