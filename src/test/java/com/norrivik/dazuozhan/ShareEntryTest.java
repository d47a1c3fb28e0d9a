/*
 * Checks that both share callback activities close themselves during onCreate when launched with a
 * result extra.
 */
package com.norrivik.dazuozhan;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrivik.dazuozhan.apshare.ShareEntryActivity;
import com.norrivik.dazuozhan.yxapi.YXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareEntryTest {
    @Test
    public void shareCallbacksFinish() {
        // One intent serves both activities; its extras are the only input either gets.
        Intent intent = new Intent().putExtra("result", "ok");
        // create() alone is enough: isFinishing turns true as soon as finish() has been called
        // inside onCreate, with no start or resume needed.
        assertTrue(Robolectric.buildActivity(ShareEntryActivity.class, intent).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(YXEntryActivity.class, intent).create().get().isFinishing());
    }
}
