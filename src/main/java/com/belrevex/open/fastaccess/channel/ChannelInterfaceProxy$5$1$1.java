package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSON;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;

class ChannelInterfaceProxy$5$1$1 implements Runnable {
    final ChannelInterfaceProxy$5$1 outer;
    private final ChargeOrder chargeOrder;
    
    ChannelInterfaceProxy$5$1$1(final ChannelInterfaceProxy$5$1 outer, final ChargeOrder chargeOrder) {
        this.outer = outer;
        this.chargeOrder = chargeOrder;
    }
    
    @Override
    public void run() {
        ChannelInterfaceProxy.access$0(ChannelInterfaceProxy$5.access$0(this.outer.outer)).getServerPayCallback().callback(JSON.toJSONString(this.chargeOrder));
    }
}
