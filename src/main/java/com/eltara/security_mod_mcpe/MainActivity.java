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

public class MainActivity extends AppCompatActivity {
    // Layouts
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;

    // Banner ad component
    private AdView bannerAdView;

    // True if it needs to load personalized ads, otherwise sends an NPA ad request
    private boolean personalizedAds;

    // Key for storing a bool value in SharedPreferences
    private static final String PERSONALIZED_ADS_KEY = "flwyy8ztbp20t";

    public static final String PREFS_NAME = "aokub1ovn";

    // An instance of the consent form for the user
    private ConsentForm consentForm;

    // An instance of the interstitial ad
    private InterstitialAd interstitialAd;

    // True if the next activity should be opened on ad dismiss or ad failed to show
    private boolean launchNextOnClose;

    // The intent data of the next activity
    private Intent nextIntent;

    /**
     * Sets up views and click handlers. The ad preference is read from prefs only here, so a
     * choice saved by the consent form takes effect the next time this activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l7p7k2fbn1);
        loadingLayout = findViewById(R.id.Qvjn9mubpukj);
        bannerAdView = findViewById(R.id.bannerAdView);
        contentLayout = findViewById(R.id.Sufnevp2or0mlvhz);
        // Shared preferences access
        // Gets currently stored value of personalizedAds, default true
        personalizedAds = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PERSONALIZED_ADS_KEY, true);

        Button btnExitMenu = findViewById(R.id.Kaacgucgid2czep);
        btnExitMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Config buttons
        final Button btnOption1 = findViewById(R.id.kcahk4nvl6rruae);
        final Button btnOption2 = findViewById(R.id.toltvhcrv5et);
        final Button btnOption3 = findViewById(R.id.Eejhlnkbh7zobnq);
        final Button btnOption4 = findViewById(R.id.pftpqowh5yxz6niv);
        final Button btnOption5 = findViewById(R.id.jciidq06);
        final Button btnOption6 = findViewById(R.id.Ifuwxmivxw713io);

        // Each option sets launchNextOnClose before showing the ad, so closing the interstitial
        // opens nextIntent instead of finishing. A later click replaces nextIntent.
        btnOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNextOnClose = true;
                nextIntent = new Intent(MainActivity.this, ImageProgressActivity.class);
                nextIntent.putExtra("h1xbyqmyh7", "1");
                nextIntent.putExtra("Llu7d40iniqt0u4", "for");
                // Only this extra differs between the six buttons, carrying "1" to "6".
                nextIntent.putExtra("hynjyirqy9", "1");
                nextIntent.putExtra("V7esvkc6jo", getString(R.string.Bgdacwlflszenc));
                // If no interstitial is loaded, nextIntent starts immediately.
                showInterstitialAd();
            }
        });

        btnOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNextOnClose = true;
                nextIntent = new Intent(MainActivity.this, ImageProgressActivity.class);
                nextIntent.putExtra("h1xbyqmyh7", "1");
                nextIntent.putExtra("Llu7d40iniqt0u4", "for");
                nextIntent.putExtra("hynjyirqy9", "2");
                nextIntent.putExtra("V7esvkc6jo", getString(R.string.Bgdacwlflszenc));
                showInterstitialAd();
            }
        });

        btnOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNextOnClose = true;
                nextIntent = new Intent(MainActivity.this, ImageProgressActivity.class);
                nextIntent.putExtra("h1xbyqmyh7", "1");
                nextIntent.putExtra("Llu7d40iniqt0u4", "for");
                nextIntent.putExtra("hynjyirqy9", "3");
                nextIntent.putExtra("V7esvkc6jo", getString(R.string.Bgdacwlflszenc));
                showInterstitialAd();
            }
        });
        btnOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNextOnClose = true;
                nextIntent = new Intent(MainActivity.this, ImageProgressActivity.class);
                nextIntent.putExtra("h1xbyqmyh7", "1");
                nextIntent.putExtra("Llu7d40iniqt0u4", "for");
                nextIntent.putExtra("hynjyirqy9", "4");
                nextIntent.putExtra("V7esvkc6jo", getString(R.string.Bgdacwlflszenc));
                showInterstitialAd();
            }
        });
        btnOption5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNextOnClose = true;
                nextIntent = new Intent(MainActivity.this, ImageProgressActivity.class);
                nextIntent.putExtra("h1xbyqmyh7", "1");
                nextIntent.putExtra("Llu7d40iniqt0u4", "for");
                nextIntent.putExtra("hynjyirqy9", "5");
                nextIntent.putExtra("V7esvkc6jo", getString(R.string.Bgdacwlflszenc));
                showInterstitialAd();
            }
        });
        btnOption6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNextOnClose = true;
                nextIntent = new Intent(MainActivity.this, ImageProgressActivity.class);
                nextIntent.putExtra("h1xbyqmyh7", "1");
                nextIntent.putExtra("Llu7d40iniqt0u4", "for");
                nextIntent.putExtra("hynjyirqy9", "6");
                nextIntent.putExtra("V7esvkc6jo", getString(R.string.Bgdacwlflszenc));
                showInterstitialAd();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ryqvfilir, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.G3cmpuhqs) {
            try {
                // Any exception while building or loading the consent form is ignored, and the
                // item still counts as handled.
                showConsentForm();
            } catch (Exception e) {}
            return true;
        }else if (id == R.id.mqpqyubp) {
            try {
                // startActivity throws ActivityNotFoundException when no app handles the URL. The
                // exception is swallowed, so the tap then does nothing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.p0ty925k6hc0lxp))));
            } catch (Exception e) {}
            return true;
        }

        // Unknown item ids are also reported as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Interstitial ad
        // Loads the interstitial ad if it is not already loaded
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadInterstitialAd();
        }
    }

    private void showConsentForm() {
        // If the string is not a valid URL, privacyUrl stays null and is passed to the builder as
        // is.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.p0ty925k6hc0lxp));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    // show() is only called once loading has finished. Loading starts with
                    // consentForm.load() at the end of showConsentForm.
                    @Override
                    public void onConsentFormLoaded() {
                        // Showing the consent form
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED stores false. commit() writes
                        // synchronously, but the personalizedAds field is not updated here.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // Requests personalized ads
                            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().
                                putBoolean(PERSONALIZED_ADS_KEY, true).commit();
                        } else {
                            // Requests NPA ads
                            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().
                                putBoolean(PERSONALIZED_ADS_KEY, false).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .build();

        consentForm.load();
    }

    // Methods for banner ads
    private void loadBannerAd() {
        AdRequest adRequest;
        // true, which is also the default when nothing is stored, sends a plain request. false
        // adds the npa extra.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request for non-personalized ads, consent is not yet given
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        }

        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is hidden by showInterstitialAd and finish, and becomes visible again
                // only when a later banner load succeeds.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    // Methods for Interstitial ads
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request for non-personalized ads, consent is not yet given
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        }

        // Loads an interstitial ad
        InterstitialAd.load(this, getString(R.string.sajetqwv8p), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // The banner is loaded only after the interstitial outcome, so each reload in
                    // onResume also reloads the banner.
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    MainActivity.this.interstitialAd = interstitialAd;
                    // Prepares the ad events and pass the reference you got when the ad was loaded
                    MainActivity.this.interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal and failure both go to proceedAfterAd.
                                // launchNextOnClose decides there between starting nextIntent and
                                // finishing.
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MainActivity.this.interstitialAd = null;
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // The ad was shown. Makes sure to get rid of that reference, since
                                // it can be used only once.
                                MainActivity.this.interstitialAd = null;
                            }

                        });
                    loadBannerAd();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // The content is shown without an ad. A null reference makes
                    // showInterstitialAd proceed immediately and lets onResume try again.
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    interstitialAd = null;
                    loadBannerAd();
                }
            });
    }

    // Tries to show the interstitial; if none is loaded, proceeds right away
    private void showInterstitialAd() {
        // Hidden before the interstitial covers the screen. It only reappears after the next
        // banner load.
        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    /**
     * The exit button goes through here as well.
     */
    @Override
    public void finish() {
        // Overrides the finish method to add ad display
        bannerAdView.setVisibility(View.GONE);

        // Cleared so that the ad's close callback calls finish() again instead of starting
        // nextIntent. By then the ad's show or show-failure callback has nulled it, so the second
        // call reaches super.finish().
        launchNextOnClose = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * Runs after the interstitial closes, fails to show, or was never loaded. It either opens the
     * pending ImageProgressActivity or ends this activity.
     */
    private void proceedAfterAd() {
        if (launchNextOnClose) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }
}
