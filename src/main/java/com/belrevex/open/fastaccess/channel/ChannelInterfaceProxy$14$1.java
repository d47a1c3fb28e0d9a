package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

class ChannelInterfaceProxy$14$1 implements Runnable {
    final ChannelInterfaceProxy$14 outer;
    final int status;
    final String msg;
    
    ChannelInterfaceProxy$14$1(final ChannelInterfaceProxy$14 outer, final int status, final String msg) {
        this.outer = outer;
        this.status = status;
        this.msg = msg;
    }
    
    @Override
    public void run() {
        LogUtil.d(String.valueOf("sendBIData Result: status=") + this.status + ",msg=" + this.msg);
        try {
            if (this.status != 1) {
                this.outer.val$callback.onResult("network probleam! status=" + this.status);
            }
            else {
                this.outer.val$callback.onResult(this.msg);
            }
        }
        catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }
}
