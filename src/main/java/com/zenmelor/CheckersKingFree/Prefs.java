/*
 * Shows the settings screen from the settings XML with a half-size board bitmap as its list
 * background, recycles that bitmap when the screen is destroyed, and offers static readers for
 * four boolean settings from the default shared preferences, each returning true when the setting
 * has never been stored.
 */
package com.zenmelor.CheckersKingFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

public class Prefs extends PreferenceActivity {
	private Bitmap bkbmp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		
		bkbmp = null;
		
		try {
    		View prefView = getListView();
    		
        	if (prefView != null) {
    	        BitmapFactory.Options myBmpOpt = new BitmapFactory.Options();
    	        myBmpOpt.inPurgeable = true;
    	        myBmpOpt.inInputShareable = true;
    	        // A sample size of 2 decodes at half width and half height, a quarter of the
    	        // pixels, so a 480x800 image becomes 240x400.
    	        myBmpOpt.inSampleSize = 2;
    	        
   	            bkbmp = BitmapFactory.decodeResource(getResources(), R.drawable.bkboard, myBmpOpt);
   	            
   	            prefView.setBackgroundDrawable(new BitmapDrawable(bkbmp));
        	}
        } catch (OutOfMemoryError e) {
            Log.d("CK", "OOM when loading PrefsView bitmaps");
        }
	}
	
	@Override
	public void onDestroy() {
		// The checks cover a failed decode or a missing list view, where no bitmap exists to
		// recycle.
		if ((bkbmp != null) && !bkbmp.isRecycled()) {
			bkbmp.recycle();
		}
	    super.onDestroy();
	}

	// Get methods for common settings.
	public static boolean getAutoSave(Context aContext) {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(aContext);
	    return settings.getBoolean("autosave", true);
	}
	public static boolean getShowBorder(Context aContext) {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(aContext);
	    return settings.getBoolean("draw_border", true);
	}
	public static boolean getHints(Context aContext) {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(aContext);
	    return settings.getBoolean("hints", true);
	}
	public static boolean getUnlimitRetries(Context aContext) {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(aContext);
	    return settings.getBoolean("unlimited_retries", true);
	}
}
