package com.garralio.sheet.yahtzee;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import java.util.Arrays;

import org.holoeverywhere.app.Activity;

/**
 * The players' sheets as action-bar tabs over a pager, kept in step: tab i is page i and player i.
 * A page's fragment is made when the pager first asks for it, and is then held in fragments[i].
 */
public class TabsAdapter extends FragmentPagerAdapter implements ActionBar.TabListener,
		ViewPager.OnPageChangeListener {

	public YahtSheetFragment.SheetEventListener listener;

	public YahtSheetFragment[] fragments = new YahtSheetFragment[0];

	private final Activity activity;

	private final ViewPager pager;

	private Class<?>[] classes = new Class<?>[0];

	private YahtModel model;

	public TabsAdapter(Activity activity, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.pager = pager;

		// Pages of an earlier pager (a new game, or a restored activity) are removed, else this
		// adapter would find them by their tags and re-attach them instead of its own.
		FragmentManager fm = activity.getSupportFragmentManager();
		if (fm.getFragments() != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : fm.getFragments())
				if (f != null)
					ft.remove(f);
			ft.commitAllowingStateLoss();
			fm.executePendingTransactions();
		}

		pager.setAdapter(this);
		pager.setOnPageChangeListener(this);
	}

	public void addTab(ActionBar.Tab tab, Class<?> cls, YahtModel model, int player) {
		this.model = model;
		classes = Arrays.copyOf(classes, Math.max(classes.length, player + 1));
		classes[player] = cls;
		fragments = Arrays.copyOf(fragments, classes.length);
		notifyDataSetChanged();

		tab.setTabListener(this);
		activity.getSupportActionBar().addTab(tab);
	}

	@Override
	public int getCount() {
		return classes.length;
	}

	@Override
	public Fragment getItem(int position) {
		YahtSheetFragment f = (YahtSheetFragment) Fragment.instantiate(activity,
				classes[position].getName());
		f.model = model;
		f.playerNo = position;
		f.listener = listener;
		fragments[position] = f;
		return f;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.getSupportActionBar().setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
