package com.fendaro.util;

import android.content.Context;

/**
 * Int values kept in named SharedPreferences files; an absent key reads as 0.
 */
public final class PrefsStore
{
  public static int getInt(Context paramContext, String paramString1, String paramString2)
  {
    return paramContext.getSharedPreferences(paramString1, 0).getInt(paramString2, 0);
  }

  public static void putInt(Context paramContext, String paramString1, String paramString2, int paramInt)
  {
    paramContext.getSharedPreferences(paramString1, 0).edit().putInt(paramString2, paramInt).commit();
  }
}
