package com.garrilor.Eng2TelDict;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.altalor.engdictlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -P start test): launches the manifest's launcher activity under
 * Robolectric, waits for the word list, prints what the screen shows and saves its picture as
 * target/main-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppRunner.startMainScreen(AppRunner.launcherIntent()).get();
        System.out.println("Title: " + activity.getTitle());
        ListAdapter words = ((ListView) activity.findViewById(R.id.listView1)).getAdapter();
        System.out.println("Words listed: " + words.getCount());
        for (int i = 0; i < Math.min(10, words.getCount()); i++) {
            System.out.println("  " + ((Cursor) words.getItem(i)).getString(1));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target", "main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }
}
