/*
 * Base class for the app tests. The server is fetched once per test class, and the host is booted
 * before each test, after which app refers to the current application.
 */
package com.calvolix;

import android.app.Application;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import host.Host;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AudioServer;

/** Runs each test in the app's host, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static AudioServer server;
	protected Application app;

	@BeforeClass
	public static void serve() throws IOException {
		// The field is static and set in BeforeClass, so every test in a class talks to the same
		// server, and subclasses read its port and the messages it received.
		server = Host.server();
	}

	@Before
	public void boot() {
		Host.boot();
		app = RuntimeEnvironment.getApplication();
	}

	protected ConnectivityManager connectivity() {
		return (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
	}

	/** How many images with a drawable show in the view tree. */
	protected static int imagesShown(View view) {
		// An ImageView counts as a leaf, and it counts 1 only when it holds a drawable. Recursion
		// covers nested groups: a group with two image views, one of them empty, gives 1.
		if (view instanceof ImageView) {
			return ((ImageView) view).getDrawable() != null ? 1 : 0;
		}
		int count = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				count += imagesShown(((ViewGroup) view).getChildAt(i));
			}
		}
		return count;
	}
}
