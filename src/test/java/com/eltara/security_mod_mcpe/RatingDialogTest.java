/*
 * Tests the rating prompt that ImageProgressActivity shows once it has been created. rate clears
 * recorded dialogs, opens the screen for set 1, sets the stars on the prompt's rating bar and
 * confirms. Four stars are expected to open the store app link. Five stars, with activity checking
 * on and only a browser registered for the web address, must fall back to that page. Three stars
 * must show a toast and start nothing, and a later screen must not show the prompt again.
 */
package com.eltara.security_mod_mcpe;

import static com.eltara.security_mod_mcpe.Screens.context;
import static com.eltara.security_mod_mcpe.Screens.idle;
import static com.eltara.security_mod_mcpe.Screens.itemIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the one-time rating prompt on the first item screen. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    private static final String WEB_PAGE =
            "http://play.google.com/store/apps/details?id=com.eltara.security_mod_mcpe";

    /** Opens the item screen and rates it in the prompt that it shows. */
    private static Activity rate(float stars) {
        ShadowDialog.reset();
        Activity activity = Robolectric.buildActivity(ImageProgressActivity.class,
                itemIntent(ImageProgressActivity.class, "1", "1", "Guard pack")).setup().get();
        idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ((RatingBar) prompt.findViewById(R.id.tyvlzk5j)).setRating(stars);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return activity;
    }

    @Test
    public void fourStarsOpenStorePage() {
        Intent store = shadowOf(rate(4)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.eltara.security_mod_mcpe",
                store.getData().toString());
    }

    @Test
    public void webPageOpensWhenNoStoreApp() {
        // With checking on, the store link has no handler and starting it fails. The browser entry
        // registered below resolves only the web page, so the screen must fall back to that page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PAGE)), browser);
        Intent page = shadowOf(rate(5)).getNextStartedActivity();
        assertEquals(WEB_PAGE, page.getData().toString());
    }

    @Test
    public void fewerStarsShowToastAndPromptNeverReturns() {
        Activity activity = rate(3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(context().getString(R.string.Sdr31cpyezi9mulop),
                ShadowToast.getTextOfLatestToast());

        // A fresh screen for another item, with recorded dialogs cleared, is expected to show no
        // prompt once one has been answered.
        ShadowDialog.reset();
        Robolectric.buildActivity(ImageProgressActivity.class,
                itemIntent(ImageProgressActivity.class, "1", "2", "Guard pack")).setup();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
