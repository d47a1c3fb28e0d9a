package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSON;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;

class ChannelInterfaceProxy$7$1$1 implements Runnable {
    final ChannelInterfaceProxy$7$1 outer;
    final ChargeOrder chargeOrder;
    
    ChannelInterfaceProxy$7$1$1(final ChannelInterfaceProxy$7$1 outer, final ChargeOrder chargeOrder) {
        this.outer = outer;
        this.chargeOrder = chargeOrder;
    }
    
    @Override
    public void run() {
        ChannelInterfaceProxy.access$000(this.outer.outer.this$0).getServerPayCallback().callback(JSON.toJSONString(this.chargeOrder));
    }
}
