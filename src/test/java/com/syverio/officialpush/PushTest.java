/*
 * Runs push against a local push server that setUp starts with the configured app id and key. Each
 * test begins with user u1 registered under an empty channel and its token already on the server,
 * and tearDown stops the server so the next setUp can bind the same port. The tests cover what a
 * registration sends, the timestamp width, retries after a refusal, registering again on token
 * refresh, deleting the token on unregister, how an incoming message becomes a notification, and
 * the boot receiver. receive delivers a message through a new XGFCMService and returns the first
 * notification posted.
 */
package com.syverio.officialpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.officialpush.services.TokenService;
import com.syverio.officialpush.services.XGFCMService;
import com.syverio.officialpush.utils.DateUtils;

import jp.Fenrano.girlcafegun.GameHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final SYVERIO sdk = SYVERIO.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;
    private String appId;
    private String appKey;

    /** The game starts, and registers its user for push with no channel of its own. */
    @Before
    public void setUp() throws Exception {
        sdk.onApplicationCreate(app);
        GameHarness.declareGameActivity(app);
        appId = XGInfo.getValue("appId");
        appKey = XGInfo.getValue("appKey");
        server = new PushServer(GameHarness.PUSH_PORT, appId, appKey);
        sdk.registerNotice(appId, appKey, "u1", "");
        // Registration is asynchronous; await polls until the server holds a token for u1.
        assertTrue(GameHarness.await(() -> server.tokenOf("u1") != null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String token() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    @Test
    public void registrationSendsTheDeviceToken() throws Exception {
        // The registered token is the one Firebase currently issues.
        assertEquals(token(), server.tokenOf("u1"));
        JSONObject request = server.requests().get(0);
        assertEquals(appId, request.getString("appId"));
        assertEquals("android", request.getString("platform"));
    }

    /** yyyyMMddHHmmssSSS through a whole second, so milliseconds below 100 come up too. */
    @Test
    public void timestampKeepsThreeMillisecondDigits() {
        long end = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < end) {
            // 4+2+2+2+2+2+3 digits make 17, so a millisecond value such as 7 must still print as
            // 007.
            assertEquals(17, DateUtils.getUTCTimeStr().length());
        }
    }

    @Test
    public void refusedRegistrationIsSentAgainFiveTimes() throws Exception {
        // u2 is sent with a key the server rejects and with channel cafe.
        sdk.registerNotice(appId, "a key the push server does not know", "u2", "cafe");
        // u1's registration from setUp is request 1; u2's first attempt plus five retries make
        // requests 2 to 7.
        assertTrue(GameHarness.await(() -> server.requests().size() == 7));
        // Waits a further second to show that no eighth request follows.
        Thread.sleep(1000);
        assertEquals(7, server.requests().size());
        // The last retry, at index 6, still carries the caller's channel.
        assertEquals("cafe", server.requests().get(6).getString("channel"));
        // Since no attempt was accepted, the server stored no token for u2.
        assertNull(server.tokenOf("u2"));
    }

    @Test
    public void tokenRefreshRegistersTheNewToken() throws Exception {
        // Deleting the instance id makes Firebase issue a new token, which the refresh must
        // register for u1, the user registered in setUp.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        Robolectric.buildService(TokenService.class).create().get().onTokenRefresh();
        assertTrue(GameHarness.await(() -> token().equals(server.tokenOf("u1"))));
    }

    @Test
    public void unregisterDeletesTheToken() {
        String before = token();
        sdk.unRegisterNotice();
        // Unregister deletes the token asynchronously; success shows up as getToken returning a
        // different value.
        assertTrue(GameHarness.await(() -> !before.equals(token())));
    }

    private Notification receive(Map<String, String> data, RemoteMessage.Notification notification) {
        Robolectric.buildService(XGFCMService.class).create().get()
                .onMessageReceived(new RemoteMessage("100000000001", data, notification));
        // get(0) takes the first notification posted in the test, which is the one this call
        // produced.
        return shadowOf(notificationManager()).getAllNotifications().get(0);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void incomingPushShowsItsNotification() throws Exception {
        HttpServer images = GameHarness.imageHost();
        Notification shown = receive(GameHarness.cafeNews(images), null);
        // The host is stopped before the checks, because the picture was already downloaded while
        // onMessageReceived ran.
        images.stop(0);
        assertEquals("Cafe news", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The spring menu is out", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        // The small icon is one of the app's drawables whose name starts with notification_icon_.
        assertTrue(app.getResources().getResourceEntryName(shown.getSmallIcon().getResId()).startsWith("notification_icon_"));
        // Notifications are posted on the channel with id GOOGLE.
        assertEquals("GOOGLE_MARVELOUS", notificationManager().getNotificationChannel("GOOGLE").getName());
        // Tapping the notification opens the activity declared in setUp.
        assertEquals(Activity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushWithNoTitleOrTextTakesTheNotificationPayload() {
        // With empty data, the title and text come from the notification payload.
        Notification shown = receive(new HashMap<>(), new RemoteMessage.Notification("Title", "Body"));
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void dataOnlyPushWithNoTitleShowsItsText() {
        Map<String, String> data = new HashMap<>();
        // Only alert is set, and it becomes the text even without a title.
        data.put("alert", "The spring menu is out");
        Notification shown = receive(data, null);
        assertEquals("The spring menu is out", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bootStartsTheMessagingService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver starts the service asynchronously, so the test waits until Robolectric
        // records the start.
        assertTrue(GameHarness.await(() -> shadowOf(app).peekNextStartedService() != null));
        assertEquals(XGFCMService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
