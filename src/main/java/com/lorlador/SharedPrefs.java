/*
 * Thin wrapper over the private "lorlador" SharedPreferences file; each getInstance returns a new
 * wrapper over the same file.
 */
package com.lorlador;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地设置,保存在"lorlador"配置文件中
 */
final class SharedPrefs {
	private final SharedPreferences prefs;

	private SharedPrefs(Context context) {
		prefs = context.getSharedPreferences("lorlador", Context.MODE_PRIVATE);
	}

	static SharedPrefs getInstance(Context context) {
		return new SharedPrefs(context);
	}

	String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	void putString(String key, String value) {
		// commit writes synchronously, so the value is stored by the time this returns.
		prefs.edit().putString(key, value).commit();
	}
}
