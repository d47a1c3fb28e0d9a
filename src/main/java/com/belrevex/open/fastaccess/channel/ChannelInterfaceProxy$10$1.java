package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

class ChannelInterfaceProxy$10$1 implements Runnable {
    final ChannelInterfaceProxy$10 outer;
    private final int status;
    private final String msg;
    private final SendBICallback callback;
    
    ChannelInterfaceProxy$10$1(final ChannelInterfaceProxy$10 outer, final int status, final String msg, final SendBICallback callback) {
        this.outer = outer;
        this.status = status;
        this.msg = msg;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        LogUtil.d(String.valueOf("sendBIData Result: status=") + this.status + ",msg=" + this.msg);
        try {
            if (this.status != 1) {
                this.callback.onResult("network probleam! status=" + this.status);
            }
            else {
                this.callback.onResult(this.msg);
            }
        }
        catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }
}
