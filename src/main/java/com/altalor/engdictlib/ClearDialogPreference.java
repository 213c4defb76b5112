/*
 * A confirmation dialog preference that, on the positive button, wipes either the history database
 * or the favourites store. Which store is cleared depends only on whether the preference title
 * equals the resetHistoryTitle or resetFavouritesTitle string. A title matching neither does
 * nothing, and the negative button does nothing.
 */
package com.altalor.engdictlib;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.garrilor.CommonLib.FavouriteDBHelper;

public class ClearDialogPreference extends DialogPreference {

    public ClearDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (getTitle().equals(getContext().getResources().getString(R.string.resetHistoryTitle))) {
                HistoryDBHelper dbHelper = null;
                try {
                    // The helper is opened writable because clear deletes every row. The finally
                    // block closes it even if clearing throws, and the same pattern protects the
                    // favourites branch.
                    dbHelper = new HistoryDBHelper(getContext(), true);
                    dbHelper.clear();
                } finally {
                    if (dbHelper != null) {
                        dbHelper.close();
                    }
                }
            } else if (getTitle().equals(getContext().getResources().getString(R.string.resetFavouritesTitle))) {
                FavouriteDBHelper dbHelper = null;
                try {
                    dbHelper = new FavouriteDBHelper(getContext());
                    dbHelper.clearFavourites();
                } finally {
                    if (dbHelper != null) {
                        dbHelper.close();
                    }
                }
            }
        }
    }
}
