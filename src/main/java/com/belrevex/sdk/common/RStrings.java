/*
 * Looks up user-facing Chinese texts in a fixed map filled once when the class loads. A missing
 * entry comes back as its key instead of null, so the screen shows the key.
 */
package com.belrevex.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's user-facing texts by key; an unknown key gives the key itself.
 */
public class RStrings {
    private static final Map<String, String> TEXTS = new HashMap<String, String>();

    static {
        TEXTS.put("Key_Network_Error", "网络连接失败，请检查网络后重试 ");
        TEXTS.put("Key_Not_Init", "SDK尚未初始化完成，请稍后再试");
        TEXTS.put("Key_Opt_Freq", "操作过于频繁，请稍后再试");
        TEXTS.put("Key_Pay_Close", "支付功能暂未开放");
        // Holds a %d placeholder, so callers must pass the text through String.format with the
        // length limit.
        TEXTS.put("Key_Callback_Length", "callbackInfo长度不能超过%d个字符");
        TEXTS.put("Key_Pay_Info_Char", "商品名称含有非法字符");
        TEXTS.put("Key_Data_Json_Err", "角色数据不是有效的JSON格式");
        TEXTS.put("Key_Permission_Msg", "缺少必要的权限，请在系统设置中开启");
        TEXTS.put("Key_Install_App", "正在安装新版本");
        TEXTS.put("Key_Download_Completion", "下载完成");
        TEXTS.put("Key_Update_App_Fail", "新版本下载失败，请稍后重试");
        TEXTS.put("Key_Network_Title", "网络提示");
        TEXTS.put("Key_Network_Msg", "当前网络不可用，请检查网络设置");
        TEXTS.put("Key_Setting", "设置");
        TEXTS.put("Key_Exit", "退出");
        TEXTS.put("Key_Update_Title", "版本更新");
        TEXTS.put("Key_Tip_Update_Msg", "发现新版本，是否现在更新？");
        TEXTS.put("Key_Force_Update_Msg", "发现新版本，需要更新后才能继续游戏");
        TEXTS.put("Key_Update", "更新");
        TEXTS.put("Key_Later", "稍后");
        TEXTS.put("Key_Downloading", "正在下载新版本…");
    }

    /**
     * Only reads the map; the static block is the only writer, so concurrent lookups need no lock.
     */
    public static String get(String key) {
        String text = TEXTS.get(key);
        return text == null ? key : text;
    }
}
