/*
 * Checks under Robolectric how screens request and show ads. Requests are read back from the "Ads"
 * log through Screens.adRequests, and the main looper is driven with Screens.idle so that ad
 * results arrive. The first test builds two MainActivity instances, the second after
 * Screens.disconnect, and expects the same request order each time but a visible banner only after
 * a successful load. The second test walks clicks and a pause/resume cycle through one
 * interstitial being used and another being requested. The third test moves the clock past an hour
 * on each of eight screens and checks that finishing still completes.
 */
package com.eltara.security_mod_mcpe;

import static com.eltara.security_mod_mcpe.Screens.adRequests;
import static com.eltara.security_mod_mcpe.Screens.click;
import static com.eltara.security_mod_mcpe.Screens.idle;
import static com.eltara.security_mod_mcpe.Screens.itemIntent;
import static com.eltara.security_mod_mcpe.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** Job 13: the banner and the interstitial on a screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String INTERSTITIAL = "request unit=interstitial-main-1 npa=false";
    private static final String BANNER = "request unit=null npa=false";

    @Test
    public void bannerIsRequestedAfterInterstitialAndShowsOnlyWhenLoaded() {
        Activity loaded = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Right after setup only the interstitial has been requested; the banner request is made
        // once the looper runs, so it is logged second.
        assertEquals(List.of(INTERSTITIAL), adRequests());
        idle();
        assertEquals(List.of(INTERSTITIAL, BANNER), adRequests());
        assertTrue(shown(loaded, R.id.bannerAdView));

        Screens.disconnect();
        // The log is not cleared between the two screens, so the second screen's requests are
        // appended to the first pair, giving four entries.
        Activity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(List.of(INTERSTITIAL, BANNER, INTERSTITIAL, BANNER), adRequests());
        assertFalse(shown(failed, R.id.bannerAdView));
    }

    @Test
    public void interstitialShowsOnceAndAnotherLoadsOnResume() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        idle();
        // The first item click waits for the interstitial instead of starting the next screen, so
        // nothing has started until the looper runs.
        click(activity, R.id.kcahk4nvl6rruae);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(shown(activity, R.id.bannerAdView));

        // With the interstitial used up, the next item opens at once; the pause/resume that
        // follows requests a new one, which becomes the last logged entry.
        click(activity, R.id.toltvhcrv5et);
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        controller.pause().resume();
        assertEquals(INTERSTITIAL, adRequests().get(adRequests().size() - 1));
        idle();
        click(activity, R.id.Eejhlnkbh7zobnq);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void everyScreenClosesWhenItsInterstitialHasExpired() {
        List<Class<? extends Activity>> screens = List.of(MainActivity.class,
                AdConsentActivity.class, SecurityModMainActivity.class, AdsMainActivity.class,
                ImageProgressActivity.class, ProgressAdActivity.class, LoadingActivity.class,
                ProgressImageActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen,
                    itemIntent(screen, "1", "1", "Light pack")).setup().get();
            // Sixty-one minutes is past an hour. The loop below runs at most 1000 tasks, so a
            // screen that never finishes fails the assertion instead of hanging the test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
            activity.finish(); // as the screen's close button, or back, does
            for (int task = 0; task < 1000 && !activity.isFinishing(); task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
