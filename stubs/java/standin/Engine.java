// Stand-in for the game engine, which is not part of this repository: it does what the engine's
// scripts do with the channel SDK - sets a HandlerThreadRunner for its GL thread, calls executeMethod
// for applicationInit, login, setUserExtData, pay, sendBIData, logout and exit, sets a
// ServerPayCallback - and prints every callback it gets.
package standin;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.ServerPayCallback;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;

public class Engine implements InitCallback, LoginCallback, PayCallback, ServerPayCallback, SendBICallback,
        ExitCallback {
    private final Activity activity;
    private final ChannelInterface channel;
    public volatile Long uid;
    public volatile boolean payAnswered;
    public volatile boolean exited;

    public Engine(Activity activity, ChannelInterface channel) {
        this.activity = activity;
        this.channel = channel;
        HandlerThread glThread = new HandlerThread("GLThread");
        glThread.start();
        final Handler gl = new Handler(glThread.getLooper());
        channel.setGLRunner(new HandlerThreadRunner() {
            @Override
            public void runOnThread(Runnable runnable) {
                gl.post(runnable);
            }
        });
        channel.setServerPayCallback(this);
    }

    public void start() {
        call("applicationInit", this, this, this);
    }

    private void call(String method, Object pars2, Object pars3, Object pars4) {
        print("-> " + method);
        channel.executeMethod(method, activity, pars2, pars3, pars4);
    }

    private static void print(String line) {
        System.out.println("[engine] " + line);
    }

    @Override
    public void onInitSuccess(String msg) {
        print("init success");
        call("login", null, null, null);
    }

    @Override
    public void onInitFail(String msg) {
        print("init failed: " + msg);
    }

    @Override
    public void onLoginSuccess(UserLoginResponse response) {
        uid = response.getUid();
        print("login success: uid=" + uid + ", channelUid=" + response.getChannelUid());
        call("setUserExtData", "{\"ACTION\":\"1\",\"ZONE_ID\":\"1\",\"ROLE_ID\":\"role-1\",\"ROLE_NAME\":\"hero\"}",
                null, null);
        call("pay", "gem pack", 600, "order-1");
    }

    @Override
    public void onLoginFailed(String msg) {
        print("login failed: " + msg);
    }

    @Override
    public void onLogout(String msg) {
        print("logout");
        call("exit", null, this, null);
    }

    @Override
    public void onSuccess(String msg) {
        print("pay result: paid");
        payAnswered = true;
    }

    @Override
    public void onFail(String msg) {
        print("pay result: not paid");
        payAnswered = true;
    }

    @Override
    public void callback(String json) {
        print("pay notice: " + json);
        call("sendBIData", "level_up", "{\"level\":2}", this);
    }

    @Override
    public void onResult(String answer) {
        print("BI answer on " + Thread.currentThread().getName() + ": " + answer);
        call("logout", null, null, null);
    }

    @Override
    public void onExitSuccess(String msg) {
        print("exit");
        exited = true;
    }
}
