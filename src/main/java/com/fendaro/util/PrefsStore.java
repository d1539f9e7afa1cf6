package com.fendaro.util;

import android.content.Context;

/**
 * Int values kept in named SharedPreferences files; an absent key reads as 0.
 */
public final class PrefsStore
{
  public static int getInt(Context context, String prefsName, String key)
  {
    return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, 0);
  }

  public static void putInt(Context context, String prefsName, String key, int value)
  {
    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
  }
}
