/*
 * Tests the launcher splash under a German default locale, which is restored after each test,
 * unless a test switches to the US locale. start clears recorded dialogs, builds the splash and
 * idles the looper. The helpers then check whether a consent dialog appeared, which boolean the
 * preferences hold, and that MainActivity was started while the splash finishes. The tests cover a
 * first run answered in the form, later runs that reuse the stored choice, a consent update that
 * fails without network, and a US locale.
 */
package com.eltara.security_mod_mcpe;

import static com.eltara.security_mod_mcpe.Screens.idle;
import static com.eltara.security_mod_mcpe.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Job 1: the launcher settles consent, commits it and hands on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ConsentSplashActivityTest {
    private Locale locale;

    @Before
    public void inEea() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private ConsentSplashActivity start() {
        // Without this, dialogs from an earlier start would still be returned by getLatestDialog.
        ShadowDialog.reset();
        ConsentSplashActivity splash =
                Robolectric.buildActivity(ConsentSplashActivity.class).setup().get();
        idle();
        return splash;
    }

    private static void assertMainActivityFollows(ConsentSplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Starts the splash, which must move on without the form and commit the given choice. */
    private void assertStartsWithoutForm(boolean personalized) {
        ConsentSplashActivity splash = start();
        assertNull(ShadowDialog.getLatestDialog());
        // The default is the opposite of the expected value, so a missing key fails the check
        // rather than passing by chance.
        assertEquals(personalized, prefs().getBoolean("flwyy8ztbp20t", !personalized));
        assertMainActivityFollows(splash);
    }

    private static void choose(int button) {
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        ((AlertDialog) form).getButton(button).performClick();
        idle();
    }

    @Test
    public void firstRunAsksAndSecondRunKeepsNonPersonalizedChoice() {
        ConsentSplashActivity splash = start();
        // While the form is open the splash stays; it moves on only once the form is answered.
        assertFalse(splash.isFinishing());
        choose(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs().getBoolean("flwyy8ztbp20t", true));
        assertMainActivityFollows(splash);

        assertStartsWithoutForm(false);
    }

    @Test
    public void storedPersonalizedChoiceSkipsForm() {
        start();
        choose(DialogInterface.BUTTON_POSITIVE);
        // The test expects the choice to survive the clearing of this preferences file and to be
        // committed to it again on the next start.
        prefs().edit().clear().commit();

        assertStartsWithoutForm(true);
    }

    @Test
    public void updateFailureCountsAsNonPersonalized() {
        // With no active network the consent update fails, and the splash must then go on as
        // non-personalized.
        Screens.disconnect();
        assertStartsWithoutForm(false);
    }

    @Test
    public void outsideEeaCountsAsPersonalized() {
        Locale.setDefault(Locale.US);
        assertStartsWithoutForm(true);
    }
}
