/*
 * Tests the three screens that list six items each, and the closing screen. Each screen first
 * shows a loading layout that gives way to content once the ad load settles on the looper.
 * checkMainScreen clicks every item in order and expects nothing to start until the interstitial
 * flow runs. It then checks that ImageProgressActivity receives the screen's set number, the fixed
 * "for" extra, the 1-based item index and the screen's name string. After each item it pauses and
 * resumes the screen so that a new interstitial loads before the next click. Without network,
 * items are expected to open at once.
 */
package com.eltara.security_mod_mcpe;

import static com.eltara.security_mod_mcpe.Screens.click;
import static com.eltara.security_mod_mcpe.Screens.idle;
import static com.eltara.security_mod_mcpe.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 2 to 5: the three main screens and the closing screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Array order matters: each button's position plus one is the item number that the screen must
     * send.
     */
    private static final int[] MAIN_ITEMS = {R.id.kcahk4nvl6rruae, R.id.toltvhcrv5et,
            R.id.Eejhlnkbh7zobnq, R.id.pftpqowh5yxz6niv, R.id.jciidq06, R.id.Ifuwxmivxw713io};
    private static final int[] AD_CONSENT_ITEMS = {R.id.light_button, R.id.fill_light_button,
            R.id.star_button, R.id.lamp_button, R.id.night_button, R.id.ender_button};
    private static final int[] SECURITY_MOD_ITEMS = {R.id.btn_mutex, R.id.btn_malware,
            R.id.btn_antivirus, R.id.btn_exp, R.id.btn_xss, R.id.btn_csrf};

    /** Opens the screen and checks that the loading layout gives way once the ad load settles. */
    private static ActivityController<? extends Activity> open(
            Class<? extends Activity> screen, int loading, int content) {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(screen).setup();
        // Right after setup, before the looper runs, only the loading layout is visible.
        assertTrue(shown(controller.get(), loading));
        assertFalse(shown(controller.get(), content));
        idle();
        assertFalse(shown(controller.get(), loading));
        assertTrue(shown(controller.get(), content));
        return controller;
    }

    private static void assertOpensItem(Activity screen, String set, String item, String name) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageProgressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(set, next.getStringExtra("h1xbyqmyh7"));
        assertEquals("for", next.getStringExtra("Llu7d40iniqt0u4"));
        assertEquals(item, next.getStringExtra("hynjyirqy9"));
        assertEquals(name, next.getStringExtra("V7esvkc6jo"));
    }

    /** Each item button, then the closing button, goes through a freshly loaded interstitial. */
    private static void checkMainScreen(Class<? extends Activity> screen, int loading,
            int content, int[] items, int close, String set, int name) {
        ActivityController<? extends Activity> controller = open(screen, loading, content);
        Activity activity = controller.get();
        for (int i = 0; i < items.length; i++) {
            click(activity, items[i]);
            assertNull(shadowOf(activity).peekNextStartedActivity());
            idle();
            // For example, the third button, at i = 2, must send item "3".
            assertOpensItem(activity, set, String.valueOf(i + 1), activity.getString(name));
            // Pause and resume request a fresh interstitial. Without them, the next click would
            // open at once and the null check above would fail.
            controller.pause().resume();
            idle();
        }
        // The closing button also goes through an interstitial, so the screen finishes only after
        // the looper runs.
        click(activity, close);
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainActivityOpensSetOneAndExits() {
        checkMainScreen(MainActivity.class, R.id.Qvjn9mubpukj, R.id.Sufnevp2or0mlvhz, MAIN_ITEMS,
                R.id.Kaacgucgid2czep, "1", R.string.Bgdacwlflszenc);
    }

    @Test
    public void adConsentActivityOpensSetTwoAndGoesBack() {
        checkMainScreen(AdConsentActivity.class, R.id.loading_layout, R.id.content_layout,
                AD_CONSENT_ITEMS, R.id.back_button, "2", R.string.detail_text);
    }

    @Test
    public void securityModMainActivityOpensSetThreeAndThanks() {
        checkMainScreen(SecurityModMainActivity.class, R.id.loadingLayout, R.id.fallbackLayout,
                SECURITY_MOD_ITEMS, R.id.btnThanks, "3", R.string.detail_extra_value);
    }

    @Test
    public void closingScreenClosesThroughAd() {
        Activity activity = open(AdsMainActivity.class, R.id.Qvjn9mubpukj, R.id.Sufnevp2or0mlvhz)
                .get();
        click(activity, R.id.Kaacgucgid2czep);
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkItemsOpenAtOnce() {
        // With the active network removed, ad loads fail. The loading layouts must still give way
        // after idling, and each item click must start the next screen before any idling.
        Screens.disconnect();
        Activity main = open(MainActivity.class, R.id.Qvjn9mubpukj, R.id.Sufnevp2or0mlvhz).get();
        click(main, R.id.Ifuwxmivxw713io);
        assertOpensItem(main, "1", "6", main.getString(R.string.Bgdacwlflszenc));
        Activity adConsent = open(AdConsentActivity.class, R.id.loading_layout,
                R.id.content_layout).get();
        click(adConsent, R.id.light_button);
        assertOpensItem(adConsent, "2", "1", adConsent.getString(R.string.detail_text));
        Activity securityMod = open(SecurityModMainActivity.class, R.id.loadingLayout,
                R.id.fallbackLayout).get();
        click(securityMod, R.id.btn_xss);
        assertOpensItem(securityMod, "3", "5", securityMod.getString(R.string.detail_extra_value));
    }
}
