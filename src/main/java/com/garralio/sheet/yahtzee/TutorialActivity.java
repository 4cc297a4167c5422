/*
 * Shows nine help images as swipeable pages, and the action-bar home button closes the screen. The
 * inner pager adapter creates an ImageView for each page when asked. It decodes the page's bitmap
 * from its drawable and caches it by position, then recycles that bitmap when the pager destroys
 * the page.
 */
package com.garralio.sheet.yahtzee;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.app.Activity;

public class TutorialActivity extends Activity
{
	/**
	 * The pages follow this array's order, and its length sets the page count.
	 */
	private int[] ids = new int[] { 
			R.drawable.help1,
			R.drawable.help2,
			R.drawable.help3,
			R.drawable.help4,
			R.drawable.help5,
			R.drawable.help6,
			R.drawable.help7,
			R.drawable.help8,
			R.drawable.help9,
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		final ViewPager vp = (ViewPager) findViewById(R.id.imgpager);
		vp.setAdapter(new ContentPagerAdapter());
		
		// Turns on the home/up icon, which onOptionsItemSelected handles by finishing.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private class ContentPagerAdapter extends PagerAdapter
	{
		/**
		 * Decoded bitmaps keyed by page position; a null value marks a recycled bitmap that has to
		 * be decoded again.
		 */
		Map<Integer, Bitmap> bmps = new HashMap<Integer, Bitmap>();
		
		  @Override
		  public void destroyItem(View collection, int position, Object object) {
		    ImageView v = (ImageView)object;
		    // Detaches the bitmap from the view before it is recycled below.
		    v.setImageResource(0);
		    ((ViewPager) collection).removeView(v);
		    if (bmps.containsKey(position) && bmps.get(position) != null)
		    {
		    	bmps.get(position).recycle();
		    	// Stores null instead of removing the key, so instantiateItem's null check forces
		    	// a fresh decode.
		    	bmps.put(position, null);
		    }
		  }

		  @Override
		  public void finishUpdate(View container) {
		  }

		  @Override
		  public int getCount() {
		    return ids.length;
		  }

		  @Override
		  public Object instantiateItem(View container, int position) {

		    ImageView imageView = new ImageView(getApplicationContext());
		    imageView.findViewById(R.id.img);
		    Bitmap bmp;
		    // Reuses a cached bitmap only while it has not been recycled.
		    if (bmps.containsKey(position) && bmps.get(position) != null)
		    {
		    	bmp = bmps.get(position);
		    }
		    else
		    {
			    bmp = BitmapFactory.decodeResource(getResources(), ids[position]);
			    bmps.put(position, bmp);
		    }
		    imageView.setImageBitmap(bmp);
		    ((ViewPager) container).addView(imageView);
		    return imageView;
		  }

		  @Override
		  public boolean isViewFromObject(View view, Object object) {
		    // instantiateItem returns the view itself as the page key, so comparing identity is
		    // enough.
		    return view == object;
		  }

		  @Override
		  public void restoreState(Parcelable state, ClassLoader loader) {
		  }

		  @Override
		  public Parcelable saveState() {
		    // No pager state is saved, and restoreState ignores what it is given.
		    return null;
		  }

		  @Override
		  public void startUpdate(View container) {
		  }
	}

}
