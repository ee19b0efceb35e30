/*
 * Shows the saved favourite verses in a single fragment inside a layout that also contains a pager
 * and tabs. onCreate hides the pager, the tabs and the first content area, then shows the second
 * container and places a FavoriteListFragment in it. The toolbar shows an up arrow, which acts as
 * back. A banner ad loads unless RemoveAdActivity reports a purchase, and the lifecycle methods
 * pause, resume and destroy it only when it exists.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.fragments.FavoriteListFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public class MenuVersiculoFavoritos extends AppCompatActivity {

	/**
	 * Null when ads were removed by purchase, which the lifecycle methods depend on.
	 */
	private AdView adView;
	ViewPager viewPager;
	TabLayout tabLayout;
	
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
		
	
		setContentView(R.layout.menu_favorito_notas);
		// A plain request with no consent extras attached, unlike the main menu.
		AdRequest adRequest = new AdRequest.Builder()

		                              .build();

		
		Toolbar toolbar = findViewById(R.id.toolbar_appbar);		
		setSupportActionBar(toolbar);
		// The up arrow arrives as android.R.id.home in onOptionsItemSelected, which turns it into
		// a back press.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		// setStatusBarColor exists only from API 21, and it takes effect only once the window
		// draws the system bar backgrounds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		Window window = getWindow();
		// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		//finally change the color
		window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}
		
		viewPager = findViewById(R.id.viewpager);
				
		tabLayout = findViewById(R.id.sliding_tabs);
		
		// The layout holds both the tabbed pager and a plain container. This screen uses only
		// content2, so everything else is hidden.
		findViewById(R.id.content).setVisibility(View.GONE);
		findViewById(R.id.content2).setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		tabLayout.setVisibility(View.GONE);
		
		FragmentManager fm = getSupportFragmentManager();	
		
		getSupportActionBar().setTitle(R.string.title_fragment_fav);

		FragmentTransaction ft = fm.beginTransaction();
		// replace removes any fragment already in content2, so a recreated activity ends up with
		// one list, not two stacked.
		ft.replace(R.id.content2,
				new FavoriteListFragment());
		ft.commit();
		
		
		
			// The banner stays hidden until onAdLoaded makes it visible.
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
	
	//***************Función para cachar el botón de ir atrás ********
        @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		
		// Handles the up arrow exactly like the back key, closing this screen.
		if (id == android.R.id.home) {
			onBackPressed();
		       return true;
		} 
		return super.onOptionsItemSelected(item);
	}
	
}
