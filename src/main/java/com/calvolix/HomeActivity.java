/*
 * Hosts MainVartaList in the home container and offers a menu to the downloads, About and Contact
 * screens. A tap on the tab header is forwarded to the fragment's onClicked.
 */
package com.calvolix;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import fragment.MainVartaList;

/**
 * Main screen: the audio list under its tab header, and a menu to the downloads, About and
 * Contact screens.
 */
public class HomeActivity extends AppBaseActivity {

	private MainVartaList mainVartaList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		mainVartaList = new MainVartaList();
		// commitNow attaches the fragment synchronously, so it exists and has been created before
		// fragmentBecameVisible is called on the next line; a plain commit would run later.
		getSupportFragmentManager().beginTransaction().replace(R.id.home_container, mainVartaList).commitNow();
		mainVartaList.fragmentBecameVisible();

		findViewById(R.id.txtTab).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainVartaList.onClicked();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_download) {
			startActivity(new Intent(this, DownloadActivity.class));
		} else if (item.getItemId() == R.id.menu_about) {
			startActivity(new Intent(this, AboutUs.class));
		} else if (item.getItemId() == R.id.menu_contact) {
			startActivity(new Intent(this, ContactUs.class));
		}
		// Every branch still reaches super, so the method returns the base activity's answer even
		// after it has started a screen.
		return super.onOptionsItemSelected(item);
	}
}
