/*
 * Sells ad removal as three products, whose IDs come from string resources. Any purchase is
 * recorded as one boolean in default SharedPreferences, which isPurchased reads, PlaylistActivity
 * included before it loads ads. onCreate first shows the purchased panel if that flag is set.
 * Then, only when a license key is configured, it creates and initializes BillingHelper and wires
 * each button to buy its product. BillingHelper reports back through the BillingListener
 * callbacks, where a purchase, or a restored purchase of the first product, sets the flag and
 * switches panels. onActivityResult forwards results to BillingHelper, and onDestroy releases it.
 */
package com.PelleRix.Doris.actividades;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.helpers.BillingHelper;
import com.PelleRix.Doris.helpers.PurchaseDetails;

public class RemoveAdActivity extends AppCompatActivity implements BillingHelper.BillingListener {

	private BillingHelper billingHelper;

	private AlertDialog restoreDialog;

	/**
	 * One key for all three products, so buying any of them sets the same flag. Every call in this
	 * class writes true.
	 */
	private static String purchasedPrefKey = "item_1_bought";

	LinearLayout billingLayout;

	LinearLayout purchasedLayout;

	private Button startBillingButton;

	private Button startBilling2Button;

	private Button startBilling3Button;

	private String getProductId() {
		return getResources().getString(R.string.product_id);
	}


	private String getProductId2() {
		return getResources().getString(R.string.product_id_2);
	}

	private String getProductId3() {
		return getResources().getString(R.string.product_id_3);
	}

	public static boolean isPurchased(Context activityContext) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activityContext);
		// False while the key has never been written.
		return sp.getBoolean(purchasedPrefKey, false);
	}

	public void savePurchased(boolean bought, Context activityContext) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activityContext).edit();
		editor.putBoolean(purchasedPrefKey, bought);
		// apply writes to disk later but updates the in-memory value at once, so the isPurchased
		// check that follows already sees true.
		editor.apply();
	}

	public void applyStatusBarColor(int color) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// aplicar el color al statusBar
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	@Override
	public void onProductPurchased(String productId, PurchaseDetails details) {
		// Each of the three products is matched separately with the same effect. An unknown ID
		// changes nothing but is still logged.
		if (productId.equals(getProductId())) {
			savePurchased(true, RemoveAdActivity.this);
			if (isPurchased(RemoveAdActivity.this)) {
				purchasedLayout.setVisibility(View.VISIBLE);
				billingLayout.setVisibility(View.GONE);
			}
			Toast.makeText(RemoveAdActivity.this,  "Suscrito con éxito", Toast.LENGTH_SHORT).show();
		}
		Log.v("INFO", "suscripción realizada");

		if (productId.equals(getProductId2())) {
			savePurchased(true, RemoveAdActivity.this);
			if (isPurchased(RemoveAdActivity.this)) {
				purchasedLayout.setVisibility(View.VISIBLE);
				billingLayout.setVisibility(View.GONE);
			}
			Toast.makeText(RemoveAdActivity.this,  "Suscrito con éxito", Toast.LENGTH_SHORT).show();
		}


		Log.v("INFO", "suscripción realizada");

		if (productId.equals(getProductId3())) {
			savePurchased(true, RemoveAdActivity.this);
			if (isPurchased(RemoveAdActivity.this)) {
				purchasedLayout.setVisibility(View.VISIBLE);
				billingLayout.setVisibility(View.GONE);
			}
			Toast.makeText(RemoveAdActivity.this,  "Suscrito con éxito", Toast.LENGTH_SHORT).show();
		}


		Log.v("INFO", "suscripción realizada");
	}

	@Override
	public void onPurchaseHistoryRestored() {
		// Restoring looks only at the first product.
		if (billingHelper.isProductPurchased(getProductId())) {
			savePurchased(true, RemoveAdActivity.this);
			if (isPurchased(RemoveAdActivity.this)) {
				purchasedLayout.setVisibility(View.VISIBLE);
				billingLayout.setVisibility(View.GONE);
			}

				Log.v("INFO", "suscripción restaurada");

			Toast.makeText(RemoveAdActivity.this, "suscripción adquirido con éxito", Toast.LENGTH_LONG).show();

			if (restoreDialog != null) {
				restoreDialog.cancel();
			}


				Toast.makeText(RemoveAdActivity.this, "configuración restaurar, éxito de compra", Toast.LENGTH_LONG).show();

			}

		Log.v("INFO", "Compra restaurada");
		}
	@Override
	public void onBillingError(int errorCode, Throwable error) {
			// The billing error code is shown to the user in the toast.
			Toast.makeText(RemoveAdActivity.this,"suscripción ha fallado "+ errorCode, Toast.LENGTH_LONG).show();
		Log.v("INFO", "Error");
		}

		@Override
		public void onBillingInitialized() {

		}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ceder el control de la operación de facturación en la actividad
		billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remove_ad);

		TextView titleText = (TextView) findViewById(R.id.name);
		titleText.setText("Suscripción - Biblia\uD83D\uDCD6");

		applyStatusBarColor(getResources().getColor(R.color.degradado2));

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);


		billingLayout = (LinearLayout) this.findViewById(R.id.layoutBilling);


		purchasedLayout = (LinearLayout) this.findViewById(R.id.purchased);


			startBillingButton = (Button) findViewById(R.id.startBilling);

		startBilling2Button = (Button) findViewById(R.id.startBilling_2);

		startBilling3Button = (Button) findViewById(R.id.startBilling_3);




		// The panel is chosen from the stored flag before billing is set up, so it is right even
		// without a license key.
		if (isPurchased(RemoveAdActivity.this)) {
			purchasedLayout.setVisibility(View.VISIBLE);
			billingLayout.setVisibility(View.GONE);
		}

		String key = getResources().getString(R.string.google_play_license);
		// With no key, the method returns here: billingHelper stays null and the three buttons get
		// no listeners.
		if (key == null || key.equals("")) {
			return;
		}



		billingHelper = new BillingHelper(this, key, RemoveAdActivity.this);

		// Initialization completes in onBillingInitialized, which does nothing here.
		billingHelper.initialize();



		startBillingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				billingHelper.purchase(RemoveAdActivity.this, getProductId());

			}
		});

		startBilling2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				billingHelper.purchase(RemoveAdActivity.this, getProductId2());

			}
		});

		startBilling3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				billingHelper.purchase(RemoveAdActivity.this, getProductId3());

			}
		});


			// Same panel switch as above, plus a toast when the flag is already set.
			if (isPurchased(RemoveAdActivity.this)) {
				purchasedLayout.setVisibility(View.VISIBLE);
				billingLayout.setVisibility(View.GONE);
				Toast.makeText(RemoveAdActivity.this,  "ya  está  suscrito", Toast.LENGTH_SHORT).show();
			}

	}

	@Override
	public void onDestroy() {
		// Null when onCreate returned early for a missing license key.
		if (billingHelper != null) {
			billingHelper.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			// Up behaves like the back key.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
