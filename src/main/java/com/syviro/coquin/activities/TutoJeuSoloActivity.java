package com.syviro.coquin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.syviro.coquin.R;

/**
 * Tutoriel du jeu solo, montre avant chaque partie : le bouton quitter lance la partie.
 */
public class TutoJeuSoloActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuto_jeu_solo);

		findViewById(R.id.imageButtonQuitterTutoJeuSolo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TutoJeuSoloActivity.this, JeuSoloActivity.class));
				// Back from the game does not come back to the tutorial.
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tuto_jeu_solo, menu);
		return true;
	}
}
