package com.solmevia.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.model.AttestData;
import app.transfer.BackupStore;
import com.solmevia.devicecheck.DeviceChecker;
import com.solmevia.transfer.device.PhoneConnMgr;
import com.solmevia.transfer.http.client.HttpClientHelper;
import com.solmevia.transfer.http.server.HandlerRegistry;
import com.solmevia.transfer.http.server.Server;
import com.solmevia.transfer.http.server.handler.base.BaseHandler;
import com.solmevia.transfer.http.server.handler.base.RouteHandler;
import com.solmevia.transfer.http.server.handler.base.UploadObjectHandler;
import com.solmevia.transfer.http.utils.HttpResponder;
import com.solmevia.transfer.newphone.NewPhoneEvent;
import com.solmevia.transfer.newphone.NewPhoneStateMgr;
import com.solmevia.transfer.oldphone.OldPhoneEvent;
import com.solmevia.transfer.oldphone.OldPhoneStateMgr;
import crypt.SessionKeyProvider;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpServerCodec;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import kotlin.Pair;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import statemachine.StateMachine;

/**
 * The connect path of both phones in one run, over loopback on free ports, driven by Flutter
 * messages. The hotspot and the Wi-Fi join can't happen here: the Wi-Fi shadow names this machine
 * and the old phone's link is opened as CONNECT_AP_SUCCESS would open it. A sandbox of its own (the
 * package named instruments nothing), so that the phones are of the own brand from the start and
 * TwoPhonesTest's state machines start fresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solmevia.transfer.connectpath")
public class ConnectPathTest {
    private final List<MessageSource> toFlutter = Collections.synchronizedList(new ArrayList<>());
    private NewPhoneStateMgr newPhone;
    private OldPhoneStateMgr oldPhone;
    private DartExecutor dart;

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean in(StateMachine sm, String state) {
        return String.valueOf(sm.getCurrentState()).startsWith(state);
    }

    private boolean posted(MethodType type, int code) {
        synchronized (toFlutter) {
            return toFlutter.stream().anyMatch(m -> m.getMethodType() == type && m.getParams() != null
                    && Integer.valueOf(code).equals(m.getParams().get("code")));
        }
    }

    private void flutter(MethodType type, Map<String, Object> params) {
        assertTrue(dart.handleIncoming(FlutterMessage.CHANNEL,
                LoopbackPhones.CODEC.encodeMessage(Collections.singletonList(new MessageSource(type, params))), r -> { }));
    }

    @Before
    public void setUp() throws Exception {
        LoopbackPhones.setUp();
        newPhone = NewPhoneStateMgr.Companion.getNewPhoneStateMgr();
        oldPhone = OldPhoneStateMgr.Companion.getOldPhoneStateMgr();
        dart = LoopbackPhones.startApp(toFlutter);
    }

    @After
    public void tearDown() throws Exception {
        // The link closes while the server still answers (else the client's failure, seen as a first
        // connect's, retries on the other port and its timeout later stops the next run's server).
        HttpClientHelper.INSTANCE.disconnect();
        Thread.sleep(1000);
        flutter(MethodType.FINITSTATE, null);
        await(() -> in(newPhone, "Idle") && in(oldPhone, "Idle"));
        LoopbackPhones.tearDown();
    }

    /** New phone waits with its server up, old phone scans the QR text and opens the link. */
    private void connect() throws Exception {
        flutter(MethodType.FFROMNIO, null);
        await(() -> in(newPhone, "OpenHotSpot"));
        newPhone.sendEvent(NewPhoneEvent.OPEN_HOTSPOT_OK.ordinal(), "share"); // the hotspot's callback
        await(() -> in(newPhone, "WaitingConnect"));
        flutter(MethodType.FSTARTCONNECT, Map.of("apCfg", "head\nssid\npwd\n1"));
        await(() -> in(oldPhone, "Connecting"));
        Thread.sleep(1500); // the new phone's server starts a second after the hotspot
        HttpClientHelper.INSTANCE.connect("127.0.0.1", Server.INSTANCE.getWSS_PORT());
    }

    @Test
    public void stopFromUserTakesBothPhonesBackToIdle() throws Exception {
        connect();
        await(() -> in(oldPhone, "Connected") && in(newPhone, "Connected"));
        // the heartbeat: the first ping went out on open and its ack came back
        java.lang.reflect.Field missed = HttpClientHelper.class.getDeclaredField("missedPings");
        missed.setAccessible(true);
        AtomicInteger missedPings = (AtomicInteger) missed.get(HttpClientHelper.INSTANCE);
        await(() -> missedPings.get() == 0);

        // The transfer key wrapped under the session key unwraps to the same key; a changed one doesn't.
        Pair<String, String> wrapped = SessionKeyProvider.INSTANCE.encryptKey();
        String key = SessionKeyProvider.INSTANCE.getKeyBase64();
        SessionKeyProvider.INSTANCE.clearKeys();
        SessionKeyProvider.INSTANCE.decryptKey(wrapped.getFirst(), wrapped.getSecond());
        assertEquals(key, SessionKeyProvider.INSTANCE.getKeyBase64());
        String changed = (wrapped.getFirst().charAt(0) == 'A' ? "B" : "A") + wrapped.getFirst().substring(1);
        SessionKeyProvider.INSTANCE.decryptKey(changed, wrapped.getSecond());
        assertNull(SessionKeyProvider.INSTANCE.getTransferParams());

        // The user stops: /interrupt?errCode=-1 reaches the new phone as a remote cancel (tearDown: Flutter resets both).
        flutter(MethodType.FSTOPTRANSFER, null);
        await(() -> posted(MethodType.NSTOPTRANSFER, -2));
        assertFalse(posted(MethodType.NSTOPTRANSFER, -1));
    }

    @Test
    public void badQrTextAndRefusedJoinDoNotConnect() throws Exception {
        flutter(MethodType.FSTARTCONNECT, Map.of("apCfg", ""));
        await(() -> posted(MethodType.NNOTIFYCONNRESULT, -2));
        assertTrue(in(oldPhone, "Idle"));

        // a server without /join answers 400: the old phone reports the failed join and stays
        Class<?> join = HandlerRegistry.Companion.getJoinHandlers().remove("/join");
        try {
            toFlutter.clear();
            connect();
            await(() -> posted(MethodType.NNOTIFYCONNRESULT, -2));
            assertTrue(in(oldPhone, "Connecting") && in(newPhone, "WaitingConnect"));
            // nor does the old phone join a Wi-Fi whose gateway is no hotspot's (here 127.0.0.1)
            toFlutter.clear();
            oldPhone.sendEvent(OldPhoneEvent.CONNECT_AP_SUCCESS.ordinal());
            await(() -> posted(MethodType.NNOTIFYCONNRESULT, -2));
        } finally {
            HandlerRegistry.Companion.getJoinHandlers().put("/join", (Class) join);
        }
    }

    @Test
    public void tamperedAttestationIsRefusedAndReported() throws Exception {
        Class<?> real = HandlerRegistry.Companion.getJoinHandlers().put("/attestation", TamperedAttestation.class);
        try {
            connect();
            await(() -> posted(MethodType.NNEWPHONECONNECTED, -1)); // the new phone heard /attestation_fail
            await(() -> posted(MethodType.NNOTIFYCONNRESULT, -3));  // the old phone refused the device
            await(() -> PhoneConnMgr.INSTANCE.getDisconnectReason() == PhoneConnMgr.DisconnectReason.END); // and sent /end
            assertFalse(in(oldPhone, "Connected") || in(newPhone, "Connected"));
        } finally {
            HandlerRegistry.Companion.getJoinHandlers().put("/attestation", (Class) real);
        }
    }

    /** The old phone's /begin reaches the server in two reads, split inside a character of a file name. */
    @Test
    public void beginBodySplitInsideCharacterArrivesIntact() {
        byte[] body = "[{\"type\":4,\"selectedCount\":1,\"selectedSize\":9,\"data\":[{\"path\":\"/sdcard/会议纪要.docx\"}]}]"
                .getBytes(StandardCharsets.UTF_8);
        int cut = body.length - 11; // between the 2nd and 3rd byte of 要
        EmbeddedChannel server = new EmbeddedChannel(new HttpServerCodec(), new RouteHandler());
        server.writeInbound(Unpooled.wrappedBuffer(("POST /begin HTTP/1.1\r\nContent-Length: " + body.length
                + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII), Arrays.copyOf(body, cut)));
        server.writeInbound(Unpooled.wrappedBuffer(body, cut, body.length - cut));
        assertEquals(List.of(new File("/sdcard/会议纪要.docx")), BackupStore.INSTANCE.getSelectedMap().remove(4).getData());
    }

    /** The new phone's /attestation with one bit of the signed sequence flipped on the way. */
    public static class TamperedAttestation extends BaseHandler<HttpRequest> {
        public TamperedAttestation() {
            super("Tampered");
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, HttpRequest msg) {
            ctx.pipeline().addLast(new UploadObjectHandler<AttestData>(AttestData.class, it -> {
                try {
                    byte[] seq = DeviceChecker.getInstance().generateAttestation(1, it.getData());
                    seq[seq.length - 80] ^= 1;
                    HttpResponder.INSTANCE.sendJson(ctx, new AttestData(seq), true);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return Unit.INSTANCE;
            }));
        }
    }
}
