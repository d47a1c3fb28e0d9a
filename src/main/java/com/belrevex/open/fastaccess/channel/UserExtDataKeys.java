/*
 * Constant holder for the action codes the channel handles and the device-event names. The private
 * constructor blocks instances.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class UserExtDataKeys {
    /**
     * 渠道要处理的 ACTION："1" 进入游戏，"3" 创建角色
     */
    public static final List<String> BASE_ATION_LIST = Collections.unmodifiableList(Arrays.asList("1", "3"));

    /**
     * 设备事件
     */
    public enum Action {
        /**
         * The names are lowercase on purpose, since name() sends them exactly as written, e.g.
         * exit_crash.
         */
        login_page, exit_stop, exit_crash, exit_manual, sdk_pay
    }

    private UserExtDataKeys() {
    }
}
