/*
 * Tests MacProgramActivity, a WebView screen that loads a bundled HTML page and, once it finishes,
 * hands it the schedule as a window.onProgram script. The schedule comes from the panel when it
 * serves one, from the last served copy when the panel is down, and otherwise from an error JSON.
 * The last test covers MacBridge.openChannel, which finds a stream id among the stored channels
 * and opens LiveActivity at that channel's positions, or shows a toast for an unknown id.
 */
package com.milerix.ultra.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.milerix.ultra.Panel;
import com.milerix.ultra.helper.RealmController;
import com.milerix.ultra.models.EPGChannel;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MacProgramActivityTest {

    /**
     * A one-match schedule; its title is the text the assertions look for in the delivered script.
     */
    private static final String SCHEDULE =
            "{\"matches\":[{\"time\":\"22:30\",\"title\":\"Final de copa\",\"channel\":\"D2\",\"stream_id\":\"102\"}]}";

    private Panel panel;

    @Before
    public void startPanel() throws Exception {
        panel = new Panel();
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    /** Opens the screen, lets its page finish loading and returns the script handed to the page. */
    private static String delivered() throws Exception {
        // Each call opens a new activity, so a second call in the same test sees only what the
        // first left in storage, such as the cached schedule.
        MacProgramActivity activity = Robolectric.setupActivity(MacProgramActivity.class);
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("file:///android_asset/mac_programi.html", web.getLastLoadedUrl());
        // Robolectric runs no page script, so onPageFinished is called by hand to start the
        // schedule fetch.
        web.getWebViewClient().onPageFinished(activity.webView, web.getLastLoadedUrl());
        // The fetch finishes off the main thread, so the script shows up only after the looper has
        // been idled.
        Panel.waitFor(() -> web.getLastEvaluatedJavascript() != null);
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void servedScheduleThenCacheWhenPanelIsDown() throws Exception {
        panel.put("api/mac_programi.php", SCHEDULE);
        String served = delivered();
        assertTrue(served, served.startsWith("window.onProgram(\"") && served.contains("Final de copa"));

        // With the panel stopped, only the copy cached by the first call can still supply the
        // match.
        panel.stop();
        assertTrue(delivered().contains("Final de copa"));
    }

    @Test
    public void errorJsonWhenNeitherPanelNorCache() throws Exception {
        // A running panel that lacks the route and a stopped panel give two different error texts.
        assertTrue(delivered().contains("Sunucu rotası bulunamadı"));
        panel.stop();
        assertTrue(delivered().contains("Sunucuya ulaşılamadı"));
    }

    @Test
    public void listedChannelOpensLiveAtItsPositionsAndUnknownIdToasts() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        // sport-b holds B and C; in descending name order C comes first, so stream 102 sits at
        // category position 1 and channel position 1, which only works if the bridge counts in the
        // order LiveActivity reads.
        realm.copyToRealm(new EPGChannel("101", "sport-a", "A", panel.url("live/101.ts")));
        realm.copyToRealm(new EPGChannel("102", "sport-b", "B", panel.url("live/102.ts")));
        realm.copyToRealm(new EPGChannel("103", "sport-b", "C", panel.url("live/103.ts")));
        MacProgramActivity activity = Robolectric.setupActivity(MacProgramActivity.class);
        // commit writes synchronously, so the descending order is saved before openChannel runs.
        activity.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit()
                .putInt("live_order", RealmController.ORDER_NAME_DESC).commit();
        MacBridge bridge = (MacBridge) shadowOf(activity.webView).getJavascriptInterface("MacBridge");

        bridge.openChannel("102");
        Panel.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // LiveActivity picks its channel from the saved positions, so playing live/102.ts shows
        // the bridge saved both positions in the right order.
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
        assertEquals(panel.url("live/102.ts"), shadowOf(screen.video).getVideoPath());

        bridge.openChannel("999");
        Panel.waitFor(() -> "Bu kanal oynatma listesinde yok".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next wait needs a fresh toast rather than the one left by 999.
        ShadowToast.reset();
        // A blank id is also handled as unknown.
        bridge.openChannel(" ");
        Panel.waitFor(() -> "Bu kanal oynatma listesinde yok".equals(ShadowToast.getTextOfLatestToast()));
        // The LiveActivity intent was already taken above, so null means neither unknown id
        // started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
