/*
 * Checks the main screen's banner ad and its in-app update handling under Robolectric. Two shadows
 * replace the outside services: PlayStore makes AppUpdateManagerFactory return a
 * FakeAppUpdateManager built fresh before each test, and AdNetwork records whether a banner's
 * destroy ran. Each test starts the main screen through AppRunner, then drives the fake or the
 * banner's listener and checks what the screen shows or calls.
 */
package com.garrilor.Eng2TelDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altalor.engdictlib.R;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdAndUpdateTest.PlayStore.class, AdAndUpdateTest.AdNetwork.class})
public class AdAndUpdateTest {

    /** Plays the Play Store: the factory hands out the app-update library's own fake. */
    @Implements(AppUpdateManagerFactory.class)
    public static class PlayStore {
        /**
         * Static because Robolectric calls the shadowed factory method statically; playStore sets
         * it before each test.
         */
        static FakeAppUpdateManager updates;

        @Implementation
        public static AppUpdateManager create(Context context) {
            return updates;
        }
    }

    /** Plays the ads SDK's end of a banner's destruction. */
    @Implements(className = "com.google.android.gms.ads.BaseAdView")
    public static class AdNetwork extends ShadowViewGroup {
        /**
         * Set by destroy and read through Shadow.extract on the banner.
         */
        boolean destroyed;

        @Implementation
        public void destroy() {
            destroyed = true;
        }
    }

    @Before
    public void playStore() {
        // A new fake for every test, so no update state carries over from an earlier test.
        PlayStore.updates = new FakeAppUpdateManager(AppRunner.launcherContext());
    }

    @Test
    public void theBannerShowsOnlyOnceAnAdHasLoadedAndGoesWithTheScreen() throws Exception {
        ActivityController<Eng2TelDictActivity> screen = AppRunner.startMainScreen(AppRunner.launcherIntent());
        AdView banner = screen.get().findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());

        // Calling the listener by hand acts as an ad load; only then must the banner become
        // visible.
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Taking the screen through to destroy must reach the banner's destroy, which AdNetwork
        // records.
        screen.pause().stop().destroy();
        assertTrue(((AdNetwork) Shadow.extract(banner)).destroyed);
    }

    /** The view under root that shows text, or null. */
    private static View find(View root, String text) {
        // Searches depth-first: the root is checked first, then its children in order, and the
        // first match is returned. contentEquals compares characters, so styled text still
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAvailableUpdateStartsTheImmediateFlowAndACancelSaysSo() throws Exception {
        // Makes an update with version code 2 available; the screen must open the immediate flow
        // as soon as it starts.
        PlayStore.updates.setUpdateAvailable(2);
        Activity activity = AppRunner.startMainScreen(AppRunner.launcherIntent()).get();
        assertTrue(PlayStore.updates.isImmediateFlowVisible());

        PlayStore.updates.userRejectsUpdate();
        // The result is delivered by hand with request code 2345 and RESULT_CANCELED, whose value
        // 0 appears in the toast.
        shadowOf(activity).callOnActivityResult(2345, Activity.RESULT_CANCELED, null);
        assertEquals("Update canceled by user! Result Code: 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadedUpdateOffersInstall() throws Exception {
        // The Play Store has downloaded an update in an earlier flexible flow.
        FakeAppUpdateManager updates = PlayStore.updates;
        updates.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        // The flow needs an Activity, so a bare one is built; only the fake's resulting state
        // matters here.
        updates.startUpdateFlowForResult(updates.getAppUpdateInfo().getResult(), AppUpdateType.FLEXIBLE,
                Robolectric.buildActivity(Activity.class).get(), 0);
        updates.userAcceptsUpdate();
        updates.downloadStarts();
        updates.downloadCompletes();

        Activity activity = AppRunner.startMainScreen(AppRunner.launcherIntent()).get();
        View root = activity.getWindow().getDecorView();
        // The prompt is searched for across the whole window, and the main looper keeps running
        // until it appears or ten seconds pass.
        AppRunner.waitFor(() -> find(root, "New app is ready!") != null);
        find(root, "Install").performClick();
        // Tapping Install must hand over to the fake's install step.
        assertTrue(updates.isInstallSplashScreenVisible());
    }
}
