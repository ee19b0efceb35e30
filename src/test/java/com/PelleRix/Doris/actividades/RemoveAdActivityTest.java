/*
 * Checks which of the remove-ads screen's two layouts shows: the billing offer when no purchase is
 * recorded, and the purchased view when the default preferences hold item_1_bought as true.
 */
package com.PelleRix.Doris.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import biblia.de_la_mujer.app.R;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdActivityTest {

	/** Without a licence key the offer shows, but its buttons start no purchase. */
	@Test
	public void showsOfferBehindLicenceCheck() {
		RemoveAdActivity a = Robolectric.setupActivity(RemoveAdActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutBilling).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.purchased).getVisibility());
		// performClick returns false when the view has no click listener, so the buy button is
		// left without one here.
		assertFalse(a.findViewById(R.id.startBilling).performClick());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(RemoveAdActivity.isPurchased(a));
	}

	/** A saved purchase (set here by the test) shows the purchased layout. */
	@Test
	public void purchasedFlagShowsPurchasedLayout() {
		// Written to the default preferences before the activity starts, because the layout is
		// chosen when the activity is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("item_1_bought", true).commit();
		RemoveAdActivity a = Robolectric.setupActivity(RemoveAdActivity.class);
		assertEquals(View.GONE, a.findViewById(R.id.layoutBilling).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.purchased).getVisibility());
	}
}
