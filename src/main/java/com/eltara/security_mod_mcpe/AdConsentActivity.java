/*
 * Presents six item buttons behind an interstitial ad, plus a banner ad and a consent menu.
 * onResume loads the interstitial whenever none is held, showing a loading layout until the load
 * succeeds or fails, and only then requests the banner. A button click stores the next intent and
 * sets shouldStartNext, then showInterstitial either shows the ad or goes straight to
 * continueAfterAd; the ad's dismiss or show-failure callback reaches continueAfterAd too. The back
 * button and finish take the same path with the flag cleared, so a held ad is shown before the
 * screen closes. The consent menu saves the user's choice in shared preferences, and onCreate
 * reads it into personalizedAds.
 */
package com.eltara.security_mod_mcpe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class AdConsentActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    /**
     * Public so the same preferences file can be opened by name from other classes;
     * showConsentForm writes the ad choice into it.
     */
    public static final String PREFS_NAME = "aokub1ovn";
    /**
     * Key of the boolean that says whether ads may be personalized; when it is absent, onCreate
     * treats it as true.
     */
    private static final String PERSONALIZED_ADS_KEY = "flwyy8ztbp20t";
    /**
     * Both request builders branch on this field, but it is read only in onCreate, so a choice
     * saved from the consent form takes effect the next time the activity is created.
     */
    private boolean personalizedAds;
    /**
     * True means continueAfterAd starts nextIntent; false means it closes this screen.
     */
    private boolean shouldStartNext;
    /**
     * Set by the most recent item click and used only while shouldStartNext is true.
     */
    private Intent nextIntent;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private AdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_consent);
        loadingLayout = findViewById(R.id.loading_layout);
        bannerAd = findViewById(R.id.bannerAdView);
        contentLayout = findViewById(R.id.content_layout);
        // Defaults to true, so ads are requested as personalized until the consent form stores a
        // choice.
        personalizedAds = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(PERSONALIZED_ADS_KEY, true);

        Button back = findViewById(R.id.back_button);
        // finish is overridden below, so this button shows a held interstitial before the screen
        // closes.
        back.setOnClickListener(view -> finish());

        Button light = findViewById(R.id.light_button);
        Button fill_light = findViewById(R.id.fill_light_button);
        Button star = findViewById(R.id.star_button);
        Button lamp = findViewById(R.id.lamp_button);
        Button night = findViewById(R.id.night_button);
        Button ender = findViewById(R.id.ender_button);

        // Each item button uses the same extras and differs only in the "hynjyirqy9" value, "1" to
        // "6". The flag must be set before showInterstitial() so that the ad's completion opens
        // ImageProgressActivity.
        light.setOnClickListener(view -> {
            shouldStartNext = true;
            nextIntent = new Intent(AdConsentActivity.this, ImageProgressActivity.class);
            nextIntent.putExtra("h1xbyqmyh7", "2");
            nextIntent.putExtra("Llu7d40iniqt0u4", "for");
            nextIntent.putExtra("hynjyirqy9","1");
            nextIntent.putExtra("V7esvkc6jo",getString(R.string.detail_text));
            showInterstitial();
        });
        fill_light.setOnClickListener(view -> {
            shouldStartNext = true;
            nextIntent = new Intent(AdConsentActivity.this, ImageProgressActivity.class);
            nextIntent.putExtra("h1xbyqmyh7", "2");
            nextIntent.putExtra("Llu7d40iniqt0u4", "for");
            nextIntent.putExtra("hynjyirqy9","2");
            nextIntent.putExtra("V7esvkc6jo",getString(R.string.detail_text));
            showInterstitial();
        });

        star.setOnClickListener(view -> {
            shouldStartNext = true;
            nextIntent = new Intent(AdConsentActivity.this, ImageProgressActivity.class);
            nextIntent.putExtra("h1xbyqmyh7", "2");
            nextIntent.putExtra("Llu7d40iniqt0u4", "for");
            nextIntent.putExtra("hynjyirqy9","3");
            nextIntent.putExtra("V7esvkc6jo",getString(R.string.detail_text));
            showInterstitial();
        });

        lamp.setOnClickListener(view -> {
            shouldStartNext = true;
            nextIntent = new Intent(AdConsentActivity.this, ImageProgressActivity.class);
            nextIntent.putExtra("h1xbyqmyh7", "2");
            nextIntent.putExtra("Llu7d40iniqt0u4", "for");
            nextIntent.putExtra("hynjyirqy9","4");
            nextIntent.putExtra("V7esvkc6jo",getString(R.string.detail_text));
            showInterstitial();
        });

        night.setOnClickListener(view -> {
            shouldStartNext = true;
            nextIntent = new Intent(AdConsentActivity.this, ImageProgressActivity.class);
            nextIntent.putExtra("h1xbyqmyh7", "2");
            nextIntent.putExtra("Llu7d40iniqt0u4", "for");
            nextIntent.putExtra("hynjyirqy9","5");
            nextIntent.putExtra("V7esvkc6jo",getString(R.string.detail_text));
            showInterstitial();
        });

        ender.setOnClickListener(view -> {
            shouldStartNext = true;
            nextIntent = new Intent(AdConsentActivity.this, ImageProgressActivity.class);
            nextIntent.putExtra("h1xbyqmyh7", "2");
            nextIntent.putExtra("Llu7d40iniqt0u4", "for");
            nextIntent.putExtra("hynjyirqy9","6");
            nextIntent.putExtra("V7esvkc6jo",getString(R.string.detail_text));
            showInterstitial();
        });
    }

    /**
     * Builds the request, adding the AdMob "npa" = "1" network extra when personalized ads are off
     * so a non-personalized ad is asked for, then loads asynchronously. Both load callbacks
     * request the banner, so the banner is never requested before the interstitial result is
     * known.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
             adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
             adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(AdConsentActivity.this, getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // Content is revealed on success and on failure alike, so the buttons work without
                // an ad; with a null ad, showInterstitial falls through to continueAfterAd.
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Dropped so that if continueAfterAd goes on to call finish, finish sees
                        // null and closes at once instead of trying to show this ad again.
                        interstitialAd = null;
                        continueAfterAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        continueAfterAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is on screen, so one ad is shown at most once;
                        // the next onResume sees null and loads a fresh one.
                        interstitialAd = null;
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    /**
     * Uses the same personalized or "npa" request as the interstitial.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        bannerAd.loadAd(adRequest);
        // The listener only ever sets VISIBLE, in onAdLoaded; a failed load leaves the banner's
        // visibility unchanged.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {

            }
        });
    }

    @Override
    public void finish() {
        // Trace with an ad held: finish shows it, onAdShowedFullScreenContent nulls the field, and
        // on dismissal continueAfterAd sees the flag false and calls finish again, which now
        // reaches super.finish. With no ad, super.finish runs at once.
        bannerAd.setVisibility(View.GONE);
        // Cleared so that continueAfterAd() closes this screen rather than opening a pending
        // ImageProgressActivity.
        shouldStartNext = false;
        if (interstitialAd != null) {
            interstitialAd.show(AdConsentActivity.this);
        } else {
            super.finish();
        }
    }

    private void showInterstitial() {
        // The banner is hidden before the interstitial covers the screen; it comes back only when
        // a later banner load succeeds.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(AdConsentActivity.this);
        } else {
            continueAfterAd();
        }
    }

    /**
     * Runs after the ad is dismissed or fails to show, or at once when no ad is loaded. The
     * shouldStartNext flag chooses between opening ImageProgressActivity and closing.
     */
    private void continueAfterAd() {
        if (shouldStartNext) {
            // ImageProgressActivity opens on top without finishing this screen. Coming back runs
            // onResume, which reloads an interstitial if the last one was shown.
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    /**
     * Offers both the personalized and the non-personalized option, shows the form as soon as it
     * loads, and saves the choice when the form closes.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the string is not a valid URL, privacyUrl stays null and is passed to the builder
            // as is.
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException ignored) { }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() { }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including non-personalized or
                        // unknown, stores false. commit writes synchronously before the callback
                        // returns.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)){
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                    .edit()
                                    .putBoolean(PERSONALIZED_ADS_KEY, true)
                                    .commit();
                        } else {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                    .edit()
                                    .putBoolean(PERSONALIZED_ADS_KEY, false)
                                    .commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .build();
        // Loading is asynchronous; consentForm must be assigned before this call because
        // onConsentFormLoaded shows it through the field.
        consentForm.load();
    }
    
    /**
     * Runs on first start and on every return to this screen. It loads only when no ad is held,
     * and swaps to the loading layout until the load callback restores the content.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadInterstitialAd();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Failures of the consent form or of opening the policy are swallowed. The method returns true
     * for every item, including ones it does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_consent) {
            try {
                showConsentForm();
            } catch (Exception ignored) { }
        } else if(item.getItemId() == R.id.menu_privacy_policy) {
            try {
                // Opens the policy URL in whatever app handles ACTION_VIEW; if no app can, the
                // exception is ignored.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
            } catch (Exception ignored) { }
        }
        return true;
    }
}
