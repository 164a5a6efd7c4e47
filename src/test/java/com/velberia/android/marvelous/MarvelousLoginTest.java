/*
 * Drives the SDK's guest login, logout, Marvelous binding and account switching under Robolectric
 * against an in-memory SdkServer, and reads each game callback as a string from the GameHarness
 * queue. setUp starts the game, takes its init callback, then opens a fresh server, so each test
 * begins with a server that knows no users or bindings. The browser step is played by reading the
 * page the SDK started and feeding a built redirect to MarvelousAuthActivity.
 */
package com.velberia.android.marvelous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGInfo;

import jp.Fenrano.girlcafegun.GameHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MarvelousLoginTest {
    private final SYVERIO sdk = SYVERIO.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private GameHarness game;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        game = GameHarness.startGame(activity);
        // Takes the init callback, whatever it is, so each test's first next() sees its own event.
        game.next();
        // Signs with the app's own key, so the server's sign check passes. Its uids start again at
        // 100001 for each test.
        server = new SdkServer(GameHarness.SDK_PORT, XGInfo.getValue("appKey"));
    }

    @After
    public void tearDown() {
        // Frees SDK_PORT for the server that the next setUp binds there.
        server.stop();
    }

    /**
     * authInfo throws AssertionError unless the next event (waited for up to 10 s) is
     * onLoginSuccess 200.
     */
    private String login() throws Exception {
        sdk.login(activity, "");
        return GameHarness.authInfo(game.next()).getString("uid");
    }

    @Test
    public void guestLoginKeepsItsUserOnTheNextLogin() throws Exception {
        sdk.login(activity, "");
        JSONObject user = GameHarness.authInfo(game.next());
        assertEquals("marvelous", user.getString("channelId"));
        assertEquals("1", user.getString("planId"));
        assertFalse(user.getString("token").isEmpty());
        // register returns the stored user only when uid and password match, and a new guest
        // otherwise. An equal uid therefore shows that the SDK resent the stored credentials.
        assertEquals(user.getString("uid"), login());
    }

    @Test
    public void logoutWipesTheStoredUserOnlyOnClear() throws Exception {
        String uid = login();
        sdk.logout(activity, "keep");
        assertEquals("onLogoutFinish 200 ", game.next());
        assertEquals(uid, login());
        sdk.logout(activity, "clear");
        assertEquals("onLogoutFinish 200 ", game.next());
        // After "clear" the SDK sends no matching credentials, so the server makes a new guest
        // with a different uid.
        assertNotEquals(uid, login());
    }

    @Test
    public void refusedRequestEndsInLoginFail() throws Exception {
        server.stop();
        // A server keyed differently rejects every request with 1001 sign error.
        server = new SdkServer(GameHarness.SDK_PORT, "a key the app does not have");
        sdk.login(activity, "");
        assertEquals("onLoginFail 1100 login failed. code:1001 msg:sign error", game.next());
    }

    @Test
    public void bindTiesTheGuestToTheMarvelousAccount() throws Exception {
        String uid = login();
        sdk.bindAccount(activity, "");
        Uri page = GameHarness.openedPage(activity);
        assertTrue(page.toString().startsWith("https://connect.example/marvelous/authorization?"));
        // Uses the page's own state. The id token "account-a" becomes the key of the server's
        // binding.
        GameHarness.openRedirect(GameHarness.redirect(page, "account-a", page.getQueryParameter("state")));
        assertEquals(uid, GameHarness.authInfo(game.next()).getString("uid"));
        assertEquals(uid, server.boundUid("account-a"));
        sdk.bindAccount(activity, "");
        Uri again = GameHarness.openedPage(activity);
        // The second authorization page must not carry the tokens that the first redirect
        // delivered.
        assertNull(again.getQueryParameter("access_token"));
        assertNull(again.getQueryParameter("id_token"));
    }

    @Test
    public void gameRecreatedAfterDestroyBindsAgain() throws Exception {
        String uid = login();
        sdk.onDestroy(activity);
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        // Init runs again on the new activity, and bindAccount then opens its page from that
        // activity, which signIn reads.
        sdk.onCreate(recreated);
        assertEquals("onInitSuccess 200 Succes.", game.next());
        sdk.bindAccount(recreated, "");
        GameHarness.signIn(recreated, "account-e");
        assertEquals(uid, GameHarness.authInfo(game.next()).getString("uid"));
    }

    @Test
    public void redirectWithAnotherStateOrNoTokensIsIgnored() throws Exception {
        login();
        sdk.bindAccount(activity, "");
        Uri page = GameHarness.openedPage(activity);
        // A wrong state and a redirect with no tokens. next(1000) gives null when no callback
        // comes within one second of running the looper.
        GameHarness.openRedirect(GameHarness.redirect(page, "account-b", "not-the-nonce"));
        GameHarness.openRedirect(page.getQueryParameter("redirect_uri") + "?state=" + page.getQueryParameter("state"));
        assertNull(game.next(1000));
        assertNull(server.boundUid("account-b"));
    }

    @Test
    public void switchAccountLogsInTheUserBoundToTheAccount() throws Exception {
        String bound = login();
        sdk.bindAccount(activity, "");
        GameHarness.signIn(activity, "account-c");
        // Discards the login callback that the bind produces.
        game.next();
        sdk.logout(activity, "clear");
        game.next();
        // A new guest is logged in, so the switch must come from the binding and not from the
        // stored user.
        login();
        sdk.switchAccount(activity, "");
        GameHarness.signIn(activity, "account-c");
        assertEquals(bound, GameHarness.authInfo(game.next()).getString("uid"));
    }

    @Test
    public void switchToAnAccountWithNoBindingFails() {
        sdk.switchAccount(activity, "");
        GameHarness.signIn(activity, "account-d");
        // The fresh server holds no binding for account-d, so getBind answers 1004.
        assertEquals("onLoginFail 1100 login failed. code:1004 msg:no user is bound to this account", game.next());
    }
}
