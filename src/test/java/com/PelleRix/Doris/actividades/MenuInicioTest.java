/*
 * Checks that the manifest's launcher activity is MenuInicio, that the app runs under
 * MyApplication, and that the Old Testament button starts MenuViejoTestamento.
 */
package com.PelleRix.Doris.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import biblia.de_la_mujer.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MenuInicioTest {

    @Test
    public void launcherStartsTheAppAndOpensASection() {
        // Resolves the MAIN/LAUNCHER activity from the manifest Robolectric loads, the same route
        // Show uses to start the app.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MenuInicio.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        MenuInicio menu = Robolectric.buildActivity(MenuInicio.class, launch).setup().get();
        menu.findViewById(R.id.btn_viejo_testamento).performClick();

        // Robolectric records startActivity instead of launching, and getNextStartedActivity
        // returns that recorded intent.
        Intent started = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(MenuViejoTestamento.class.getName(), started.getComponent().getClassName());
    }
}
