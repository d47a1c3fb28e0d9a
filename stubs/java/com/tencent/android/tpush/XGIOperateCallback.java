// Stand-in for the push service SDK (com.tencent.android.tpush, not available here): the
// callback of a registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
