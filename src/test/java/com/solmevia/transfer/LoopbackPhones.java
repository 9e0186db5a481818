package com.solmevia.transfer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.security.solmevia.keystore.SkyKeyStoreProvider;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

/** The setup TwoPhonesTest and ConnectPathTest share: both phones of one run on this machine's loopback. */
final class LoopbackPhones {
    static final MessageCodec<Object> CODEC = FlutterMessage.Companion.getCodec();

    private LoopbackPhones() {
    }

    /** Own brand, so both phones check each other's device; free ports; the key store stand-in. */
    static void setUp() throws IOException {
        ShadowBuild.setBrand("nio");
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            System.setProperty("transfer.https.port", String.valueOf(a.getLocalPort()));
            System.setProperty("transfer.wss.port", String.valueOf(b.getLocalPort()));
        }
        SkyKeyStoreProvider.install();
    }

    static void tearDown() {
        System.clearProperty("transfer.https.port");
        System.clearProperty("transfer.wss.port");
    }

    /**
     * Starts MainActivity; each message the app sends to Flutter goes to toFlutter and is answered
     * with code 0. The Wi-Fi the old phone is on is this machine, its gateway 127.0.0.1.
     */
    static DartExecutor startApp(List<MessageSource> toFlutter) {
        DartExecutor dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        dart.setOutgoingListener((channel, message, reply) -> {
            toFlutter.add((MessageSource) ((List<?>) CODEC.decodeMessage(message)).get(0));
            if (reply != null) reply.reply(CODEC.encodeMessage(new MessageResult(0, null, null)));
        });
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        WifiManager wm = (WifiManager) App.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1
        shadowOf(wm).setDhcpInfo(dhcp);
        return dart;
    }
}
