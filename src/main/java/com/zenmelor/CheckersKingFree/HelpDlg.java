/*
 * Displays the help layout as its own screen and closes that screen when the layout's OK button is
 * tapped.
 */
package com.zenmelor.CheckersKingFree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shows how to play; its OK button closes it.
 */
public class HelpDlg extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpdlg);

		findViewById(R.id.okbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends only this activity, which returns the user to the screen that started it.
				finish();
			}
		});
	}
}
