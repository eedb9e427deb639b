/*
 * Stand-in for ShareSDK's PlatformDb (sign-in service, not served on Maven Central): the account a
 * Platform has signed in, kept in the app's preferences, with only the getters the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

	private final SharedPreferences sp;

	PlatformDb(Context context, String platformName) {
		sp = context.getSharedPreferences("sharesdk_db_" + platformName, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return sp.getString("userId", "");
	}

	public String getUserName() {
		return sp.getString("userName", "");
	}

	void save(String userId, String userName) {
		sp.edit().putString("userId", userId).putString("userName", userName).commit();
	}

	void clear() {
		sp.edit().clear().commit();
	}
}
