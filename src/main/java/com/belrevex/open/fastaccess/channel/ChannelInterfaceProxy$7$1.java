package com.belrevex.open.fastaccess.channel;

import com.belrevex.fastaccess.socketclient.common.NofityCallback;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

class ChannelInterfaceProxy$7$1 implements NofityCallback {
    final ChannelInterfaceProxy$7 outer;

    ChannelInterfaceProxy$7$1(final ChannelInterfaceProxy$7 outer) {
        this.outer = outer;
    }

    @Override
    public void callback(final ChargeOrder chargeOrder) {
        LogUtil.d("ServerPayCallback:" + (ChannelInterfaceProxy.access$000(this.outer.this$0).getServerPayCallback() != null));
        ChannelInterfaceProxy.access$000(this.outer.this$0).serverPayCallbackFlag = true;
        if (ChannelInterfaceProxy.access$000(this.outer.this$0).getServerPayCallback() != null) {
            ChannelInterfaceProxy.access$000(this.outer.this$0).commonHandler.post(new ChannelInterfaceProxy$7$1$1(this, chargeOrder));
        }
    }
}
