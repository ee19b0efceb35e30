/*
 * Shows the Old Testament books as swipeable tabs under a toolbar with an up arrow. onCreate sets
 * the layout and the status-bar colour, gives the pager an OldTestamentPagerAdapter and binds the
 * tabs to it. It then loads a banner ad unless RemoveAdActivity reports a purchase. The lifecycle
 * methods pause, resume and destroy the banner only when it was created, and the up arrow behaves
 * like back.
 */
package com.PelleRix.Doris.actividades;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.adapters.OldTestamentPagerAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public class MenuViejoTestamento extends AppCompatActivity {

	ViewPager viewPager;
	TabLayout tabLayout;

	/**
	 * Left null when ads were removed by purchase; every lifecycle method checks for that.
	 */
	private AdView adView;

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		SharedPreferences priceList=getSharedPreferences("biblabillingpref", MODE_PRIVATE);
		SharedPreferences.Editor priceListEdit=priceList.edit();
		priceList=getSharedPreferences("biblabillingpref", MODE_PRIVATE);
		
	
		setContentView(R.layout.activity_drawer);
		// A request with no network extras, so the consent-based extras used by the main menu are
		// not attached here.
		AdRequest adRequest = new AdRequest.Builder()          

		                              .build();

		
			Toolbar toolbar = findViewById(R.id.toolbar_appbar);		
			setSupportActionBar(toolbar);
			// Shows the up arrow; selecting it goes through onOptionsItemSelected to
			// onBackPressed.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			
			// Colouring the status bar needs API 21 or later, together with the flag that lets the
			// window draw behind the system bars.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
			}

			
			//*****************************Agrega pestañas viewpager**************************
			viewPager = findViewById(R.id.viewpager);
			tabLayout = findViewById(R.id.sliding_tabs);
			// The adapter must be set before setupWithViewPager so the tabs can be built from its
			// pages.
			setupViewPager(viewPager);
			tabLayout.setupWithViewPager(viewPager);
				
		

		
		// The banner becomes visible only after an ad has loaded, so a failed request leaves it
		// hidden.
		if(!RemoveAdActivity.isPurchased(this)) {
			adView = findViewById(R.id.adViewMain);
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded(){
					adView.setVisibility(View.VISIBLE);
				}
			});

		}

	}

	
	//**********************************Activa banner**************************************	
			
	@Override
	public void onPause() {
		// Stops ad refresh while the screen is paused.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	//************************************:((Actividad ->pestañas))**************************************
			
	  private void setupViewPager(ViewPager viewPager) {
		  
		  // The adapter's pages are fragments managed by this activity's support fragment manager.
		  OldTestamentPagerAdapter adapter = new OldTestamentPagerAdapter(getSupportFragmentManager());

		  	  viewPager.setAdapter(adapter);		  	 		  
	    		  
	  }
	  

       //***************Función para cachar el botón de ir atrás ********
        @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		
		// The up arrow closes this screen the same way the back key does.
		if (id == android.R.id.home) {
			onBackPressed();
		       return true;
		} 
		return super.onOptionsItemSelected(item);
	}
}
