/*
 * Keeps push-scheduling values in fields that mirror keys of the same name in a private
 * SharedPreferences file. The constructor loads them once, and each setter updates its field and
 * commits that one key. pushText stays in memory only and starts as null.
 */
package com.lanveria.localpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地推送存贮数据
 */
public class LocalPushData {

	private long createTime;
	private long lastLoginTime;
	private boolean isNewUser;
	private int pushTimes;
	private long lastPushTime;
	private String pushText;
	/*SharedPreferences 文件名*/
	private static final String NAME = "com.lanveria.kwxmj.PUSH_DATA";
	/*配置文件*/
	private SharedPreferences sharedPreferences = null;
	
	public LocalPushData(Context context){
		sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		initData();
	}
	/**
	 * 初始数据 
	 */
	private void initData(){
		// Absent keys fall back to 0 or false, so on a first run createTime reads 0 and isNewUser
		// reads false.
		this.createTime = sharedPreferences.getLong("createTime", 0);
		this.isNewUser  = sharedPreferences.getBoolean("isNewUser", false);
		this.lastLoginTime = sharedPreferences.getLong("lastLoginTime", 0);
		this.pushTimes = sharedPreferences.getInt("pushTimes", 0);
		this.lastPushTime = sharedPreferences.getLong("lastPushTime", 0);
	}
	public long getCreateTime() {
		return createTime;
	}
	/**
	 * Each call opens a fresh editor, and its edits apply only once committed.
	 */
	public SharedPreferences.Editor getEditor(){
		return sharedPreferences.edit();
	}
	
	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public long getLastPushTime() {
		return lastPushTime;
	}
	public String getPushText() {
		return pushText;
	}

	public int getPushTimes() {
		return pushTimes;
	}

	public boolean isNewUser() {
		return isNewUser;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
		// commit() writes synchronously on the calling thread, and its boolean result is not
		// checked here.
		getEditor().putLong("createTime", createTime).commit();
	}
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
		getEditor().putLong("lastLoginTime", lastLoginTime).commit();
	}
	public void setLastPushTime(long lastPushTime) {
		this.lastPushTime = lastPushTime;
		getEditor().putLong("lastPushTime", lastPushTime).commit();
	}
	public void setNewUser(boolean isNewUser) {
		this.isNewUser = isNewUser;
		getEditor().putBoolean("isNewUser", isNewUser).commit();
	}
	public void setPushText(String pushText) {
		// Only the field changes; no key is written, so the value lasts only for this object's
		// lifetime.
		this.pushText = pushText;
	}
	public void setPushTimes(int pushTimes) {
		this.pushTimes = pushTimes;
		getEditor().putInt("pushTimes", pushTimes).commit();
	}
}
