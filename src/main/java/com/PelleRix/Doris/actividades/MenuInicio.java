/*
 * Wires each home button to the screen it opens, so every entry works the same way and differs
 * only in its button id and target class. onCreate sets the layout and toolbar first, then
 * registers one tap listener per button through open.
 */
package com.PelleRix.Doris.actividades;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biblia.de_la_mujer.app.R;

/**
 * The launcher: the home menu, one entry for each section of the app.
 */
public class MenuInicio extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_inicio);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		// The buttons are looked up in the layout set above, so these calls must come after
		// setContentView.
		open(R.id.btn_viejo_testamento, MenuViejoTestamento.class);
		open(R.id.btn_nuevo_testamento, MenuUltimaLecturaM.class);
		open(R.id.btn_favoritos, MenuVersiculoFavoritos.class);
		open(R.id.btn_audio_biblia, PlaylistActivity.class);
		open(R.id.btn_imagenes, ActivityWallpaper.class);
		open(R.id.btn_versiculo_dia, VersiculoDelDiaModerno.class);
	}

	/**
	 * screen is final so that the listener can keep it; each tap starts that screen with a plain
	 * explicit Intent and no extras.
	 */
	private void open(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MenuInicio.this, screen));
			}
		});
	}
}
