/*
 * Drives the public SYVERIO calls in the order a game would, under Robolectric, and prints each
 * outcome. The config is loaded first so that its app id and key can start two local HTTP servers
 * on loopback ports, one for the SDK and one for push, which the SDK then talks to for the rest of
 * the run. After each channel call, game.next() waits for the callback the game harness records.
 * Push steps complete asynchronously, so they poll with GameHarness.await until the push server or
 * Firebase shows the change. Both servers are stopped at the end, which frees their ports.
 */
package jp.Fenrano.girlcafegun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.officialpush.services.TokenService;
import com.syverio.officialpush.services.XGFCMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.PushServer;
import standin.SdkServer;

/**
 * The example: plays the game and the browser against the two server stand-ins and prints what
 * comes back for each step. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SYVERIO sdk = SYVERIO.getInstance();
        GameHarness game = new GameHarness(true);
        // Login, bind and switch calls need a started Activity; Robolectric's setup() runs it
        // through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        step("1 init: onApplicationCreate, setUserCallBack, onCreate");
        // This must run before the XGInfo.getValue calls below, because it is what loads the
        // config file into XGInfo.
        sdk.onApplicationCreate(app);
        String appId = XGInfo.getValue("appId");
        String appKey = XGInfo.getValue("appKey");
        SdkServer sdkServer = new SdkServer(GameHarness.SDK_PORT, appKey);
        PushServer pushServer = new PushServer(GameHarness.PUSH_PORT, appId, appKey);
        System.out.println("  stand-ins: SDK server on 127.0.0.1:" + GameHarness.SDK_PORT
                + ", push server on 127.0.0.1:" + GameHarness.PUSH_PORT);
        // The callback is set before onCreate so that the init result produced by onCreate reaches
        // the game.
        sdk.setUserCallBack(game);
        sdk.onCreate(activity);
        // Waits for the init callback before the first login, so each later bare next() reads the
        // callback of the call just made.
        game.next();

        step("2 guest login, twice (the stored uid and password go out the second time)");
        sdk.login(activity, "");
        game.next();
        sdk.login(activity, "");
        game.next();

        step("3 bind the guest to Marvelous account 'marvelous-account-1'");
        sdk.bindAccount(activity, "");
        Uri page = GameHarness.openedPage(activity);
        // The page's state value is passed into the redirect built for account
        // marvelous-account-1, and openRedirect then hands that redirect back as a browser would.
        String redirect = GameHarness.redirect(page, "marvelous-account-1", page.getQueryParameter("state"));
        System.out.println("  browser opens " + page);
        System.out.println("  and is sent back to " + redirect);
        GameHarness.openRedirect(redirect);
        game.next();
        // boundUid reads what the SDK server stored, which shows that the bind reached it.
        System.out.println("  SDK server: marvelous-account-1 is bound to uid "
                + sdkServer.boundUid("marvelous-account-1"));

        step("4 switch account to 'marvelous-account-1'");
        sdk.switchAccount(activity, "");
        // switchAccount opens a sign-in, and signIn completes it as marvelous-account-1 before the
        // result is awaited.
        GameHarness.signIn(activity, "marvelous-account-1");
        game.next();

        step("5 logout: 'keep' keeps the stored user, 'clear' wipes it (the next login is a new guest)");
        // The parameter string picks the logout mode; the login after each logout shows whether
        // the stored user survived.
        sdk.logout(activity, "keep");
        game.next();
        sdk.login(activity, "");
        game.next();
        sdk.logout(activity, "clear");
        game.next();
        sdk.login(activity, "");
        game.next();

        step("6 releaseResource, then login: nothing comes back");
        sdk.releaseResource(activity, "");
        sdk.login(activity, "");
        // This is a timed wait: after releaseResource no callback is expected, so null after 2000
        // ms is the outcome this step looks for.
        String after = game.next(2000);
        System.out.println("  " + (after == null ? "(nothing delivered)" : "unexpected: " + after));

        step("7 exit");
        sdk.exit(activity, game, "");
        game.next();

        step("8 open call getChannelId");
        System.out.println("  -> " + sdk.handleOpenCall("getChannelId", null, null, ""));

        step("9 push registration for uid 100001, empty channel (FcmPush takes the login channel: see the incoming push's notification channel)");
        // Registration runs asynchronously, so the next line waits until the push server holds a
        // token for the uid.
        sdk.registerNotice(appId, appKey, "100001", "");
        GameHarness.await(() -> pushServer.tokenOf("100001") != null);
        System.out.println("  push server got " + pushServer.requests().get(0));

        step("10 token refresh (TokenService)");
        // onTokenRefresh is called directly on a created service; the server's request count going
        // from one to two shows that it registered again.
        Robolectric.buildService(TokenService.class).create().get().onTokenRefresh();
        GameHarness.await(() -> pushServer.requests().size() == 2);
        System.out.println("  push server got registration #" + pushServer.requests().size()
                + " for uid 100001, token " + pushServer.tokenOf("100001"));

        step("11 unRegisterNotice");
        // The token is captured before unregistering, because success is visible only as Firebase
        // issuing a different token.
        String before = FirebaseInstanceId.getInstance().getToken();
        sdk.unRegisterNotice();
        GameHarness.await(() -> !before.equals(FirebaseInstanceId.getInstance().getToken()));
        System.out.println("  token " + before + " deleted, Firebase now issues "
                + FirebaseInstanceId.getInstance().getToken());

        step("12 incoming push (XGFCMService)");
        // The activity is declared before the push arrives; the tap target printed below is that
        // activity's class.
        GameHarness.declareGameActivity(app);
        HttpServer images = GameHarness.imageHost();
        Map<String, String> data = GameHarness.cafeNews(images);
        // The notification is already posted when onMessageReceived returns, so the manager can be
        // read right away.
        Robolectric.buildService(XGFCMService.class).create().get()
                .onMessageReceived(new RemoteMessage("100000000001", data, null));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow lists every posted notification; for each one the loop prints its
        // title, text, whether a picture is attached, its icon name, its channel name and its tap
        // target.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("  notification: title=" + n.extras.getString(Notification.EXTRA_TITLE)
                    + " text=" + n.extras.getString(Notification.EXTRA_TEXT)
                    + " picture=" + (n.extras.get(Notification.EXTRA_PICTURE) != null)
                    + " icon=" + app.getResources().getResourceEntryName(n.getSmallIcon().getResId())
                    + " channel=" + nm.getNotificationChannel(n.getChannelId()).getName()
                    + " tap opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // The image host is stopped only after the notifications are read; the picture was fetched
        // from it while the push was being handled.
        images.stop(0);

        step("13 boot (OnBootReceiver)");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast leads to a service start that happens asynchronously, so the code
        // waits until Robolectric records one.
        GameHarness.await(() -> shadowOf(app).peekNextStartedService() != null);
        System.out.println("  started " + shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Stopping both servers frees their ports for later runs.
        sdkServer.stop();
        pushServer.stop();
    }

    /**
     * Prints a blank line and then a header, which separates each step's output.
     */
    private static void step(String title) {
        System.out.println();
        System.out.println("== " + title);
    }
}
