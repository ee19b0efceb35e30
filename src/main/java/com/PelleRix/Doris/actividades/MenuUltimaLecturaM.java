/*
 * Hosts the app's main menu: a tabbed pager of books with a toolbar, a search entry, a banner ad
 * and the EU ad-consent flow. onCreate starts an asynchronous consent lookup, builds the layout,
 * pager and tabs, and loads the banner unless RemoveAdActivity reports a purchase. When the
 * consent answer arrives, it either opens the consent dialog or sets personalizedAds directly. The
 * dialog's buttons store the user's choice and set the same field. On a fresh start with a saved
 * bookmark in the "lastread" preferences, the screen immediately opens MenuUltimaLectura at that
 * reading.
 */
package com.PelleRix.Doris.actividades;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.adapters.NewTestamentPagerAdapter;
import com.PelleRix.Doris.utilities.AdRequestUtils;
import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

public class MenuUltimaLecturaM extends AppCompatActivity {

	/**
	 * Assigned only when ads have not been removed by purchase, so every lifecycle method checks
	 * it for null before use.
	 */
	private AdView adView;
	ViewPager viewPager;
	TabLayout tabLayout;
	/**
	 * Written from two places: the consent callback when the library already knows the status, and
	 * the yes/no buttons of the consent dialog. It keeps its default false until one of them runs.
	 */
	public boolean personalizedAds;
	/**
	 * Kept in a field so the yes and no click listeners, created after the dialog exists, can
	 * cancel it.
	 */
	private AlertDialog consentDialog;

	/**
	 * Asks the consent library for the stored status of the publisher id in resources. The answer
	 * arrives later in the listener, after onCreate has finished and the first ad request has been
	 * built.
	 */
	private void requestConsentInfo() {
		ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		ConsentInformation.getInstance(this).addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		// A single-entry array because the library accepts several publisher ids at once.
		String [] publisherIds = {getString(R.string.id_desarrollador)};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// A menu closed (or rotated) before the answer came has no window for the dialog;
				// a new one asks again.
				if (isDestroyed()) {
					return;
				}
				// User's consent status successfully updated.
				if(ConsentInformation.getInstance(MenuUltimaLecturaM.this).isRequestLocationInEeaOrUnknown()) {
					// UNKNOWN means no choice has been recorded yet, so the dialog opens with
					// isReopen false: no close button, and the user must pick yes or no.
					if (consentStatus == ConsentStatus.UNKNOWN) {
						showConsentDialog(false);
					}
					else if(consentStatus == ConsentStatus.NON_PERSONALIZED){
						personalizedAds = false;
					}
					// The three statuses are distinct, so this separate if acts like a further
					// else-if branch.
					if (consentStatus == ConsentStatus.PERSONALIZED) {
						personalizedAds = true;
					}
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
			}
		});
	}

	/**
	 * Builds a scrollable dialog with a link to the app's privacy policy, followed by one tappable
	 * link for each ad provider known to the consent library. If the provider list is empty, only
	 * the app link and the partners title are shown.
	 */
	private void showPrivacyPolicy() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

		ScrollView scrollView = new ScrollView(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// setMargins takes raw pixels, so the spacing varies with screen density.
		layoutParams.setMargins(40, 20, 40, 20);

		TextView textViewLinkPrivacy = new TextView(this);
		String privacyUrl = "<a href=" + getResources().getString(R.string.privacy_policy_url) + ">"
				+ getResources().getString(R.string.app_name) + "</a>";
		textViewLinkPrivacy.setText(Html.fromHtml(privacyUrl));
		// Without LinkMovementMethod the anchor would render as styled text but would not open
		// when tapped.
		textViewLinkPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

		linearLayout.addView(textViewLinkPrivacy, layoutParams);

		TextView textViewPartnersTextTitle = new TextView(this);
		textViewPartnersTextTitle.setText(R.string.google_partners);
		textViewPartnersTextTitle.setPadding(40, 40, 40, 20);
		textViewPartnersTextTitle.setTextColor(Color.parseColor("#7c7c7c"));
		linearLayout.addView(textViewPartnersTextTitle);

		// Each row shows the provider's name as link text and points to that provider's privacy
		// policy URL.
		for (AdProvider adProvider : ConsentInformation.getInstance(this).getAdProviders()) {
			String url = "<a href=" + adProvider.getPrivacyPolicyUrlString() + ">" + adProvider.getName() + "</a>";

			TextView textView = new TextView(this);
			textView.setText(Html.fromHtml(url));
			textView.setMovementMethod(LinkMovementMethod.getInstance());

			linearLayout.addView(textView, layoutParams);
		}

		scrollView.addView(linearLayout);

		// A null listener on the positive button simply dismisses the dialog.
		builder.setTitle(R.string.privacy_policy           )
				  .setView(scrollView)
				  .setPositiveButton(R.string.dialog_close, null);
		builder.create().show();
	}


	/**
	 * Shows the consent layout in a dialog the user cannot dismiss with back or an outside tap.
	 * With isReopen true it also gains a close button, so an earlier choice can be kept. Otherwise
	 * only the layout's yes and no buttons close it.
	 */
	public void showConsentDialog(boolean isReopen) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

		LayoutInflater inflater = getLayoutInflater();
		View mview = inflater.inflate(R.layout.eu_consent, null);

		builder.setView(mview);

		builder.setCancelable(false);

		if (isReopen){
			builder.setPositiveButton(R.string.dialog_close, null);
		}

		consentDialog = builder.create();
		consentDialog.show();

		// The buttons are looked up in the inflated view after show(). Their listeners reach the
		// dialog through the consentDialog field.
		Button mYesButton = mview.findViewById(R.id.btn_eu_consent_yes);
		Button mNoButton = mview.findViewById(R.id.btn_eu_consent_no);

		mYesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				consentDialog.cancel();
				ConsentInformation consentInformation = ConsentInformation.getInstance(MenuUltimaLecturaM.this);
				// Records the choice with the consent library so a later status lookup returns it,
				// then mirrors it in personalizedAds.
				consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
				personalizedAds = true;
			}
		});

		mNoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				consentDialog.cancel();
				ConsentInformation consentInformation = ConsentInformation.getInstance(MenuUltimaLecturaM.this);
				consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
				personalizedAds = false;
			}
		});

		// Opens the privacy dialog on top of the consent dialog, which stays open underneath.
		Button mPrivacyButton = mview.findViewById(R.id.btn_eu_consent_more);

		mPrivacyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPrivacyPolicy();
			}
		});
	}

	//***************Agrega el menú de opciones a la barra superior*********************
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	//***************Cacha la acción del menú de opciones en la barra superior *

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the search item is handled here. Every other item goes to the default handling.
		int id = item.getItemId();
		if (id != R.id.menu_search) {
			return super.onOptionsItemSelected(item);
		}

		startActivity(new Intent(MenuUltimaLecturaM.this, SearchActivity.class));
		return true;
	}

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

		//***************************EU CONSENT ************************************
		//********************Proceso para poner eu-consent*************************
		requestConsentInfo();

		// The consent lookup is already running at this point. Its callback can only run after
		// onCreate returns, so the layout exists by the time the dialog appears.
		setContentView(R.layout.menu_ultima_lectura);
		MobileAds.initialize(this, getString(R.string.admob_id_aplicacion));
		// Non-personalized ads unless PERSONALIZED was chosen.
		AdRequest adRequest = new AdRequest.Builder()
				                      .addNetworkExtrasBundle(AdMobAdapter.class, AdRequestUtils.getNetworkExtras(this))
				                      .build();

		// Making the toolbar the action bar is what lets onCreateOptionsMenu place menu_main and
		// its search item into it.
		Toolbar toolbar = findViewById(R.id.toolbar_appbar);
		setSupportActionBar(toolbar);


		//*****************************Agrega pestañas viewpager**************************
		viewPager = findViewById(R.id.viewpager);

		tabLayout = findViewById(R.id.sliding_tabs);

		// The adapter has to be set before setupWithViewPager, because the tabs are created from
		// the adapter's pages.
		setupViewPager(viewPager);

		tabLayout.setupWithViewPager(viewPager);


		//***********************************AdView banner *******************************************
		if(!RemoveAdActivity.isPurchased(this)) {
			// The banner starts out hidden in the layout and becomes visible only in onAdLoaded,
			// so a failed load leaves no empty space.
			adView = findViewById(R.id.adViewMain);
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded(){
					adView.setVisibility(View.VISIBLE);
				}
			});

		}
		//*******************************Abrir ultima lectura de separador* **************************************
		if(savedInstanceState == null && getSharedPreferences("lastread", MODE_PRIVATE).getInt("num", -1)!=-1)
		{

			// A stored "num" other than -1 marks a saved bookmark. For example, num 3 opens
			// MenuUltimaLectura with the saved book, chapter count, name and divider. If "num" is
			// missing or -1, the menu simply stays on screen.
			Intent res = new Intent(this, MenuUltimaLectura.class);
			// Each of these keys falls back to 0, or to "" for the name, when it is missing from
			// "lastread".
			res.putExtra("idBook", getSharedPreferences("lastread", MODE_PRIVATE).getInt("idBook", 0));
			res.putExtra("numCaps", getSharedPreferences("lastread", MODE_PRIVATE).getInt("numCaps", 0));
			res.putExtra("nameBook", getSharedPreferences("lastread", MODE_PRIVATE).getString("nameBook", ""));
			res.putExtra("idDivider", getSharedPreferences("lastread", MODE_PRIVATE).getInt("idDivider", 0));
			res.putExtra("num", getSharedPreferences("lastread", MODE_PRIVATE).getInt("num", 0));
			// Only a fresh start opens it; a menu recreated after rotation does not open it again.
			startActivity(res);

		}
	}

	
	/**
	 * Gives the pager its pages from NewTestamentPagerAdapter, which uses this activity's fragment
	 * manager.
	 */
	private void setupViewPager(ViewPager viewPager)
	{


		NewTestamentPagerAdapter adapter = new NewTestamentPagerAdapter(getSupportFragmentManager());

			viewPager.setAdapter(adapter);
		
	}
	
	
	//**********************************Activa banner**************************************	
			
	@Override
	public void onPause() {
		if (adView != null) {
			// Pauses ad refresh while the screen is not in the foreground.
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			// Resumed after super so the activity is fully active first.
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			// Releases the banner's resources before the activity is torn down.
			adView.destroy();
		}
		super.onDestroy();
	}	
		
}
