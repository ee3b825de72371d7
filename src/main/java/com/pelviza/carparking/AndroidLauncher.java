/*
 * Hosts the libGDX game CarParking inside an Android activity and lays a bottom-centred banner ad
 * and an interstitial ad over it. onCreate builds a RelativeLayout holding the game view, then
 * AddAdMob creates both ads and starts loading them with one shared AdRequest. Game code reaches
 * the ads only through showAds and showInter, which post message codes to a Handler that applies
 * them on the UI thread. The lifecycle overrides pass pause, resume and destroy on to the banner,
 * so they rely on adMob having been created in onCreate.
 */
package com.pelviza.carparking;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AndroidLauncher extends AndroidApplication implements View.OnClickListener, IActivityRequestHandler {
	
	RelativeLayout.LayoutParams adParams;
	AdView adMob;
	private InterstitialAd inter;
	protected View gameView;
	RelativeLayout layout;
	AdRequest request;
	int W, H;
	
	//Messages
	private final int HIDE_ADS = 0;
	private final int SHOW_ADS = 1;
	private final int SHOW_INTER = 2;
	
	/**
	 * The Handler is created while the activity is constructed on the main thread, so its messages
	 * run there; views such as adMob may only be changed on that thread, while game code calling
	 * showAds runs on the libGDX rendering thread.
	 */
	protected Handler handler = new Handler() 
    { 
        @Override
        public void handleMessage(Message msg) 
        {
        	switch(msg.what)
			{
				case HIDE_ADS: 
				{ 
					adMob.setVisibility(View.GONE);
				} break;
				
				case SHOW_ADS: 
				{ 
					adMob.setVisibility(View.VISIBLE);
				} break;
				
				case SHOW_INTER: 
				{ 
					//If the Interstitial show available then show it
					if(inter.isLoaded()) inter.show();
					// A new interstitial is requested after every SHOW_INTER, whether or not one
					// was just shown, reusing the shared request built in AddAdMob.
					inter.loadAd(request);

				} break;
			}
        }
    };
	
	
	/**
	 * Opens the URI in whatever app handles ACTION_VIEW for it; if no app does, startActivity
	 * throws ActivityNotFoundException.
	 */
	public void openURL(String url) {
    	Uri marketUri = Uri.parse(url);
    	Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
    	startActivity(marketIntent);
    	
    }
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    layout = new RelativeLayout(this);
	    // Window features have to be requested before setContentView, which is why that call comes
	    // last in this method.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	    // The game view is added first, so the banner, added later as a following child, is drawn
	    // on top of it.
	    View gameView = initializeForView(new CarParking(this));
		layout.addView(gameView);
		// ----------------- AdMob part-------------------
		this.AddAdMob();
		
		this.setContentView(this.layout);
		
	}

	//AdMob configuration
	public void AddAdMob()
	{
		//AdMob layout settings
		this.adParams = new RelativeLayout.LayoutParams( android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Together with ALIGN_PARENT_BOTTOM this places the wrap-content banner at the bottom
		// centre of the screen.
		this.adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		//Show ad in Bottom
		this.adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		this.request = new AdRequest.Builder().build();
		
		this.adMob = new AdView(this);
		//Enter banner ID from AdMob
		adMob.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adMob.setAdSize(AdSize.BANNER);
		adMob.loadAd(this.request);
		
		this.inter = new InterstitialAd(this);
		//Enter interstitial ID from AdMob
		inter.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		inter.loadAd(this.request);
		//Add Ad View listener
		adMob.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				// addView throws if the view already has a parent, so the banner is detached
				// before every re-add; on the first load removeView does nothing. Re-adding also
				// keeps the banner as the last child, above the game view.
				layout.removeView(adMob);
				layout.addView(adMob, adParams);
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
			}
		});
				
		
	}
	
	public void log(String input){
		Gdx.app.log("", input);
	}
	
	public void log(int input){
		Gdx.app.log("", Integer.toString(input));
	}
	
	public void log(float input){
		Gdx.app.log("", Float.toString(input));
	}
	
	//Activity override methods for AdMob
	@Override 
	public void onPause() 
	{ 
		// The banner is paused before the activity pauses and, in onResume, resumed only after the
		// activity has resumed.
		adMob.pause();
		super.onPause(); 
	} 
	
	@Override 
	public void onResume() 
	{ 
		super.onResume();
		adMob.resume();
		
	}
	
	@Override
	public void onDestroy()
	{
		//Release memory resources
		adMob.destroy();
		super.onDestroy(); 
	}
	
	@Override
	public void onClick(View v) 
	{ 
		
	}
	
	@Override
	public void onBackPressed()
	{
		// Back ends the activity at once, whatever state the game is in.
		finish();
	}

	@Override
	public void showAds(boolean show) {
		// Only posts the message; the visibility change happens later, on the handler's thread.
		this.handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
	}
	
	public void showInter() {
		this.handler.sendEmptyMessage(SHOW_INTER);
	}
	
	public void OpenLink()
	{
		// Same as openURL, but always opens this fixed store page.
		String rateLink = "https://play.google.com/store/apps/details?id=com.example.mergecars";
		Uri myURI = Uri.parse(rateLink);
	    Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, myURI); 
	    startActivity(openURL);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig );
    }
}
