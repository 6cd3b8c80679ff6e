package com.zenmelor.CheckersKingFree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;

/**
 * Activity that hosts the game view and keeps the saved game in its private preferences under two
 * keys, one for the game and one for the highlight state.
 */
public class Main extends Activity implements AdWhirlLayout.AdWhirlInterface {
	private bmppool gBmpPool;
	private GameView gMainView;
	private static final String gameTLPref = "cPrefTL";
	private static final String gameHLPref = "cPrefHL";
	private static String gameSave = "";
	private static String gameHLSave = "";
    private final int iAdWhirl = 1;
    private int iAdWhirlInit = 0;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        gBmpPool = new bmppool(getResources());
        
        ViewGroup mainLayout = findViewById(R.id.frame_layout);
        
        gMainView = new GameView(this, null);
        mainLayout.addView(gMainView);
        
        // if we have a game stored then resume from there
        gameSave = getPreferences(MODE_PRIVATE).getString(gameTLPref, gameSave);
        gameHLSave = getPreferences(MODE_PRIVATE).getString(gameHLPref, gameHLSave);
        // An empty game string means nothing to resume. The highlight string is passed as stored,
        // even when it is empty.
        if ((gameSave.length() > 0)) {
        	gMainView.ResumeGame(gameSave, gameHLSave);
        }
	}

    @Override
    public void onPause() {
    	super.onPause();
    	
    	String[] strSave = new String[1];
    	String[] strHLSave = new String[1];
    	// Preferences are written only when PauseGame returns a positive value. Otherwise the
    	// previously stored strings stay and are resumed next launch.
    	if (gMainView.PauseGame(strSave, strHLSave) > 0) {
    		gameSave = strSave[0];
    		gameHLSave = strHLSave[0];
    		// save the current game
            getPreferences(MODE_PRIVATE).edit().putString(gameTLPref, gameSave).commit();
            getPreferences(MODE_PRIVATE).edit().putString(gameHLPref, gameHLSave).commit();
    	}
    }

    @Override
    public void onDestroy() {
    	// let the main view know that the application is dying
    	gMainView.destroyResources();
    	super.onDestroy();
    	Log.d("adwhirl", "onDestroy");
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);

    	MenuInflater xmlMenuInflater = getMenuInflater();
    	// inflate the menu from res/menu/menu.xml
    	xmlMenuInflater.inflate(R.menu.menu, menu);

    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean bRetVal = true;
    	
    	switch (item.getItemId()) {
    	case R.id.settings_menu:
    		// free bitmaps if we can for prefs activity
            removeBitmap(R.drawable.bkboard6);
            removeBitmap(R.drawable.bkboard7);
    		startActivity(new Intent(this, Prefs.class));
    		break;
    	case R.id.help_menu:
    		startActivity(new Intent(this, HelpDlg.class));
    		break;
    	default:
    		// Unknown ids return false so the framework can handle them.
    		bRetVal = false;
    		break;
    	}
    	
    	return bRetVal;
    }

	@Override
	public void adWhirlGeneric() {
	    // implement this method to implement logic for networks other than the built-in ones
	}

	public void AdInit() {
		try {
	        // This flag makes setup run at most once per activity instance, and AdRequest does
	        // nothing until it is set.
	        if (iAdWhirlInit == 0) {
	        	iAdWhirlInit = 1;

	        	Log.d("adwhirl", "initializing");
	        	
	    		// NOTE: Set the expiration time to 0 to always get the latest config from AdWhirl
	    		AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);

	    		AdWhirlTargeting.setTestMode(false);

	        	// set the interface callback on the layout related to this activity
	        	final AdWhirlLayout adWhirlLayout = findViewById(R.id.adwhirl_layout);
	        	
	        	// Without the layout only the flag is set, and later resizes skip it too.
	        	if (adWhirlLayout != null) {
	    	    	adWhirlLayout.setAdWhirlInterface(this);
	    	    	
	    	    	// set height/width with measured values
	    	    	DisplayMetrics dm = getResources().getDisplayMetrics();
	    	    	adWhirlLayout.setMaxWidth(dm.widthPixels);
	    	    	int iAdHeight;
	    	    	if (dm.heightPixels > dm.widthPixels) {
		                // portrait
		                iAdHeight = (int) (dm.density * 53.0f);
	    	    		adWhirlLayout.setMaxHeight(iAdHeight);
	    	    	} else {
		                // landscape
	    	    		iAdHeight = (int) (dm.density * 53.0f);
	    	    		adWhirlLayout.setMaxHeight(iAdHeight);	    	    		
	    	    	}
	        	}
	        }
		} finally {
			// This logs on every call, including repeat calls that skip setup.
			Log.d("adwhirl", "adInit");
		}
	}
	
	/**
	 * Re-applies size limits from the current display metrics, so a changed width is picked up.
	 */
	public void AdRequest() {
		try {
	        if (iAdWhirlInit != 0) {
	        	Log.d("adwhirl", "resizing");
	        	// set height/width with newly measured values
	        	DisplayMetrics dm = getResources().getDisplayMetrics();
	        	AdWhirlLayout adWhirlLayout = findViewById(R.id.adwhirl_layout);
	        	if (adWhirlLayout != null) {
	        		adWhirlLayout.setMaxWidth(dm.widthPixels);
	        		adWhirlLayout.setMaxHeight((int) (53.0f * dm.density));
	        		adWhirlLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
	        	}
	        }
		} finally {
			Log.d("adwhirl", "adrequest");
		}
	}
	
	// creates the bitmap if necessary, otherwise returns a valid bitmap
	// if resource fails to load then null is returned
	public Bitmap LoadBitmap(int resId) {
		return gBmpPool.load(resId);
	}
	
	// recycles the pooled bitmap with the given resource id if it exists.
	public int removeBitmap(int resId) {
		// The pool's remove always returns 0.
		return gBmpPool.remove(resId);
	}
	
	// remove all the loaded bitmaps in a controlled fashion.
	public void RemoveAllBitmaps() {
		gBmpPool.removeAll();
	}
	
	// when the GameView wants to quit the game...
	public void QuitApplication() {
		finish();
	}
}
