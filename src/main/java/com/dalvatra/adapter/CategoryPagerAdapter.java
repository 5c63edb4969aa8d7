/*
 * Pages banner fragments. getItem only creates an empty BannerFragment. instantiateItem, which
 * runs both for new fragments and for ones the manager re-attaches, assigns the banner for the
 * position each time.
 */
package com.dalvatra.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dalvatra.fragment.BannerFragment;
import com.dalvatra.model.Banner;

import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

	private List<Banner> banners;

	public CategoryPagerAdapter(
			android.support.v4.app.FragmentManager fm,
			List<Banner> banners) {
		super(fm);
		this.banners = banners;

	}

	@Override
	public Fragment getItem(int position) {
		return new BannerFragment();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BannerFragment fragment = (BannerFragment) super.instantiateItem(
				container, position);
		// banners must have an entry at this position; the banner is set again on every
		// instantiation.
		fragment.setBanner(banners.get(position));
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as changed makes the pager rebuild all pages on
		// notifyDataSetChanged, so each one gets setBanner from the current list.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
