package com.rennevan.adjango.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dorrevik.Dorrevik;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;

import java.security.MessageDigest;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DjangoTest {
    private Django django;

    @Before
    public void setUp() {
        // Util holds the account statically across tests, so it is cleared before Django starts.
        Util.setUserTO(null);
        django = GameHost.launch();
    }

    @After
    public void tearDown() {
        // Without this reset, a test that made payments succeed would change the outcome of later
        // tests.
        Dorrevik.setPaymentSucceeds(false);
    }

    private ViewGroup content() {
        return django.findViewById(android.R.id.content);
    }

    @Test
    public void startShowsGameViewAndWebLayoutAndLogsKeyHash() throws Exception {
        // The content view holds the game's GL view at index 0 and the web layout at index 1.
        assertTrue(content().getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(content().getChildAt(1) instanceof LinearLayout);
        assertTrue((django.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(django, Django.getJavaActivity());
        // The expected log text is the SHA digest of GameHost's signature encoded with
        // Base64.DEFAULT, which ends in a newline. It is compared with the first entry under the
        // tag "MY KEY HASH:".
        byte[] digest = MessageDigest.getInstance("SHA").digest(GameHost.SIGNATURE.toByteArray());
        assertEquals(Base64.encodeToString(digest, Base64.DEFAULT),
                ShadowLog.getLogsForTag("MY KEY HASH:").get(0).msg);
    }

    @Test
    public void deviceIdJoinsAndroidIdDeviceIdAndSimSerial() {
        // The permission is granted so that the device id and SIM serial can be read from the
        // telephony service.
        shadowOf(django.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) django.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSimSerialNumber("8986001234567890");
        Settings.Secure.putString(django.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The expected id is a UUID whose high 64 bits are the Android id's hashCode and whose low
        // bits combine the device id's hashCode, shifted up 32 bits, with the SIM serial's
        // hashCode.
        UUID expected = new UUID("9774d56d682e549c".hashCode(),
                ((long) "356938035643809".hashCode() << 32) | "8986001234567890".hashCode());
        assertEquals(expected.toString(), Django.GetDeviceId());
    }

    @Test
    public void isWifiOnlyWhileWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) django.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The same wifi network counts only while its state is CONNECTED; once it is set to
        // DISCONNECTED, isWifi turns false.
        assertTrue(django.isWifi());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(django.isWifi());
    }

    @Test
    public void webViewIsPlacedLoadedAndRemoved() {
        ViewGroup webLayout = (ViewGroup) content().getChildAt(1);
        // The arguments become the WebView's left and top margins and its width and height: 10,
        // 20, 300 and 200.
        django.displayWebView(10, 20, 300, 200);
        // Django does its view changes on the main looper, so nothing shows until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) webLayout.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(200, params.height);

        django.updateURL("http://localhost/news");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://localhost/news", shadowOf(webView).getLastLoadedUrl());

        // Removing the view empties the web layout and also destroys the WebView.
        django.removeWebView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, webLayout.getChildCount());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void pushNotificationStartsServiceWithDueMessage() {
        long now = ShadowSystem.currentTimeMillis();
        // The delay is given in seconds: 60 gives a mark of now + 60000 ms, and the message
        // travels to NotificationService as a serializable extra under SER_KEY.
        Django.PushNotification(7, "Energy is full", 60, 1);
        Intent intent = shadowOf(django.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());
        NotificationMessage message = (NotificationMessage) intent.getSerializableExtra(Django.SER_KEY);
        assertEquals(7, message.getId());
        assertEquals("Energy is full", message.getMessage());
        assertEquals(1, message.getOperate());
        assertEquals(now + 60000, message.getMark());
    }

    @Test
    public void loginReportsAccountFailureAndSwitchToGame() throws Exception {
        // The first login, with no previous account, sends onGetLoginInfo with the account's mid
        // and token, the nickname, and the app id.
        Django.LoginDLPlatform();
        GameHost.answerLogin("Ann");
        UserTO ann = Util.getUserTO(django);
        JSONObject got = GameHost.lastGameMessage();
        assertEquals("CCEventHandler::onGetLoginInfo", got.getString("method"));
        assertEquals(ann.mid, got.getString("uid"));
        assertEquals(ann.token, got.getString("session"));
        assertEquals("Ann", got.getString("data1"));
        assertEquals("YOUR_APP_ID", got.getString("data2"));

        Django.LoginDLPlatform();
        GameHost.answerLogin("Bob");
        got = GameHost.lastGameMessage();
        assertEquals("CCEventHandler::onSDKChangeAccount", got.getString("method"));
        assertEquals("", got.getString("uid"));
        assertEquals("", got.getString("session"));

        Django.LoginDLPlatform();
        GameHost.answerLogin(null);
        assertEquals("CCEventHandler::onLoginSDKFailed", GameHost.lastGameMessage().getString("method"));

        Util.setUserTO(null);
        Django.LoginDLPlatform();
        // An empty nickname reaches the game as the def_account string.
        GameHost.answerLogin("");
        got = GameHost.lastGameMessage();
        assertEquals("CCEventHandler::onGetLoginInfo", got.getString("method"));
        assertEquals(django.getString(R.string.def_account), got.getString("data1"));
    }

    @Test
    public void paymentToastsOutcomeAndEndsPayment() throws Exception {
        // The failure toast joins pay_fail, the error code in parentheses and the error message.
        // In either outcome, the game gets onPlatformPayEnd.
        Django.PayDLPlatform(6, "gems", "order-1");
        assertEquals(django.getString(R.string.pay_fail) + " (-2) no payment service",
                ShadowToast.getTextOfLatestToast());
        assertEquals("CCEventHandler::onPlatformPayEnd", GameHost.lastGameMessage().getString("method"));

        Dorrevik.setPaymentSucceeds(true);
        Django.PayDLPlatform(6, "gems", "order-2");
        assertEquals(django.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        // Each of the two payments sent exactly one message to the game, and the launch sent none.
        assertEquals(2, GameHost.gameGot().size());
    }
}
