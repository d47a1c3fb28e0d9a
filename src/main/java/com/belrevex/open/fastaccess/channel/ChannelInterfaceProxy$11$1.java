package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.bi.SendBICallback;

class ChannelInterfaceProxy$11$1 implements SendBICallback {
    final ChannelInterfaceProxy$11 outer;

    ChannelInterfaceProxy$11$1(final ChannelInterfaceProxy$11 outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(final String message) {
    }
}
