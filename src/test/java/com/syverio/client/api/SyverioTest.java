/*
 * Checks the channel side of the facade under Robolectric. The tests cover init reaching the game,
 * a channel that is not the login channel staying silent, release stopping later callbacks, exit
 * being left to the game, and open calls by method name. Every test goes through
 * SYVERIO.getInstance() and a freshly set-up Activity.
 */
package com.syverio.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.firebase.FirebaseApp;
import com.syverio.client.api.utils.XGInfo;
import com.velberia.android.marvelous.manager.SDKManager;

import jp.Fenrano.girlcafegun.GameHarness;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class SyverioTest {
    private final SYVERIO sdk = SYVERIO.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void initReachesTheGameAndStartsPush() {
        GameHarness game = GameHarness.startGame(activity);
        // The init callback is the first thing recorded for the game.
        assertEquals("onInitSuccess 200 Succes.", game.next());
        // A FirebaseApp existing afterwards shows that push was initialised too.
        assertNotNull(FirebaseApp.getInstance());
    }

    @Test
    public void initOfAChannelThatIsNotTheLoginChannelStaysSilent() throws Exception {
        sdk.onApplicationCreate(activity.getApplication());
        // Loaded after onApplicationCreate, this replaces the whole config, so the configured
        // login channel no longer equals this channel's id of marvelous.
        XGInfo.load(new ByteArrayInputStream("loginChannel=another\n".getBytes("UTF-8")));
        GameHarness game = new GameHarness(false);
        sdk.setUserCallBack(game);
        sdk.onCreate(activity);
        // Null after one second means that no init callback was delivered, neither success nor
        // failure.
        assertNull(game.next(1000));
    }

    /** No SDK server runs here: a login that got through would end in onLoginFail. */
    @Test
    public void releaseStopsTheSdk() {
        GameHarness game = GameHarness.startGame(activity);
        game.next();
        sdk.releaseResource(activity, "");
        // After release, the SDK manager is no longer an EventBus subscriber.
        assertFalse(EventBus.getDefault().isRegistered(SDKManager.getInstance()));
        sdk.login(activity, "");
        assertNull(game.next(1500));
    }

    @Test
    public void exitLeavesItToTheGame() {
        GameHarness game = new GameHarness(false);
        sdk.exit(activity, game, "");
        // With a zero wait, the test expects onNoChannelExiter to be recorded by the time exit
        // returns.
        assertEquals("onNoChannelExiter", game.next(0));
    }

    @Test
    public void openCallRunsAMethodTheChannelDeclares() {
        assertEquals("marvelous", sdk.handleOpenCall("getChannelId", null, null, ""));
        // A name the channel does not declare yields null rather than an exception.
        assertNull(sdk.handleOpenCall("getPlayerName", null, null, ""));
    }
}
