package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cast.CastNavigation;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;

/**
 * Trampoline activity that forwards a pending cast navigation and then closes itself.
 */
public class CastActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// get saved navigation request
		NavigationHandler target = (NavigationHandler)CastNavigation.getPendingHandler();
		
		// If this task is root, go to Splash
		if(isTaskRoot()){
			
			// If a navigation handler was stored, save it for later
			if(target != null)
				TheChurchApp.navigationHandlers.add(target);
			
			// Start the splash
			Intent splashIntent = new Intent(this, SplashActivity.class);
			// NEW_TASK is set because this activity is the task root and finishes right after
			// starting the splash.
			splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(splashIntent);
			
		} else {
		
			// An existing task navigates straight to the target; a null target shows the
			// unavailable error.
			NavigationHandler.navigateOrShowError(target, this, R.string.error_content_is_unavailable, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		
		// Finishes in both branches, so this activity never stays on the back stack.
		this.finish();
	}
}
