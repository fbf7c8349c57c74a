/*
 * Shows a six-page swipeable slide screen with a dot indicator and Back/Next buttons. The nested
 * adapter serves a layout-based fragment for page 0 and an image fragment for each later resource
 * id in its array. onCreate wires the pager, adapter and indicator. The buttons step the pager by
 * one page, and the page-change listener hides Back on the first page and Next on the last.
 */
package com.calvolix;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import fragment.AboutShaileshSagpariya;
import fragment.PlaceSlideFragment;

public class AboutUs extends AppBaseActivity{
	
	public class PlaceSlidesFragmentAdapter extends FragmentPagerAdapter implements
	IconPagerAdapter{

       // The first entry is shown by AboutShaileshSagpariya; the rest are slide images
       private int[] Images = {R.layout.fragment_about_shailesh_sagpariya,R.drawable.s2,R.drawable.s3,R.drawable.s4,R.drawable.s5,
    		   R.drawable.s6};
	
        /**
         * The page count starts at the array length, six; setCount can change it later without
         * touching the array.
         */
        private int mCount = Images.length;

	public PlaceSlidesFragmentAdapter(FragmentManager fm) {
	super(fm);
	}

	@Override
	public Fragment getItem(int position) {
	
		// Page 0 uses a dedicated fragment, so Images[0] never reaches PlaceSlideFragment;
		// positions 1 to 5 pass a drawable id.
		if(position == 0){
			return new AboutShaileshSagpariya();
		}else{
			return new PlaceSlideFragment(Images[position]);
		}
	
	}

	  @Override 
	public int getCount() {
	return mCount;
	}

	@Override
	public int getIconResId(int index) {
		// Wraps the index with modulo: index 7 gives 7 % 6 = 1, the second entry.
		return Images[index % Images.length];
	}

	/**
	 * Counts outside 1 to 10 are ignored; an accepted count tells the pager to rebuild its pages.
	 */
	public void setCount(int count) {
	if (count > 0 && count <= 10) {
	mCount = count;
	notifyDataSetChanged();
	}
	}
}
	
	private PlaceSlidesFragmentAdapter mAdapter;
	private ViewPager mPager;
	private CirclePageIndicator mIndicator;
	private Button btnNext;
	private Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		mPager = (ViewPager)findViewById(R.id.pagerBookAbout);
	    mIndicator = (CirclePageIndicator)findViewById(R.id.indicatorAbout);
	    btnNext =(Button)findViewById(R.id.btnNextAbout);
	    btnBack = (Button)findViewById(R.id.btnBackAbout);
		
	    mAdapter = new PlaceSlidesFragmentAdapter(getSupportFragmentManager());
		 mPager.setAdapter(mAdapter);
		 // With six pages, no page is more than five away from any other, so a limit of 6 keeps
		 // every page alive once it has been created.
		 mPager.setOffscreenPageLimit(6);
			//Set circle indicator radius
			mIndicator.setRadius(10.0f);
			mIndicator.setFillColor(Color.WHITE);
			mIndicator.setPageColor(Color.parseColor("#C69696"));
			mIndicator.setStrokeColor(Color.TRANSPARENT);
			mIndicator.setCentered(true);

			mIndicator.setViewPager(mPager);
			mIndicator.setSnap(true);
			
		   // The pager opens on page 0, so Back starts hidden; after that, button visibility
		   // follows onPageSelected.
		   btnBack.setVisibility(View.INVISIBLE);
		   
		   btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(mPager.getCurrentItem()+1);
			}
		});
		   
		   btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(mPager.getCurrentItem()-1);
				}
			});
		   
		   mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				if(index  <= 0){
					btnBack.setVisibility(View.INVISIBLE);
				}else{
					btnBack.setVisibility(View.VISIBLE);
				}
				// Uses the adapter's current count, so with six pages index 5 hides Next.
				if(index >= mAdapter.getCount()-1){
					btnNext.setVisibility(View.INVISIBLE);
				}else{
					btnNext.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
				if (item.getItemId() == android.R.id.home) {
					finish();
				}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return true;
	}
}
