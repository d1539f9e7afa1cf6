/*
 * Thin wrappers over android.util.Log, with a per-module mute map and a level threshold. info logs
 * when logLevel is 3 or more, and error when it is above 0. A module mapped to false is dropped.
 * Before setTag, each module name is used as the log tag; after it, one shared tag is used with
 * the module in brackets, as in "(getView):position=3".
 */
package com.fendaro.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class  Logger {

    static int logLevel = 5;
    static String tag = "PandaUtil";
    static int tagSet = 0;
    static Map moduleSwitches = new HashMap();



    public static void setTag(String tag){

        Logger.tag = tag;
        tagSet = 1;
        // Calling setTag also mutes the PDResFile module.
        moduleSwitches.put("PDResFile",false);

    }
    public static void error(String module,String text) {
        Boolean  b = (Boolean) moduleSwitches.get(module);
        if ((b != null && !b.booleanValue() )) return;

        if (logLevel <= 0) return;

        if (tagSet == 0)   Log.e(module,text);
        else Log.e(tag   ,"(" + module+ ")" + ":" + text);

    }
    public static void info(String module,String text) {
        Boolean b = (Boolean) moduleSwitches.get(module);
        if ((b != null && !b.booleanValue())) return;
        if (logLevel < 3) return;

        if (tagSet == 0)     Log.i(module,text);
        else Log.i(tag   ,"(" + module + ")" +":" + text);

    }
}
