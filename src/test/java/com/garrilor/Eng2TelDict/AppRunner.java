package com.garrilor.Eng2TelDict;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the app's activities the way Android does, with the host steps that Robolectric leaves
 * out, and waits for the work that the app hands to background threads.
 */
final class AppRunner {

    private AppRunner() {
    }

    static Context launcherContext() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent of the manifest. */
    static Intent launcherIntent() {
        Context context = launcherContext();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Starts the activity that intent names, after FirebaseInitProvider has run as on a device. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) throws ClassNotFoundException {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** Starts the main screen and waits until its word list has loaded. */
    static ActivityController<Eng2TelDictActivity> startMainScreen(Intent intent) throws ClassNotFoundException {
        ActivityController<Eng2TelDictActivity> controller = start(intent);
        View progressBar = controller.get().findViewById(com.altalor.engdictlib.R.id.progressBar);
        waitFor(() -> progressBar.getVisibility() == View.GONE);
        return controller;
    }

    /** The text that the view with the given id shows in dialog. */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
