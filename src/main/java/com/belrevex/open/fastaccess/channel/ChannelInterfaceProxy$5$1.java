package com.belrevex.open.fastaccess.channel;

import com.belrevex.fastaccess.socketclient.common.NofityCallback;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

class ChannelInterfaceProxy$5$1 implements NofityCallback {
    final ChannelInterfaceProxy$5 outer;

    ChannelInterfaceProxy$5$1(final ChannelInterfaceProxy$5 outer) {
        this.outer = outer;
    }

    @Override
    public void callback(final ChargeOrder chargeOrder) {
        LogUtil.d("ServerPayCallback:" + (ChannelInterfaceProxy.access$0(ChannelInterfaceProxy$5.access$0(this.outer)).getServerPayCallback() != null));
        ChannelInterfaceProxy.access$0(ChannelInterfaceProxy$5.access$0(this.outer)).serverPayCallbackFlag = true;
        if (ChannelInterfaceProxy.access$0(ChannelInterfaceProxy$5.access$0(this.outer)).getServerPayCallback() != null) {
            ChannelInterfaceProxy.access$0(ChannelInterfaceProxy$5.access$0(this.outer)).commonHandler.post(new ChannelInterfaceProxy$5$1$1(this, chargeOrder));
        }
    }
}
