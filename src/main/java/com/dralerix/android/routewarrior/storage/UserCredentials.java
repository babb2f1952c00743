/*
 * Stores a user id, last login time and password in SharedPreferences. loadCredentials returns
 * null unless a non-empty user id is stored. clearCredentials removes only the time and the
 * password, so the user id survives a clear.
 */
package com.dralerix.android.routewarrior.storage;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class UserCredentials
		 {

	private String userId;
	private long lastLoginTime;
	private String password;

	public static void clearCredentials(SharedPreferences preferences) {
		Editor editor = preferences.edit();

		// After this, loadCredentials still returns an object for the kept user id, with an empty
		// password and the current time as its last login.
		editor.remove("userLastLoginTime");
		editor.remove("userPassword");
		editor.commit();
	}

	public static UserCredentials loadCredentials(SharedPreferences preferences) {
		UserCredentials credentials = null;
		String userId = preferences.getString("userId", null);
		if (!TextUtils.isEmpty(userId)) {
			credentials = new UserCredentials();
			credentials.setUserId(userId);
			credentials.setLastLoginTime(preferences.getLong(
					"userLastLoginTime", System.currentTimeMillis()));
			credentials.setPassword(preferences.getString("userPassword", ""));
		}
		return credentials;
	}

	public long getLastLoginTime() {
		return this.lastLoginTime;
	}

	public String getUserId() {
		return this.userId;
	}

	public String getPassword() {
		return this.password;
	}

	public void saveCredentials(SharedPreferences preferences) {
		Editor editor = preferences.edit();
		editor.putString("userId", this.userId);
		editor.putLong("userLastLoginTime", this.lastLoginTime);
		editor.putString("userPassword", this.password);
		editor.commit();
	}

	public void setLastLoginTime(long loginTime) {
		this.lastLoginTime = loginTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
