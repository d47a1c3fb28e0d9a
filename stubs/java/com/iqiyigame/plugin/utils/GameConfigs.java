// Stand-in for the platform plugin runtime's settings (not available here).
package com.iqiyigame.plugin.utils;

public class GameConfigs {
    public static String GAMEID;
    public static String PLUGIN_FILE_NAME;
    public static boolean isDoLoginAction;
    public static boolean showMsgTips;
}
