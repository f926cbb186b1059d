/*
 * Runs the app's main screen around ads. On each resume without a loaded interstitial, it shows
 * the loading layout and requests an interstitial. When that request succeeds or fails, it swaps
 * in the fallback layout and then requests the banner. Each of the six topic buttons stores an
 * Intent for ImageProgressActivity in nextIntent, sets launchNextOnClose and then shows the
 * interstitial, while the Thanks button and any other finish() call clear that flag instead.
 * proceedAfterAd reads the flag once the ad is gone, or at once when none is loaded, and either
 * starts the stored Intent or ends the activity. Ad requests are non-personalised unless the saved
 * consent flag, read in onCreate, is true.
 */
package com.eltara.security_mod_mcpe;

import android.content.Context;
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

/**
 * Main screen. It shows a loading view while an interstitial loads, then a fallback view with
 * buttons. Each button opens ImageProgressActivity behind an interstitial, and leaving the screen
 * also passes through one. The banner is requested only after the interstitial load has settled.
 */
public class SecurityModMainActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "aokub1ovn";
    /**
     * Boolean key written when the consent form closes and read once in onCreate; a missing value
     * counts as true.
     */
    private static final String PERSONALIZED_ADS_KEY = "flwyy8ztbp20t";
    private LinearLayout loadingLayout;
    private LinearLayout fallbackLayout;
    private AdView bannerAdView;
    /**
     * Loaded interstitial that has not been shown yet, or null. onResume treats null as the signal
     * to reload, and finish() and showInterstitialAd use it to choose between showing an ad and
     * going straight on.
     */
    private InterstitialAd interstitialAd;
    /**
     * Target of the next navigation; only the topic buttons set it, and proceedAfterAd reads it
     * only when launchNextOnClose is true.
     */
    private Intent nextIntent;
    /**
     * True after a topic button starts the ad flow and false after finish(); proceedAfterAd uses
     * it to choose between starting nextIntent and closing the screen.
     */
    private boolean launchNextOnClose;
    private ConsentForm consentForm;
    /**
     * Copied from preferences in onCreate only, so a choice made in the consent form affects
     * requests made after the activity is created again.
     */
    private boolean personalizedAds;

    /**
     * Starts one asynchronous interstitial request. Both callbacks end the same way, swapping the
     * loading layout for the fallback layout and then calling loadBannerAd, so the screen becomes
     * usable whether or not an ad arrived.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        // Check if we have consent to serve personalised ads
        if (personalizedAds) {
            // We have consent, so build a request without specifying that we want non-personalised ads.
            adRequest = new AdRequest.Builder().build();
        } else {
            // We don't have consent, so build a request specifying that we want non-personalised ads.
            Bundle extras = new Bundle();
            // The same bundle is built in loadBannerAd, so both ad requests follow one consent
            // setting.
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        InterstitialAd.load(
                this,
                getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        fallbackLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        interstitialAd = ad;

                        // This callback decides what follows the ad. Showing clears the field so
                        // that onResume loads a fresh ad. Both dismissal and a failure to show go
                        // to proceedAfterAd, which either opens nextIntent or calls finish()
                        // again.
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // An interstitial can only be shown once
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Cleared before proceedAfterAd so that a finish() call
                                        // from there reaches super.finish instead of trying this
                                        // same ad again.
                                        interstitialAd = null;
                                        proceedAfterAd();
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // interstitialAd was already set to null in
                                        // onAdShowedFullScreenContent, so the finish() path ends
                                        // in super.finish rather than showing the ad again.
                                        proceedAfterAd();
                                    }
                                });

                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        fallbackLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        // Leaves the field null so that button taps go straight to proceedAfterAd
                        // and the next onResume retries the load.
                        interstitialAd = null;

                        loadBannerAd();
                    }
                });
    }
    /**
     * Hides the banner first. With an ad loaded, navigation waits for the full-screen callback;
     * without one, proceedAfterAd runs at once, so a btn_malware tap with no ad loaded opens
     * ImageProgressActivity directly.
     */
    private void showInterstitialAd() {
        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    // Show the consent form
    private void showConsentForm() {
        // Stays null if the configured string is not a valid URL, because the exception is
        // swallowed and the builder receives null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
        }
        // The form loads asynchronously; the listener shows it once it has loaded, and the choice
        // is saved only when the form closes.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED stores false. commit writes
                        // synchronously, but personalizedAds is not updated here, so current
                        // requests keep the old setting until onCreate runs again.
                        if(consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // The user has consented to personalised ads
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                    .edit()
                                    .putBoolean(PERSONALIZED_ADS_KEY, true)
                                    .commit();
                        } else {
                            // The user does not want personalised ads, so only non-personalised ads are served
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                    .edit()
                                    .putBoolean(PERSONALIZED_ADS_KEY, false)
                                    .commit();
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Leads to onConsentFormLoaded or onConsentFormError; nothing is shown before one of them
        // runs.
        consentForm.load();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A loaded ad that has not been shown survives pauses, so the screen reloads only after an
        // ad was shown or failed to load. For example, returning from ImageProgressActivity after
        // a shown interstitial brings back the loading layout and requests a new ad.
        if(interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            fallbackLayout.setVisibility(View.GONE);

            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Shared end point of every ad path. launchNextOnClose is set by the topic buttons and reset
     * by finish(), so whichever of these ran last decides what happens here.
     */
    private void proceedAfterAd() {
        if(launchNextOnClose) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    /**
     * Uses the same consent rule as loadInterstitialAd and is called from both interstitial
     * callbacks, so the banner is requested again after every interstitial reload.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        // Check if we have consent to serve personalised ads
        if (personalizedAds) {
            // We have consent, so build a request without specifying that we want non-personalised ads.
            adRequest = new AdRequest.Builder()
                    .build();
        } else {
            // We don't have consent, so build a request specifying that we want non-personalised ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // The banner becomes visible only through this listener's onAdLoaded; a failed load leaves
        // its visibility unchanged.
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
            }
        });
    }

    @Override
    public void finish() {
        // Hides the banner and clears launchNextOnClose so that proceedAfterAd comes back here
        // when the interstitial closes; by then the ad field is null and super.finish ends the
        // activity.
        bannerAdView.setVisibility(View.GONE);
        this.launchNextOnClose = false;
        // Every exit through finish(), including the Thanks button and proceedAfterAd, shows a
        // pending interstitial first.
        if(interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



        // These views must be bound here because onResume runs after onCreate and changes
        // loadingLayout and fallbackLayout.
        loadingLayout = findViewById(R.id.loadingLayout);
        bannerAdView = findViewById(R.id.bannerAdView);
        fallbackLayout = findViewById(R.id.fallbackLayout);

        // Defaults to true, so with nothing stored, requests are built without the
        // non-personalised extra.
        personalizedAds = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PERSONALIZED_ADS_KEY, true);

        Button btnThanks = findViewById(R.id.btnThanks);
        btnThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the overridden finish(), so leaving through this button passes through any
                // loaded interstitial.
                finish();

            }
        });

        Button btn_mutex=findViewById(R.id.btn_mutex);
        Button btn_malware=findViewById(R.id.btn_malware);
        Button btn_antivirus=findViewById(R.id.btn_antivirus);
        Button btn_exp=findViewById(R.id.btn_exp);
        Button btn_xss=findViewById(R.id.btn_xss);
        Button btn_csrf=findViewById(R.id.btn_csrf);

        // The six topic buttons build the same Intent and differ only in the "hynjyirqy9" extra,
        // from "1" for btn_mutex to "6" for btn_csrf; the other three extras are identical.
        btn_mutex.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Set before showInterstitialAd so that proceedAfterAd opens nextIntent instead of
                // finishing.
                launchNextOnClose=true;
                nextIntent=new Intent(SecurityModMainActivity.this,ImageProgressActivity.class);
                nextIntent.putExtra("h1xbyqmyh7","3");
                nextIntent.putExtra("Llu7d40iniqt0u4","for");
                nextIntent.putExtra("hynjyirqy9","1");
                nextIntent.putExtra("V7esvkc6jo",getResources().getString(R.string.detail_extra_value));
                showInterstitialAd();
            }
        });

        btn_malware.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                launchNextOnClose=true;
                nextIntent=new Intent(SecurityModMainActivity.this,ImageProgressActivity.class);
                nextIntent.putExtra("h1xbyqmyh7","3");
                nextIntent.putExtra("Llu7d40iniqt0u4","for");
                nextIntent.putExtra("hynjyirqy9","2");
                nextIntent.putExtra("V7esvkc6jo",getResources().getString(R.string.detail_extra_value));
                showInterstitialAd();
            }
        });

        btn_antivirus.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                launchNextOnClose=true;
                nextIntent=new Intent(SecurityModMainActivity.this,ImageProgressActivity.class);
                nextIntent.putExtra("h1xbyqmyh7","3");
                nextIntent.putExtra("Llu7d40iniqt0u4","for");
                nextIntent.putExtra("hynjyirqy9","3");
                nextIntent.putExtra("V7esvkc6jo",getResources().getString(R.string.detail_extra_value));
                showInterstitialAd();
            }
        });

        btn_exp.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                launchNextOnClose=true;
                nextIntent=new Intent(SecurityModMainActivity.this,ImageProgressActivity.class);
                nextIntent.putExtra("h1xbyqmyh7","3");
                nextIntent.putExtra("Llu7d40iniqt0u4","for");
                nextIntent.putExtra("hynjyirqy9","4");
                nextIntent.putExtra("V7esvkc6jo",getResources().getString(R.string.detail_extra_value));
                showInterstitialAd();
            }
        });

        btn_xss.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                launchNextOnClose=true;
                nextIntent=new Intent(SecurityModMainActivity.this,ImageProgressActivity.class);
                nextIntent.putExtra("h1xbyqmyh7","3");
                nextIntent.putExtra("Llu7d40iniqt0u4","for");
                nextIntent.putExtra("hynjyirqy9","5");
                nextIntent.putExtra("V7esvkc6jo",getResources().getString(R.string.detail_extra_value));
                showInterstitialAd();
            }
        });

        btn_csrf.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                launchNextOnClose=true;
                nextIntent=new Intent(SecurityModMainActivity.this,ImageProgressActivity.class);
                nextIntent.putExtra("h1xbyqmyh7","3");
                nextIntent.putExtra("Llu7d40iniqt0u4","for");
                nextIntent.putExtra("hynjyirqy9","6");
                nextIntent.putExtra("V7esvkc6jo",getResources().getString(R.string.detail_extra_value));
                showInterstitialAd();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {



        // The method returns true for every item, handled or not, so no item is passed on to the
        // superclass.
        int id = item.getItemId();

        if (id == R.id.menu_privacy_policy) {
            try {
                // Opens the policy URL in whatever app handles ACTION_VIEW. Any exception, such as
                // no handler being installed, is swallowed and the tap does nothing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
            } catch (Exception e) {

            }
        } else if(id == R.id.menu_consent) {
            // Show consent form
            try {
                // Exceptions thrown while building or loading the form are ignored, and errors
                // reported later go to onConsentFormError, which does nothing.
                showConsentForm();
            } catch (Exception e) {

            }
        }

        return true;
    }
}
