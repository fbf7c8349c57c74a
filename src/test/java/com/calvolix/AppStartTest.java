/*
 * Checks what application start-up leaves behind: every ad value is filled in and the store flag
 * is set. It also checks that the installer test accepts only one package name.
 */
package com.calvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.appizona.yehiahd.fastsave.FastSave;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

	@Test
	public void onCreateFillsEveryAdValueAndTheStoreFlag() throws Exception {
		assertSame(app, FireBaseInitializeApp.getInstance());
		Set<Object> values = new HashSet<>();
		// getFields returns the twelve public static fields of the class, and reading them with
		// null works because they are static.
		for (Field field : eu_consent_Helper.class.getFields()) {
			Object value = field.get(null);
			assertFalse(field.getName(), value == null || value.toString().isEmpty());
			values.add(value);
		}
		// The set drops duplicates, so twelve entries means each value differs from every other.
		assertEquals(12, values.size());
		assertTrue(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false));
	}

	@Test
	public void onlyThePlayStoreCountsAsInstaller() {
		assertFalse(FireBaseInitializeApp.verifyInstallerId(app));
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.store");
		assertFalse(FireBaseInitializeApp.verifyInstallerId(app));
		// com.android.vending is the package name of the Play Store.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		assertTrue(FireBaseInitializeApp.verifyInstallerId(app));
	}
}
