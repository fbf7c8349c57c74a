/*
 * Drives the About pager with its next and back buttons. It checks the page count, the button
 * visibility at both ends and the Up action.
 */
package com.calvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fragment.AboutShaileshSagpariya;
import host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutUsTest extends AppTestBase {

	@Test
	public void sixPagesWhoseButtonsHideAtTheEndsAndUpFinishes() {
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		ViewPager pager = about.findViewById(R.id.pagerBookAbout);
		View next = about.findViewById(R.id.btnNextAbout), back = about.findViewById(R.id.btnBackAbout);
		assertEquals(6, pager.getAdapter().getCount());
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof AboutShaileshSagpariya);
		// The five drawables are counted over the pager's whole view tree at start, not only the
		// first page.
		assertEquals(5, imagesShown(pager));
		assertEquals(View.INVISIBLE, back.getVisibility());

		// Six presses from page 0 go one past the last page, page 5, which checks that an extra
		// press at the end stays put.
		for (int i = 0; i < 6; i++) {
			next.performClick();
			Host.runUntil(() -> true);
		}
		assertEquals(5, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, next.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		Host.runUntil(() -> true);
		assertEquals(View.VISIBLE, next.getVisibility());

		// android.R.id.home is the Up button in the action bar.
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
	}
}
