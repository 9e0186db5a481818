package com.solmevia.skyranger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ComponentName;
import android.os.Parcel;

import com.solmevia.cloud.common.entity.FileInfo;
import com.solmevia.cloud.common.ipc.ICloudSyncSdkIpcService;
import com.solmevia.cloudsdk.CloudSyncSdkServerProvider;


import com.solmevia.skyranger.annotation.parameter.out;
import com.solmevia.skyranger.annotation.type.Callback;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;
import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.provider.SkyRangerProvider;
import com.solmevia.skyranger.exception.IPCException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkyRangerCallTest {

    @Callback
    public interface Listener {
        void onValue(String value);
    }

    public interface Echo {
        String echo(String text, @out int[] lengths, Listener listener);
    }

    public static class EchoImpl implements Echo {
        @Override
        public String echo(String text, int[] lengths, Listener listener) {
            lengths[0] = text.length();
            listener.onValue("heard " + text);
            return text.toUpperCase();
        }
    }

    public static class EchoProvider extends SkyRangerProvider {
    }

    private final ComponentName component =
            new ComponentName("com.solmevia.transfer", EchoProvider.class.getName());

    @Before
    public void setUp() {
        SkyRanger.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void callGoesToProviderAndBack() {
        Robolectric.buildContentProvider(EchoProvider.class).create(EchoProvider.class.getName());
        Echo echo = SkyRanger.create(component, EchoImpl.class.getName(), Echo.class);
        int[] lengths = new int[1];
        List<String> heard = new ArrayList<>();

        assertEquals("HELLO", echo.echo("hello", lengths, heard::add));
        assertEquals(5, lengths[0]);
        assertEquals(1, heard.size());
        assertEquals("heard hello", heard.get(0));
        assertTrue(SkyRanger.isConnect(component));
    }

    @Test
    public void callWithoutProviderThrowsIPCException() {
        ComponentName absent = new ComponentName("com.solmevia.mscoreservice", "com.solmevia.mscoreservice.RemoteProvider");
        SkyRanger.connect(absent);
        assertFalse(SkyRanger.isConnect(absent));
        Echo echo = SkyRanger.create(absent, EchoImpl.class.getName(), Echo.class);
        try {
            echo.echo("x", new int[1], value -> { });
            fail();
        } catch (IPCException e) {
            assertEquals(5, e.getErrorCode());
        }
    }

    @Test
    public void parcelsKeepTheirFieldsInEachVersion() {
        for (int version = 0; version <= 2; version++) {
            ParameterWrapper parameter = ParameterWrapper.obtain().setParameterName("[I").setData(new int[]{7, 8});
            ServiceWrapper service = ServiceWrapper.obtain().setType(0).setServiceName("a.Impl").setTimeStamp(42)
                    .setCallerProcessName("proc");
            Call call = Call.obtain().setProtocolVersion(version).setServiceWrapper(service)
                    .setMethodWrapper(MethodWrapper.obtain().setMethodName("m([I)").setReturnType("java.lang.String"))
                    .setParameterWrappers(new ParameterWrapper[]{parameter});
            Call readCall = Call.CREATOR.createFromParcel(roundTrip(call));
            assertEquals(version, readCall.getProtocolVersion());
            assertEquals("a.Impl", readCall.getServiceWrapper().getName());
            assertEquals(42, readCall.getServiceWrapper().getTimeStamp());
            assertEquals("m([I)", readCall.getMethodWrapper().getName());
            assertEquals("java.lang.String", readCall.getMethodWrapper().getReturnType());
            assertArrayEquals(new int[]{7, 8}, (int[]) readCall.getParameterWrappers()[0].getData());

            Reply reply = Reply.obtain().setProtocolVersion(version).setResult("done")
                    .setFlowParameterWrappers(new ParameterWrapper[]{parameter});
            Reply readReply = Reply.CREATOR.createFromParcel(roundTrip(reply));
            assertEquals(version, readReply.getProtocolVersion());
            assertEquals("done", readReply.getResult());
            assertNull(readReply.getIPCException());
            assertArrayEquals(new int[]{7, 8}, (int[]) readReply.getFlowParameterWrappers()[0].getData());

            java.util.HashMap<Object, Object> extras = new java.util.HashMap<>();
            extras.put("caller", "test");
            com.solmevia.skyranger.core.entity.Callback callback = com.solmevia.skyranger.core.entity.Callback.obtain()
                    .setProtocolVersion(version).setTimeStamp(99).setOneway(version == 0).setExtraInfoMap(extras)
                    .setMethodWrapper(MethodWrapper.obtain().setMethodName("onValue(java.lang.String)").setVoid(true))
                    .setParameterWrappers(new ParameterWrapper[]{ParameterWrapper.obtain().setParameterName("java.lang.String").setData("v")});
            com.solmevia.skyranger.core.entity.Callback readCallback =
                    com.solmevia.skyranger.core.entity.Callback.CREATOR.createFromParcel(roundTrip(callback));
            assertEquals(version, readCallback.getProtocolVersion());
            assertEquals(99, readCallback.getTimeStamp());
            assertEquals(version == 0, readCallback.isOneway());
            assertEquals("v", readCallback.getParameterWrappers()[0].getData());
            if (version == 2) {
                assertEquals(extras, readCallback.getExtraInfoMap());
            }
        }
    }

    @Test
    public void cloudSyncCallReachesTheAppsOwnProvider() {
        Robolectric.buildContentProvider(CloudSyncSdkServerProvider.class).create(CloudSyncSdkServerProvider.class.getName());
        ICloudSyncSdkIpcService service = SkyRanger.create(
                new ComponentName(RuntimeEnvironment.getApplication().getPackageName(), CloudSyncSdkServerProvider.class.getName()),
                "com.solmevia.cloudsdk.CloudSyncSdkService", ICloudSyncSdkIpcService.class);
        FileInfo file = new FileInfo("c1", "s1", "a.jpg", "/sdcard/a.jpg", "", "image/jpeg", 1, "", 2, "");
        assertEquals(file, service.notifyFileDownload(file, 0, 100));
    }

    private static Parcel roundTrip(android.os.Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }
}
