/*
 * Activity opened from the download notification; it shows its layout and a toast with the
 * downloaded_id long extra, or 0 when that extra is absent, and inflates its options menu.
 */
package com.calvolix;

import android.os.Bundle;
import android.view.Menu;

public class HandleDownloading extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handle_downloading);
		showToast("" + getIntent().getLongExtra("downloaded_id", 0));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.handle_downloading, menu);
		return true;
	}

}
