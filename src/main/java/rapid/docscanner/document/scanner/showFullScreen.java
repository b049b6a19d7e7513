/*
 * Shows a full-screen Facebook Audience Network interstitial before starting a given intent, with
 * a GlobalClass progress dialog covering the load. Once the ad has loaded it is shown, and the
 * intent starts after the user dismisses it; if loading fails, the intent starts at once. The
 * setTimer variants read a string flag in GlobalClass and try the ad only when the flag is empty
 * or "true"; otherwise they start the intent directly. The _with_Finsh variants also finish
 * mactivity after starting the intent, so they need the three-argument constructor.
 */
package rapid.docscanner.document.scanner;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import rapid.docscanner.document.scanner.R;

public class showFullScreen
{
    Context context = null;
    Intent intent = null;
    GlobalClass globalClass;
    /**
     * Each instance has its own ad object, loaded by show or showwithFinsh.
     */
    com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Stays null when the two-argument constructor is used.
     */
    AppCompatActivity mactivity = null;

    public showFullScreen(Context context, Intent intent)
    {
        this.context=context;
        this.intent=intent;
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.interstitial));
        // The application object must be a GlobalClass, or this cast throws.
        globalClass= (GlobalClass) context.getApplicationContext();
    }

    public showFullScreen(Context context, Intent intent, AppCompatActivity mactivity)
    {
        this.context=context;
        this.intent=intent;
        this.mactivity = mactivity;
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.interstitial));
        globalClass= (GlobalClass) context.getApplicationContext();
    }

    public void setNoTimer()
    {
        show();
    }

    public void setTimer()
    {
        // An empty or "true" flag allows an ad now. The flag is set to "false" before showing, so
        // later calls skip the ad until something sets it back, and time1 is called on
        // GlobalClass.
        if (globalClass.isEmptyString(globalClass.getTimer()) || globalClass.getTimer().equals("true"))
        {
            globalClass.setTimer("false");
            globalClass.time1();
            show();
        } else
        {
            context.startActivity(intent);
        }
    }

    public void show()
    {
        // The dialog covers the load; the loaded, dismissed and error callbacks each dismiss it
        // before moving on.
        globalClass.showDialog(context);

        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {

            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                globalClass.dismissDialog();
                // The intent starts only after the user closes the ad, not when it is shown.
                context.startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                globalClass.dismissDialog();
                // A failed load skips the ad and goes straight on to the intent.
                context.startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                globalClass.dismissDialog();
                // The ad is shown only here, once it has finished loading.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        }).build();

        interstitialAd.loadAd(loadAdConfig);
    }

    public void setNoTimer_with_Finsh()
    {
        // Shows the ad without checking the timer flag.
        showwithFinsh();
    }

    /**
     * Same flag rule as setTimer. Whether the ad shows or is skipped, the current activity is
     * finished after the intent starts.
     */
    public void setTimer_with_Finsh()
    {
        if (globalClass.isEmptyString(globalClass.getTimer()) || globalClass.getTimer().equals("true"))
        {
            globalClass.setTimer("false");
            globalClass.time1();
            showwithFinsh();
        } else
        {
            context.startActivity(intent);
            // Finishing right after startActivity removes the calling screen from the back stack.
            mactivity.finish();
        }
    }

    public void showwithFinsh()
    {
        globalClass.showDialog(context);

        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {

            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                globalClass.dismissDialog();
                context.startActivity(intent);
                // Same as in show, but the calling activity is also finished once the user leaves
                // the ad.
                mactivity.finish();

            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                globalClass.dismissDialog();
                context.startActivity(intent);
                mactivity.finish();
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                globalClass.dismissDialog();
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        }).build();

        interstitialAd.loadAd(loadAdConfig);
    }
}
