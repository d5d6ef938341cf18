/*
 * Each page is inflated when the pager asks for it, gets the URL at its index loaded by Picasso,
 * and is added to the container. The page view itself is returned as the page key, so
 * isViewFromObject matches by identity and destroyItem removes that same view.
 */
package com.renvirel.handstoneintakeforms;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pager over image URLs, one full-screen page each.
 */
public class FullScreenImageAdapter extends PagerAdapter {

	/**
	 * The pager's page count and order follow this list.
	 */
	private final ArrayList<String> featuredArray;
	private LayoutInflater inflater;

	// constructor
	public FullScreenImageAdapter(Context activity,
			ArrayList<String> featuredArray) {
		this._activity = activity;
		this.featuredArray = featuredArray;
	}

	@Override
	public int getCount() {
		return this.featuredArray.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView mFeaturedIV;

		// The inflater is looked up from the stored context on each call.
		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_images,
				container, false);

		mFeaturedIV = (ImageView) viewLayout.findViewById(R.id.imageView1);

		mFeaturedIV.setVisibility(View.VISIBLE);

		try {
			Picasso.with(_activity).load(featuredArray.get(position)).noFade()
					.into(mFeaturedIV);
		} catch (Exception e) {
			// image load failures are ignored
		}

		container.addView(viewLayout);

		return viewLayout;

	}

	/**
	 * Returns the list passed to the constructor itself.
	 */
	public ArrayList<String> getItems() {
		return featuredArray;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	/**
	 * Assigned in the constructor and used for the inflater and for Picasso.
	 */
	private Context _activity;

}
