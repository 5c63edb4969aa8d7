/*
 * Supplies fragments to a ViewPager and keeps two tab views' selected states in step with the
 * current page. The constructor registers the adapter as both the pager's adapter and its
 * page-change listener, so pages exist only after later addTab calls. Each addTab appends a
 * PageEntry and notifies the pager. Every selected page index is passed to the host activity's
 * refreshTab. That step casts the activity, so the activity must be a CategoryTabHomeNew.
 */
package com.dalvatra.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.dalvatra.activity.CategoryTabHomeNew;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

	private final ViewPager viewPager;
	private final ArrayList<TabPagerAdapter.PageEntry> fragments = new ArrayList<TabPagerAdapter.PageEntry>();
	private android.support.v4.app.FragmentActivity activity;
	private RelativeLayout firstTab;
	private RelativeLayout secondTab;
	
	public TabPagerAdapter(android.support.v4.app.FragmentActivity activity, ViewPager viewpager,RelativeLayout firstTab,RelativeLayout secondTab) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.firstTab = firstTab;
		this.secondTab = secondTab;
		this.viewPager = viewpager;
		// The adapter is also the pager's listener, so page changes reach onPageSelected.
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}
	
	public void addTab(Class<?> fragClass,Fragment f,Bundle args) {
		TabPagerAdapter.PageEntry pageEntry = new TabPagerAdapter.PageEntry(fragClass,f,args);
		fragments.add(pageEntry);
		notifyDataSetChanged();
	}
	
	@Override
	public Fragment getItem(int position) {
		// Positions follow the order of addTab calls, and the stored fragment instance itself is
		// returned rather than a new one built from its class.
		return fragments.get(position).fragment;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}

	// page selected: switch to it and update the tab states
	@Override
	public void onPageSelected(int arg0) {
		viewPager.setCurrentItem(arg0,true);
		// Only indexes 0 and 1 change tab states. For example, a third page at index 2 leaves both
		// tabs as they were but still reaches refreshTab.
		switch (arg0) {
		case 0:
			this.firstTab.setSelected(true);
			this.secondTab.setSelected(false);
			break;

		case 1:
			this.firstTab.setSelected(false);
			this.secondTab.setSelected(true);
			break;
		default:
			break;
		}
		((CategoryTabHomeNew)activity).refreshTab(arg0);
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	static final class PageEntry{
		private final Class<?> pageClass;
		private final Fragment fragment;
		
		PageEntry(Class<?> pageClass,Fragment fragment,Bundle args) {
			this.pageClass = pageClass;
			this.fragment = fragment;
			// fragment must be non-null, since setArguments is called on it here.
			fragment.setArguments(args);
		}
	}

}
