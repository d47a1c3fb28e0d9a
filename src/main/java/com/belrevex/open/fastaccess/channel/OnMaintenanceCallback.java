/*
 * Single method receiving the text that accompanies a maintenance notice.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 服务器维护时的回调
 */
public interface OnMaintenanceCallback {
    void onMaintenance(String msg);
}
