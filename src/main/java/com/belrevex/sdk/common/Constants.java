/*
 * Holds SDK-wide constants: a crash-report app ID, update-mode codes, and a default JSON
 * configuration string built once in a static initializer when the class loads, containing a
 * channelInfo object plus access and charge API URLs chosen by the test flag.
 */
package com.belrevex.sdk.common;

public class Constants {
	public static final String crashReportAppID = "YOUR_CRASH_REPORT_APP_ID";

	public static String defaultJsonConfig = "";
	//为 true 时使用测试服务器地址
	private static boolean test = false;
	static {
		/*
		 * ----------------------------------------渠道配置-------------------开始---------------
		 */
		defaultJsonConfig += "{\"channelInfo\":{";
		defaultJsonConfig += "\"channel\":\"fastaccess\",";
		defaultJsonConfig += "\"id\":1,";
		// extendInfo's value is itself JSON stored as a string, hence the escaped inner quotes.
		defaultJsonConfig += "\"extendInfo\":\"{\\\"ali_Channel\\\":\\\"alipay\\\"}\",";
		defaultJsonConfig += "\"productId\":1";
		defaultJsonConfig += "},";
		/*
		 * ----------------------------------------渠道配置-------------------结束---------------
		 */
		if (test) {
			defaultJsonConfig += "\"accessOpenApiUrl\":\"https://203.0.113.10:50010/access_open_api\",";
			defaultJsonConfig += "\"chargeOpenApiUrl\":\"https://203.0.113.10:50010/charge_open_api\"";
		}else{
			defaultJsonConfig += "\"accessOpenApiUrl\":\"https://access.example/access_open_api\",";
			defaultJsonConfig += "\"chargeOpenApiUrl\":\"https://access.example/charge_open_api\"";
		}
		// The leading comma follows the URL pair; productId appears both inside channelInfo and at
		// top level.
		defaultJsonConfig += ",\"productId\":1";
		defaultJsonConfig += "}";
	}


	/**
	 * Codes rise from 1, never update, to 3, forced update.
	 */
	public static final int NOT_UPDATE = 1;//无论如何,都不更新
	public static final int TIP_UPDATE = 2;//给与更新提示
	public static final int FORCE_UPDATE = 3;//强制更新
}
