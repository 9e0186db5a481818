package com.sky.push.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.push.message.SkyMessage;
import com.sky.push.bean.SkyMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushResultReceiverTest {
    @Test
    public void pushResultReachesTheCallbackOfItsType() {
        List<String> calls = new ArrayList<>();
        PushResultReceiver receiver = new PushResultReceiver() {
            @Override public void onInit(Context c, SkyMessage m) { calls.add("init " + m); }
            @Override public void onBind(Context c, SkyMessage m) { calls.add("bind " + m); }
            @Override public void onUnbind(Context c, SkyMessage m) { calls.add("unbind " + m); }
            @Override public void onDestroy(Context c, SkyMessage m) { calls.add("destroy " + m); }
            @Override public void onMessageReceived(Context c, SkyMessage m) { calls.add("received " + m); }
            @Override public void onNotificationArrived(Context c, SkyMessage m) { calls.add("arrived " + m); }
        };
        Context context = RuntimeEnvironment.getApplication();
        receiver.onReceive(context, new Intent().putExtra("key_message_id", "m1").putExtra("key_app_data", "{}")
                .putExtra("key_message_type", 1));
        receiver.onReceive(context, new Intent().putExtra("key_message_id", "m2").putExtra("key_message_type", 12));
        // Without a type nothing is called.
        receiver.onReceive(context, new Intent().putExtra("key_message_id", "m3"));
        assertEquals(Arrays.asList("received " + new SkyMessage("m1", "{}", SkyMessageType.MSG_PROCESS),
                "bind " + new SkyMessage("m2", null, SkyMessageType.MSG_NOTIFICATION_CANCEL)), calls);
    }
}
