/*
 * Covers push when its usual preconditions are missing: Firebase never initialised, and a push
 * arriving before any registerNotice. The first test hides the app's assets behind a wrapper, then
 * requires that unregistering throws on no thread, including background ones. The second checks
 * that an incoming message is still shown, and that the GOOGLE notification channel exists even
 * though no user was registered.
 */
package com.syverio.officialpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.syverio.client.api.SYVERIO;
import com.syverio.officialpush.services.XGFCMService;

import jp.Fenrano.girlcafegun.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Push before the game registers, or with no Firebase at all. */
@RunWith(RobolectricTestRunner.class)
public class PushInitTest {

    @Test
    public void withoutGoogleServicesFirebaseStaysUninitialisedAndUnregisterDoesNotCrash() throws Exception {
        // getAssets returns the system's assets, not the app's, so files the app ships there
        // cannot be opened; onApplicationCreate logs the failed config load and carries on.
        Context noGoogleServices = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        SYVERIO.getInstance().onApplicationCreate(noGoogleServices);
        assertThrows(IllegalStateException.class, FirebaseApp::getInstance);

        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Collects exceptions from any thread without a handler of its own, so a crash in the
        // asynchronous unregister work fails the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        SYVERIO.getInstance().unRegisterNotice();
        // Gives that asynchronous work a second to run before the check.
        Thread.sleep(1000);
        assertTrue(uncaught.isEmpty());
    }

    /** A push that starts the app's process comes before any registerNotice. */
    @Test
    public void pushBeforeRegistrationIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameHarness.declareGameActivity(app);
        Robolectric.buildService(XGFCMService.class).create().get()
                .onMessageReceived(new RemoteMessage("100000000001", new HashMap<>(),
                        new RemoteMessage.Notification("Title", "Body")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification is shown, even though no user was ever registered.
        assertEquals(1, shown.size());
        assertEquals("GOOGLE_MARVELOUS", manager.getNotificationChannel("GOOGLE").getName());
    }
}
