/*
 * Wraps another AsyncHttpResponse and forwards every status and message to it when one is present.
 * For status code 5 it also shows a long toast with the localized network-error text.
 */
package com.belrevex.open.fastaccess.channel.callback;

import android.content.Context;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.sdk.common.RStrings;

public class DefaultHttpResponse implements AsyncHttpResponse {
    private AsyncHttpResponse response;
    private Context context;

    public DefaultHttpResponse(Context context,AsyncHttpResponse response){
        // getApplicationContext needs a non-null context; keeping the application context avoids
        // holding on to an Activity.
        this.context = context.getApplicationContext();
        this.response = response;
    }

    @Override
    public void getMsg(int statusCode, String msg) {
        if(response!=null) {
            response.getMsg(statusCode, msg);
        }
        if(context != null && statusCode==5) {
            Toast.makeText(context, RStrings.get("Key_Network_Error") + "code:5", Toast.LENGTH_LONG).show();
        }
    }
}
