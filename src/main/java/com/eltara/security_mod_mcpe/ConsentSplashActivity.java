/*
 * Decides whether ads may be personalized before the main screen opens. onCreate asks the consent
 * SDK for the user's status. For requests located in the EEA or of unknown location, that status
 * either settles the choice or brings up the consent form; anywhere else, ads are personalized
 * without asking. Each settled outcome goes through saveConsentAndStart, which stores the choice
 * in the preferences that ProgressAdActivity reads, initializes the Mobile Ads SDK and only then
 * opens MainActivity.
 */
package com.eltara.security_mod_mcpe;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentSplashActivity extends AppCompatActivity {
    /**
     * The same file name and key literals are declared in ProgressAdActivity, so both must stay
     * identical for the flag to be shared.
     */
    public static final String PREFS_NAME = "aokub1ovn";
    private static final String PERSONALIZED_ADS_KEY = "flwyy8ztbp20t";

    private ConsentForm consentForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t0yypb2qryi);
        requestConsentInfo();
    }

    /**
     * commit() writes synchronously, so the flag is stored before MobileAds starts. finish()
     * follows startActivity so Back does not return to this splash.
     */
    private void saveConsentAndStart(boolean personalized) {
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit().putBoolean(PERSONALIZED_ADS_KEY, personalized).commit();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                startActivity(new Intent(ConsentSplashActivity.this, MainActivity.class));

                finish();
            }
        });
    }

    private void requestConsentInfo() {
        String[] publisherIds = { getString(R.string.Aawknulkoc2loeug) };
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Only EEA or unknown-location requests look at the stored status; all others go
                // straight to personalized ads.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            saveConsentAndStart(true);
                            break;
                        case NON_PERSONALIZED:
                            saveConsentAndStart(false);
                            break;
                        // UNKNOWN means no choice is on record yet, so the form is shown and its
                        // callbacks finish the flow.
                        case UNKNOWN:
                            showConsentForm();
                            break;
                    }
                } else {
                    saveConsentAndStart(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed status lookup falls back to non-personalized ads rather than blocking
                // startup.
                saveConsentAndStart(false);
            }
        });
    }

    private void showConsentForm() {
        // If the string is not a valid URL, privacyUrl stays null and is handed to the builder as
        // such.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.p0ty925k6hc0lxp));
        } catch (MalformedURLException e) {
            // ignore
        }

        // The form is kept in a field because onConsentFormLoaded must reach it to call show();
        // load() is asynchronous, so nothing appears until that callback fires.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // no-op
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any closing status other than PERSONALIZED is stored as
                        // non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentAndStart(true);
                        } else {
                            saveConsentAndStart(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        saveConsentAndStart(false);
                    }
                })
                .build();

        consentForm.load();
    }
}
