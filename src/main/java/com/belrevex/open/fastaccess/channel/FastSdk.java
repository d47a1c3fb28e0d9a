/*
 * Gives the game a single, lazily built channel interface. It is wrapped in SdkProxy, which holds
 * back channel initialization until four steps pass: a network check, a one-time package-info
 * submission, the server's init config and an update decision. getChannelInterface parses
 * Constants.defaultJsonConfig into BuildPackageInfo on its first call only, so later calls return
 * that same proxy. When the init config answers with code 1, checkNetworkAndInit stores the raw
 * reply, the value map and the payClose flag, then lets promptUpdate choose among three paths.
 * applicationInit runs at once, runs after a tip dialog, or is not reached on the forced-update
 * path. On the forced path, forceDownload binds UpdateService and shows its per-mille progress in
 * a dialog that cannot be dismissed.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.belrevex.open.fastaccess.channel.callback.DefaultHttpResponse;
import com.belrevex.open.fastaccess.channel.callback.ProgressCallBack;
import com.belrevex.open.fastaccess.channel.impl.pps.PPSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.UpdateService;
import com.belrevex.sdk.common.Constants;
import com.belrevex.sdk.common.RStrings;

import java.util.Map;

/**
 * 游戏取得渠道接口的入口
 */
public class FastSdk {
    /** 强制更新时下载进度的标记(UpdateService 的消息号，不能为 0) */
    static final int DOWNLOAD_PROGRESS_TAG = 1;
    /**
     * Null until the first getChannelInterface call, then reused for the life of the process.
     */
    private static ChannelInterfaceProxy channelInterface;

    /**
     * Synchronized so that concurrent first calls cannot each see null and build two proxies.
     */
    public static synchronized ChannelInterface getChannelInterface() {
        if (channelInterface == null) {
            // fastjson maps the built-in JSON config onto BuildPackageInfo fields.
            BuildPackageInfo buildPackageInfo = JSON.parseObject(Constants.defaultJsonConfig, BuildPackageInfo.class);
            channelInterface = new SdkProxy(new PPSChannelInterfaceImpl(buildPackageInfo));
        }
        return channelInterface;
    }

    /**
     * Builds the interface first if that has not happened yet.
     */
    public static ChannelInfo getChannelInfo() {
        return getChannelInterface().getChannelInfo();
    }

    /** 退出按钮：结束整个进程 */
    static final DialogInterface.OnClickListener EXIT = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            System.exit(0);
        }
    };

    /**
     * Adds the network, config and update gate in front of the wrapped implementation.
     */
    static class SdkProxy extends ChannelInterfaceProxy {
        /**
         * Kept per proxy instance, so the package info is submitted at most once however often
         * checkNetworkAndInit runs.
         */
        private boolean packageInfoSubmitted;

        SdkProxy(AbstractChannelInterfaceImpl actualImpl) {
            super(actualImpl);
        }

        /** 没有网络时提示去设置；有网络时取初始化配置，按更新级别提示，再初始化渠道 */
        @Override
        protected void checkNetworkAndInit(final Context context) {
            // getActiveNetworkInfo returns null when no network is active, and a null result is
            // treated the same as not connected.
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                // On the offline path no init config is requested, and the non-cancelable dialog
                // leaves only two choices: open settings or exit.
                isNetworkOk = false;
                new AlertDialog.Builder(context)
                        .setTitle(RStrings.get("Key_Network_Title"))
                        .setMessage(RStrings.get("Key_Network_Msg"))
                        .setCancelable(false)
                        .setPositiveButton(RStrings.get("Key_Setting"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                ((Activity) context).startActivityForResult(intent, 0);
                            }
                        })
                        .setNegativeButton(RStrings.get("Key_Exit"), EXIT)
                        .show();
                return;
            }
            isNetworkOk = true;
            // The flag is set before the call, so a submission that fails is not retried on later
            // calls.
            if (!packageInfoSubmitted) {
                packageInfoSubmitted = true;
                // This cast requires an Activity context; any other Context throws
                // ClassCastException here on every online call.
                submitPackageInfo((Activity) context, AbstractChannelInterfaceImpl.buildPackageInfo);
            }
            AccessHttpService.getInitConfig(context, AbstractChannelInterfaceImpl.buildPackageInfo,
                    new DefaultHttpResponse(context, new AsyncHttpResponse() {
                        @Override
                        public void getMsg(int statusCode, String msg) {
                            LogUtil.i("getInitConfig status=" + statusCode, msg);
                            // Only status 1 is parsed as JSON. Any other status leaves answer
                            // null, and the raw msg is then reported as the failure text.
                            JSONObject answer = statusCode == 1 ? JSON.parseObject(msg) : null;
                            // Example: {"code":0,"msg":"x"} fails with "x". A missing code also
                            // reads as 0 and fails, and only code 1 continues.
                            if (answer == null || answer.getIntValue("code") != 1) {
                                actualImpl.initCallback.onInitFail(answer == null ? msg : answer.getString("msg"));
                                return;
                            }
                            JSONObject value = answer.getJSONObject("value");
                            // Keeps the whole raw reply, not just its value object.
                            AbstractChannelInterfaceImpl.initConfigResponse = msg;
                            // Serializing value back to text and reparsing it with a TypeReference
                            // yields a Map<String, String>; fastjson needs the TypeReference to
                            // know the generic types.
                            AbstractChannelInterfaceImpl.parms = JSON.parseObject(value.toJSONString(),
                                    new TypeReference<Map<String, String>>() {
                                    });
                            // A missing payClose reads as false.
                            payClose = value.getBooleanValue("payClose");
                            // Any updateLevel equal to neither update constant falls through to
                            // applicationInit straight away.
                            promptUpdate(context, value.getIntValue("updateLevel"), value.getString("downloadUrl"));
                        }
                    }));
        }

        /** 提示更新：TIP 可以稍后(初始化照常进行)，FORCE 只能更新或退出 */
        private void promptUpdate(final Context context, int updateLevel, final String downloadUrl) {
            if (updateLevel == Constants.TIP_UPDATE) {
                new AlertDialog.Builder(context)
                        .setTitle(RStrings.get("Key_Update_Title"))
                        .setMessage(RStrings.get("Key_Tip_Update_Msg"))
                        .setCancelable(false)
                        .setPositiveButton(RStrings.get("Key_Update"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tip path: the download starts in a background service while
                                // initialization continues at the same time.
                                context.startService(updateIntent(context, downloadUrl));
                                actualImpl.applicationInit(context);
                            }
                        })
                        .setNegativeButton(RStrings.get("Key_Later"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                actualImpl.applicationInit(context);
                            }
                        })
                        .show();
            } else if (updateLevel == Constants.FORCE_UPDATE) {
                // Forced path: neither button calls applicationInit, so initialization waits on
                // the download or ends with exit.
                new AlertDialog.Builder(context)
                        .setTitle(RStrings.get("Key_Update_Title"))
                        .setMessage(RStrings.get("Key_Force_Update_Msg"))
                        .setCancelable(false)
                        .setPositiveButton(RStrings.get("Key_Update"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                forceDownload(context, downloadUrl);
                            }
                        })
                        .setNegativeButton(RStrings.get("Key_Exit"), EXIT)
                        .show();
            } else {
                actualImpl.applicationInit(context);
            }
        }

        /**
         * Carries the download url and this app's package name; forceDownload adds the progress
         * tag on top of this.
         */
        private Intent updateIntent(Context context, String downloadUrl) {
            return new Intent(context, UpdateService.class)
                    .putExtra(UpdateService.DOWNLOAD_URL, downloadUrl)
                    .putExtra(UpdateService.DOWNLOAD_APP_NAME, context.getPackageName());
        }

        /** 绑定下载服务，进度(千分比)显示在不可取消的进度框里 */
        private void forceDownload(Context context, String downloadUrl) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(RStrings.get("Key_Downloading"));
            // A maximum of 1000 lets the per-mille value drive the bar directly, e.g. 250 fills a
            // quarter of it.
            progressDialog.setMax(1000);
            progressDialog.setCancelable(false);
            progressDialog.show();
            Intent intent = updateIntent(context, downloadUrl).putExtra(UpdateService.DOWNLOAD_Progress_TAG,
                    DOWNLOAD_PROGRESS_TAG);
            // Bound through the application context, and BIND_AUTO_CREATE creates the service if
            // it is not already running.
            context.getApplicationContext().bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    UpdateService.DownloadIBinder binder = (UpdateService.DownloadIBinder) service;
                    binder.setConnection(this);
                    // Uses the same tag that was put in the intent extra at the start of this
                    // method.
                    binder.setDownload(DOWNLOAD_PROGRESS_TAG, new ProgressCallBack() {
                        @Override
                        public void setProgress(int permille) {
                            progressDialog.setProgress(permille);
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }
}
