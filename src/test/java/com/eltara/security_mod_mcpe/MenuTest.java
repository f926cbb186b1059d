/*
 * Checks the consent and privacy menu items on eight screens, each opened with item extras after
 * the log is cleared. Two screens use a menu with other item ids, which readsMainMenu selects. The
 * consent test picks the negative button, checks the stored preference, and expects a screen
 * created afterwards to request ads with npa=true. It then picks the positive button to restore
 * the state for the next screen. The privacy test expects a view intent for the policy page. With
 * activity checking on, it expects nothing to start and no exception when no handler exists.
 */
package com.eltara.security_mod_mcpe;

import static com.eltara.security_mod_mcpe.Screens.adRequests;
import static com.eltara.security_mod_mcpe.Screens.idle;
import static com.eltara.security_mod_mcpe.Screens.itemIntent;
import static com.eltara.security_mod_mcpe.Screens.pickMenuItem;
import static com.eltara.security_mod_mcpe.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Jobs 11 and 12: the consent and privacy menu items on every screen but the splash. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final List<Class<? extends Activity>> SCREENS = List.of(MainActivity.class,
            AdConsentActivity.class, SecurityModMainActivity.class, AdsMainActivity.class,
            ImageProgressActivity.class, ProgressAdActivity.class, LoadingActivity.class,
            ProgressImageActivity.class);

    private static Activity open(Class<? extends Activity> screen) {
        // Clearing the log here limits adRequests to the requests of the screen being opened.
        ShadowLog.clear();
        Activity activity = Robolectric.buildActivity(screen,
                itemIntent(screen, "1", "1", "Guard pack")).setup().get();
        idle();
        return activity;
    }

    /** The two screens that read main_menu; the others read ryqvfilir. */
    private static boolean readsMainMenu(Class<? extends Activity> screen) {
        return screen == AdConsentActivity.class || screen == SecurityModMainActivity.class;
    }

    private static void chooseConsent(Activity activity, int button) {
        ShadowDialog.reset();
        Class<? extends Activity> screen = activity.getClass();
        pickMenuItem(activity, readsMainMenu(screen) ? R.id.menu_consent : R.id.G3cmpuhqs);
        idle();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(screen.getSimpleName(), form.isShowing());
        form.getButton(button).performClick();
        idle();
    }

    private static void assertRequests(Class<? extends Activity> screen, String npa) {
        List<String> requests = adRequests();
        assertFalse(screen.getSimpleName(), requests.isEmpty());
        // Every request must end with the given flag; the whole list is appended to the message so
        // a failure shows which request did not match.
        assertTrue(screen.getSimpleName() + requests,
                requests.stream().allMatch(request -> request.endsWith(npa)));
    }

    @Test
    public void consentChoiceAppliesToScreensCreatedAfterIt() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity before = open(screen);
            assertRequests(screen, "npa=false");
            chooseConsent(before, DialogInterface.BUTTON_NEGATIVE);
            assertFalse(prefs().getBoolean("flwyy8ztbp20t", true));

            // This instance is created after the choice, so all of its requests must carry
            // npa=true.
            Activity after = open(screen);
            assertRequests(screen, "npa=true");
            // Choosing personalized again restores the stored state, so the next screen in the
            // loop starts with npa=false.
            chooseConsent(after, DialogInterface.BUTTON_POSITIVE);
            assertTrue(prefs().getBoolean("flwyy8ztbp20t", false));
        }
    }

    @Test
    public void privacyItemOpensPolicyAndNoHandlerIsNoError() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = open(screen);
            // Intents started during setup are dropped, so the next intent read is the one from
            // the menu.
            shadowOf(activity).clearNextStartedActivities();
            int privacy = readsMainMenu(screen) ? R.id.menu_privacy_policy : R.id.mqpqyubp;
            pickMenuItem(activity, privacy);
            Intent policy = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, policy.getAction());
            assertEquals("https://example.com/privacy", policy.getData().toString());

            // With activity checking on, Robolectric throws when no activity resolves a started
            // intent. The screen must absorb that, and nothing is recorded as started.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            pickMenuItem(activity, privacy);
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Turning checking back off keeps later screens in the loop from failing on unresolved
            // intents.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }
}
