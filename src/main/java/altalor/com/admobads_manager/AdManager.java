/*
 * Manages one AdMob banner view. The constructor hides the view, registers this object as its ad
 * listener, starts the Mobile Ads SDK and sets the test device IDs. loadBanner then sends a plain
 * ad request, onAdLoaded shows the banner, and closeBanner destroys the view.
 */
package altalor.com.admobads_manager;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;

public class AdManager extends AdListener {

    private final AdView _adView;

    public AdManager(Activity context, AdView adView) {


        _adView = adView;
        // The view stays hidden until onAdLoaded fires, so no blank banner space shows while a
        // load is pending or if it fails.
        _adView.setVisibility(View.GONE);
        _adView.setAdListener(this);

        MobileAds.initialize(context);
        RequestConfiguration configuration =  new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList("2A004FB1CA2F27886E3D0031675FBC67",
                            "C552921C2243DC97C55312080CF47347"
                    , "1484203E841B3FCB91FC370D54D1D886")).build();
         // This setting is global and applied in the constructor, so it is in place before any
         // loadBanner request.
         MobileAds.setRequestConfiguration(configuration);
    }


    @Override
    public void onAdLoaded() {
        //code to be executed when an ad finishes loading.
        _adView.setVisibility(View.VISIBLE);
    }

    public void loadBanner() {
        if (_adView != null) {
            AdRequest adRequest = buildAdRequest();
            _adView.loadAd(adRequest);
        }

    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void closeBanner() {
        if (_adView != null) {
            _adView.destroy();
        }
    }

}
