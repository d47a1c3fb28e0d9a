// Stand-in for the push service SDK (com.tencent.android.tpush, not available here): the
// result of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String accessId;
    private final String token;
    private final String account;

    public XGPushRegisterResult(String accessId, String token, String account) {
        this.accessId = accessId;
        this.token = token;
        this.account = account;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }
}
