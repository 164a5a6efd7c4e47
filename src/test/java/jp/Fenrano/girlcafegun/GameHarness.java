package jp.Fenrano.girlcafegun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.velberia.android.marvelous.auth.MarvelousAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * Plays the game (its callbacks) and the browser for the tests and the example.
 */
public class GameHarness implements UserCallBack, ExitCallBack {
    public static final int SDK_PORT = 18743;
    public static final int PUSH_PORT = 9501;

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final boolean print;

    public GameHarness(boolean print) {
        this.print = print;
    }

    private void record(String event) {
        if (print) {
            System.out.println("  <- " + event);
        }
        events.add(event);
    }

    @Override
    public void onInitSuccess(int code, String msg, String channelCode) {
        record("onInitSuccess " + code + " " + msg);
    }

    @Override
    public void onInitFail(int code, String msg, String channelCode) {
        record("onInitFail " + code + " " + msg);
    }

    @Override
    public void onLoginSuccess(int code, String authInfo) {
        record("onLoginSuccess " + code + " " + authInfo);
    }

    @Override
    public void onLoginFail(int code, String msg, String channelCode) {
        record("onLoginFail " + code + " " + msg + " " + channelCode);
    }

    @Override
    public void onLogoutFinish(int code, String msg) {
        record("onLogoutFinish " + code + " " + msg);
    }

    @Override
    public void onNoChannelExiter() {
        record("onNoChannelExiter");
    }

    /** The game's start: settings and push, its callbacks, the channel's init. */
    public static GameHarness startGame(Activity activity) {
        SYVERIO.getInstance().onApplicationCreate(activity.getApplication());
        GameHarness game = new GameHarness(false);
        SYVERIO.getInstance().setUserCallBack(game);
        SYVERIO.getInstance().onCreate(activity);
        return game;
    }

    /** The game's launcher activity, which the game's own manifest declares. */
    public static void declareGameActivity(Application app) throws PackageManager.NameNotFoundException {
        ComponentName launcher = new ComponentName(app, Activity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** The user of an onLoginSuccess event, as the game gets it. */
    public static JSONObject authInfo(String event) throws JSONException {
        if (event == null || !event.startsWith("onLoginSuccess 200 ")) {
            throw new AssertionError("no login: " + event);
        }
        return new JSONObject(event.substring("onLoginSuccess 200 ".length()));
    }

    /** The next callback, running the main looper while waiting; null when none comes in millis. */
    public String next(long millis) {
        await(() -> !events.isEmpty(), millis);
        return events.poll();
    }

    public String next() {
        return next(10000);
    }

    /** Runs the main looper until the condition holds or 10 s pass; returns the condition. */
    public static boolean await(BooleanSupplier condition) {
        return await(condition, 10000);
    }

    private static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** The browser: the authorization page the game opened, as a URI. */
    public static Uri openedPage(Activity game) {
        Intent view = shadowOf(game).getNextStartedActivity();
        return view == null ? null : view.getData();
    }

    /** The redirect the sign-in page sends the browser to, for a Marvelous account. */
    public static String redirect(Uri page, String account, String state) {
        return page.getQueryParameter("redirect_uri") + "?access_token=access-" + account
                + "&token_type=Bearer&id_token=" + account + "&expires_in=3600&state=" + state;
    }

    /** The browser hands the redirect to the app, which opens MarvelousAuthActivity. */
    public static void openRedirect(String uri) {
        Robolectric.buildActivity(MarvelousAuthActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create();
    }

    /** Signs in to the account in the browser: page, redirect, back in the app. */
    public static void signIn(Activity game, String account) {
        Uri page = openedPage(game);
        openRedirect(redirect(page, account, page.getQueryParameter("state")));
    }

    /** A push's data as the push server sends it: title, text, colours and a big picture. */
    public static Map<String, String> cafeNews(HttpServer imageHost) {
        Map<String, String> data = new HashMap<>();
        data.put("fttbar", "Cafe news");
        data.put("alert", "The spring menu is out");
        data.put("fttstyle", "bc:#FFCC00,tc:#FFFFFF");
        data.put("fttimagesrc", "http://127.0.0.1:" + imageHost.getAddress().getPort() + "/banner.png");
        return data;
    }

    /** Serves an image (the placeholder notification icon) over HTTP, for a push's big picture. */
    public static HttpServer imageHost() throws IOException {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/notification_icon_white.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        return server;
    }
}
