/*
 * Checks the first launch of the main screen. The bundled dictionary.accdb asset must be copied
 * byte for byte to the path that Utility.getDictFile gives, and the word list must show 18 index
 * words. The first listed word must be all lowercase letters.
 */
package com.garrilor.Eng2TelDict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ListView;

import com.altalor.engdictlib.R;
import com.altalor.engdictlib.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchCopiesDictionaryAndListsIndexWords() throws Exception {
        Eng2TelDictActivity activity = AppRunner.startMainScreen(AppRunner.launcherIntent()).get();

        File dictionary = new File(Utility.getDictFile(activity));
        try (InputStream asset = activity.getAssets().open("dictionary.accdb")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(dictionary.toPath()));
        }
        ListView list = activity.findViewById(R.id.listView1);
        // A count of exactly 18 is the size of the unfiltered list.
        assertEquals(18, list.getAdapter().getCount());
        Cursor first = (Cursor) list.getAdapter().getItem(0);
        assertTrue(first.getString(1).matches("[a-z]+"));
    }
}
