/*
 * Hosts three swipeable tabs for one forum user: profile, topics started, and replies.
 * onViewCreated copies the module id, user name and user id from the arguments into fields. It
 * then styles a PagerSlidingTabStrip from the theme's action bar colour and attaches a
 * ProfileTabsAdapter to the ViewPager. The adapter creates each page's fragment on demand and
 * passes those same three values down as arguments. Position 0 gets a ProfileFragment, while
 * positions 1 and 2 get a ProfilePostsFragment in StartedBy or RepliedBy mode.
 */
package com.wellaren.forum.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ForumEnums.DisplayMode;
import com.wellaren.settings.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ExceptionLogger;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.util.ColorBlender;
import com.astuetz.PagerSlidingTabStrip;
import com.free.cooking.recipes.R;

public final class ProfileTabsFragment extends BaseFragment {

	protected ApplicationContext context;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	
	/**
	 * The adapter reads these fields when it creates pages, so they are filled in before the
	 * adapter is set.
	 */
	private long moduleId;
	private String userName;
	private String userId;
	
	private ForumAccount module;
	private ProfileTabsAdapter adapter;

	
	public ProfileTabsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = ((ApplicationContext) getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;

		v = inflater.inflate(R.layout.forum_profile_tab, null);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// If reading the arguments fails, the exception is logged and the fields keep their
		// defaults, 0 and null. The tabs are still built with those values.
		try {
			Bundle bundle = getArguments();
			this.moduleId = bundle.getLong("ARG_MODULE_ID");
			this.userName = bundle.getString("ARG_USER_NAME");
			this.userId = bundle.getString("ARG_USER_ID");
			this.module = this.context.forumStore.getAccount(this.moduleId);
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}	
		
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		// The strip's background is the action bar colour shaded by 0.1, and its text colour
		// contrasts with that same colour. A colour string that cannot be parsed throws here,
		// because these lines are not in the try block.
		tabs.setBackgroundColor(ColorBlender.shade(Color.parseColor(context.theme.colors.ActionBarBgColor), 0.1));
		
		tabs.setIndicatorColor(-6903239);
		tabs.setIndicatorHeight(8);
		tabs.setTextColor(ColorUtils.getContrastColor(Color.parseColor(context.theme.colors.ActionBarBgColor)));
		// Zeroing the underline and the dividers leaves the indicator as the only mark of the
		// selected tab.
		tabs.setUnderlineColor(0);
		tabs.setUnderlineHeight(0);
		tabs.setDividerColor(0);
		tabs.setDividerPadding(0);
		tabs.setAllCaps(true);

		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setOffscreenPageLimit(0);
		// The child fragment manager ties the page fragments to this fragment's lifecycle.
		adapter = new ProfileTabsAdapter(getChildFragmentManager());

		pager.setAdapter(adapter);

		// Converts 4 dp into pixels for the screen density, for example 8 px at density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		// The strip takes its tab count and titles from the pager's adapter, so the adapter is
		// attached first.
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {
			}
		});
	}

	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	public final class ProfileTabsAdapter extends FragmentPagerAdapter {

		/**
		 * This order defines the positions: 0 profile, 1 started by, 2 replies. getString in the
		 * initializer needs the fragment attached when the adapter is built.
		 */
		private final String[] titles = { getString(R.string.profile),
				getString(R.string.started_by),
				getString(R.string.replies) };

		public ProfileTabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 1 or 2, including 0, gets a ProfileFragment. Every page
			// receives the same id and name arguments, and a null name or id is stored under its
			// key as null.
			if (position == 1) {
				ProfilePostsFragment fragment = new ProfilePostsFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("ARG_MODULE_ID", ProfileTabsFragment.this.moduleId);
				bundle.putString("ARG_USER_NAME", ProfileTabsFragment.this.userName);
				bundle.putString("ARG_USER_ID", ProfileTabsFragment.this.userId);
				bundle.putSerializable("ARG_DISPLAY_MODE", DisplayMode.StartedBy);
				fragment.setArguments(bundle);
				// Keeps the page fragment instance across configuration changes, so it is not
				// recreated.
				fragment.setRetainInstance(true);
				return fragment;
			} else if (position == 2) {
				ProfilePostsFragment fragment = new ProfilePostsFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("ARG_MODULE_ID", ProfileTabsFragment.this.moduleId);
				bundle.putString("ARG_USER_NAME", ProfileTabsFragment.this.userName);
				bundle.putString("ARG_USER_ID", ProfileTabsFragment.this.userId);
				bundle.putSerializable("ARG_DISPLAY_MODE", DisplayMode.RepliedBy);
				fragment.setArguments(bundle);
				fragment.setRetainInstance(true);
				return fragment;
			} else {
				ProfileFragment fragment = new ProfileFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("ARG_MODULE_ID", ProfileTabsFragment.this.moduleId);
				bundle.putString("ARG_USER_NAME", ProfileTabsFragment.this.userName);
				bundle.putString("ARG_USER_ID", ProfileTabsFragment.this.userId);
				fragment.setArguments(bundle);
				fragment.setRetainInstance(true);
				return fragment;
			}
		}
	}

}
