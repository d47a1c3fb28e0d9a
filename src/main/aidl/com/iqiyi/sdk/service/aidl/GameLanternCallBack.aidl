package com.iqiyi.sdk.service.aidl;

// Declaration only: the interface is hand-written in src/main/java, so no Java is generated from this file.
interface GameLanternCallBack { void sendNewsToView(String news_info); }
