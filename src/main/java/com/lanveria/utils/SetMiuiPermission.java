/*
 * Detects one vendor by its manufacturer string and opens that vendor's app-permission editor,
 * falling back to the standard app-details settings page. A throttle kept in SharedPreferences
 * limits the prompt to once per calendar day and five times in total. Callers check
 * isShowMiuiSettingWnd, show the prompt, then record it with setTodayShowed. setTodayShowed
 * updates the stored time and count through the MiuiPermissionSettings singleton.
 */
package com.lanveria.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SetMiuiPermission
{
    /***
     * 是否是miui系统并显示设置窗口
     * @param context 上下文
     * @return true：是miui系统，且出现了设置窗口 false：其它情况
     */
    public static boolean jumpToPermissionSettings(Context context) {
        // The return value comes only from the manufacturer check, so it is true even when the
        // fallback page opened instead.
        boolean permSettingsComeUp = isMIUI();
        if (permSettingsComeUp) {//如果是miui系统，且显示了设置窗口，返回true，否则false。
            try {//尝试跳转到MIUI权限管理
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {//错误处理，跳转到App详细信息页面
                // When the vendor activity is absent, the app's own details page in system
                // settings opens instead. Other exceptions from startActivity are not caught here.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        }
        return permSettingsComeUp;
    }



    public static class MiuiPermissionSettings {
        private static final String NAME = "miui_perm_settings";
        private static final String LAST_SHOW_TIME = "last_show_time";
        private static final String SETTING_WND_SHOW_TIMES = "setting_window_show_times";

        /**
         * Created by the first getInstance call and kept for the life of the process; its
         * preferences come from the context given at that first call.
         */
        private static MiuiPermissionSettings instance;

        private SharedPreferences preferences;

        public MiuiPermissionSettings(Context context) {
            preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }

        private synchronized SharedPreferences.Editor getEditor() {
            return preferences.edit();
        }

        /**
         * Lazy creation without synchronization; once the instance exists, later contexts are
         * ignored.
         */
        public static MiuiPermissionSettings getInstance(Context context) {
            if (instance == null)
                instance = new MiuiPermissionSettings(context);
            return instance;
        }

        /**
         * Reads, increments, then commits, which writes synchronously, so the new count is on disk
         * before this returns.
         */
        public void addSettingWndShowTimes() {
            int times = preferences.getInt(SETTING_WND_SHOW_TIMES, 0);
            times++;
            getEditor().putInt(SETTING_WND_SHOW_TIMES, times).commit();
        }

        public long getLastShowTime() {
            // A stored value of 0 means never shown; it maps to a date around 1970, so it passes
            // the later-day check.
            return preferences.getLong(LAST_SHOW_TIME, 0);
        }

        public int getSettingWndShowTimes() {
            return preferences.getInt(SETTING_WND_SHOW_TIMES, 0);
        }

        public void setLastShowTime() {
            // Wall-clock milliseconds since the epoch, read back by getLastShowTime.
            long currentTime = Calendar.getInstance().getTime().getTime();
            getEditor().putLong(LAST_SHOW_TIME, currentTime).commit();
        }
    }

    private static boolean isIntentAvailable (Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // True when at least one activity resolves the intent.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    public static boolean isMIUI() {
        boolean isMIUI = false;
        final String manufacturer = Build.MANUFACTURER;
        System.out.println("Build.MANUFACTURER = " + manufacturer);
        // Exact, case-sensitive match on Build.MANUFACTURER; the println calls write to standard
        // output.
        if (manufacturer.equals("Xiaomi")) {
            isMIUI = true;
            System.out.println("this is a xiaomi device");
        }
        return isMIUI;
    }

    /**
     * 返回值表示MIUI权限设置页面是否可用
     * @param context
     * @return
     */
    public static boolean isMIUI(Context context) {
        // Unlike the no-argument isMIUI, this asks the package manager whether the vendor editor
        // activity resolves, so it reflects the installed software rather than the manufacturer.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        return isIntentAvailable(context, intent);
    }

    /**
     * 当出现以下场景，返回true：
     * <br>0.是miui系统
     * <br>1.每天只显示一次
     * <br>2.同一个app，最多显示5次
     * @param context
     * @return
     */
	public static boolean isShowMiuiSettingWnd(Context context) {
        boolean isShow = false;

        if (isMIUI()) {
            long lastShowTime = MiuiPermissionSettings.getInstance(context).getLastShowTime();

            // Days are compared as year * 1000 + DAY_OF_YEAR, so a new year counts as a later day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(lastShowTime));
            int lastShowDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

            Calendar calendarCurrent = Calendar.getInstance();
            calendarCurrent.setTime(new Date());
            int currentDay = calendarCurrent.get(Calendar.YEAR) * 1000 + calendarCurrent.get(Calendar.DAY_OF_YEAR);

            // Both limits must hold: today must be a later day than the last showing, and fewer
            // than 5 showings may be recorded. After the fifth setTodayShowed, the prompt never
            // returns.
            if (currentDay > lastShowDay && MiuiPermissionSettings.getInstance(context).getSettingWndShowTimes() < 5) {
                isShow = true;
            }
        }

        return isShow;
    }

    /**
     * 记录保存设置窗口展示信息，同一个app，每天只显示一次，最多显示五次
     */
	public static void setTodayShowed(Context context) {
        // Records the time, then the count. Each call counts as one showing, so calling it without
        // a real showing uses up one of the five.
        MiuiPermissionSettings.getInstance(context).setLastShowTime();
        MiuiPermissionSettings.getInstance(context).addSettingWndShowTimes();
    }
}
