/*
 * Exercises the four item screens that follow one another, each opened with the set, item and name
 * extras from Screens.itemIntent. checkStep drives the first three screens. It checks the title
 * and that the next-step button and progress bar start hidden, then clicks Start. It steps the
 * looper with runUntil, recording both status texts, until the next-step button appears. It then
 * checks the percent texts seen, the final "100% OK" states, and that the button starts the next
 * screen through the interstitial with unchanged extras. The fourth screen runs without a click
 * and finishes through the ad.
 */
package com.eltara.security_mod_mcpe;

import static com.eltara.security_mod_mcpe.Screens.click;
import static com.eltara.security_mod_mcpe.Screens.context;
import static com.eltara.security_mod_mcpe.Screens.idle;
import static com.eltara.security_mod_mcpe.Screens.itemIntent;
import static com.eltara.security_mod_mcpe.Screens.runUntil;
import static com.eltara.security_mod_mcpe.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Pattern;

/** Jobs 6, 8, 9 and 10: the four steps of the item screen. */
@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest {
    private static final String NAME = "Light pack";

    private static Activity open(Class<? extends Activity> screen) {
        Activity activity =
                Robolectric.buildActivity(screen, itemIntent(screen, "2", "5", NAME)).setup().get();
        idle();
        // Each screen must have decoded its item image by the time the looper has idled.
        assertNotNull(((ImageView) activity.findViewById(R.id.Sttm9qzfnqt)).getDrawable());
        return activity;
    }

    /** A percent text reads like "57" + the label + the item name. */
    private static void assertShowedPercent(List<String> texts, String label) {
        // This matches a text such as 42 followed by the label, a space and the name;
        // Pattern.quote keeps any regex characters in the label or name literal.
        String percent = "\\d+" + Pattern.quote(label + " " + NAME);
        assertTrue(texts.stream().anyMatch(text -> text.matches(percent)));
    }

    /** Start runs both bars to "100% OK"; Retry then opens the next step through the ad. */
    private static void checkStep(Class<? extends Activity> screen, int start, int titleWord,
            int firstLabel, int secondLabel, Class<? extends Activity> next) throws Exception {
        Activity activity = open(screen);
        assertEquals(activity.getString(titleWord) + " " + NAME,
                ((TextView) activity.findViewById(R.id.Jlofre7vc9)).getText().toString());
        assertFalse(shown(activity, R.id.Gvilwoin));
        assertFalse(shown(activity, R.id.Vftke9f));

        // Start disables itself for the run, and the test expects it to be enabled again once the
        // next screen has been opened.
        click(activity, start);
        assertFalse(activity.findViewById(start).isEnabled());
        TextView first = activity.findViewById(R.id.e7zblxljp15r);
        TextView second = activity.findViewById(R.id.vjkxncvonbmgbuupk);
        // The bars are advanced by a worker thread posting to the main looper. The looper is
        // therefore run task by task, and both status views are sampled after each task so that
        // intermediate percentages are caught.
        List<String> texts = runUntil(() -> shown(activity, R.id.Gvilwoin), first, second);
        assertShowedPercent(texts, activity.getString(firstLabel));
        assertShowedPercent(texts, activity.getString(secondLabel));
        assertEquals("100% OK", first.getText().toString());
        assertEquals("100% OK", second.getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.Vftke9f)).getProgress());

        click(activity, R.id.Gvilwoin);
        // peek leaves the queue untouched. The next screen starts only after the interstitial flow
        // runs on the looper, not from the click itself.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The extras are compared through Bundle.toString of each intent, so the next screen must
        // receive the same four keys and values.
        assertEquals(itemIntent(next, "2", "5", NAME).getExtras().toString(),
                intent.getExtras().toString());
        assertTrue(activity.findViewById(start).isEnabled());
    }

    @Test
    public void stepOneRunsAndOpensStepTwo() throws Exception {
        // All eighteen asset images must decode through the screen's static loader, covering sets
        // 1 to 3 and items 1 to 6. For example, set 2 item 5 gives the name ending 2for5.jpg.
        for (int set = 1; set <= 3; set++) {
            for (int item = 1; item <= 6; item++) {
                assertNotNull(ImageProgressActivity.loadAssetBitmap(context(),
                        "img/xflzloiaqph2yd" + set + "for" + item + ".jpg"));
            }
        }
        checkStep(ImageProgressActivity.class, R.id.Liq1jqr1cptaj, R.string.whuxabym3ahdtip,
                R.string.dlehwd7xy, R.string.Tgwq2rocbe1mxcc, ProgressAdActivity.class);
    }

    @Test
    public void stepTwoRunsAndOpensStepThree() throws Exception {
        checkStep(ProgressAdActivity.class, R.id.No8jmgbe, R.string.S6ubw3ab3wxlmwe,
                R.string.Qob8ucsql, R.string.csnyfxnr, LoadingActivity.class);
    }

    @Test
    public void stepThreeRunsAndOpensStepFour() throws Exception {
        checkStep(LoadingActivity.class, R.id.H75bljqo, R.string.Rvynurv,
                R.string.cw42vu8gubqt5qom, R.string.Cktklzcgpjz62, ProgressImageActivity.class);
    }

    @Test
    public void stepFourRunsByItselfAndOkClosesThroughAd() throws Exception {
        Activity activity = open(ProgressImageActivity.class);
        TextView title = activity.findViewById(R.id.Hhimkdwjjw);
        TextView status = activity.findViewById(R.id.e7zblxljp15r);
        // Step four starts on its own, so the test only runs the looper until the closing button
        // becomes visible.
        runUntil(() -> shown(activity, R.id.Kaacgucgid2czep));
        assertEquals("100% OK", status.getText().toString());
        assertTrue(title.isShown());
        assertEquals(activity.getString(R.string.Wga0pfqnvmjkve) + " " + NAME + " "
                + activity.getString(R.string.yk20btuu0r), title.getText().toString());

        click(activity, R.id.Kaacgucgid2czep);
        // The click goes through the interstitial first, so the screen finishes only after the
        // looper runs.
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
    }
}
