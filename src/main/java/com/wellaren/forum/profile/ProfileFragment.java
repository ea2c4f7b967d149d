/*
 * Shows a forum user's profile as a card of label/value rows. The fragment reads the module id and
 * an optional user name or id from its arguments, looks up the forum account, hides the card and
 * the empty view, and starts a LoadProfileTask. That task fetches the profile off the UI thread
 * through forumStore, either for the given user or for the signed-in user. Back on the UI thread
 * it turns each non-null field into a KeyValueItem and shows them in a ProfileInfoCard, or shows
 * the empty view and any error message. The refresh menu item and a result for request code 111
 * both rerun the task, and submitting a search opens ForumSearchActivity.
 */
package com.wellaren.forum.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.settings.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.DateFormatter;
import com.wellaren.helper.ExceptionLogger;
import com.wellaren.data.KeyValueItem;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.model.forum.UserProfile;
import com.wellaren.manager.ForumStore.ResultWrapper;
import com.wellaren.util.BaseAsyncTask;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.free.cooking.recipes.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class ProfileFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {

	/**
	 * Set in onCreate. Later callbacks use it for the theme colors, forumStore and
	 * credentialStore, so they all depend on onCreate having run first.
	 */
	protected ApplicationContext context;
	protected long moduleId;
	/**
	 * Stays null unless the argument is present. When both userName and userId are null, load
	 * falls back to the signed-in user of the account.
	 */
	private String userName;
	private String userId;
	private ForumAccount module;
	/**
	 * Holds the last successful result. ProfileInfoCard.initCardHeader reads it, so onPostExecute
	 * assigns it before calling card.init().
	 */
	private UserProfile profile;
	/**
	 * Holds the most recent task, whose status the refresh item checks so that two loads do not
	 * overlap.
	 */
	private LoadProfileTask loadTask;

	private CardViewNative statsCard;
	private TextView emptyView;
	
	public ProfileFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this call onCreateOptionsMenu is never invoked, and the refresh and search items
		// would not appear.
		setHasOptionsMenu(true);

		context = ((ApplicationContext) getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;

		// Only the exact string "DARK" selects the dark layout. Any other value, including a
		// different letter case, gets the light layout.
		if (context.theme.colors.PrimaryBgColor.equals("DARK")) {
			v = inflater.inflate(R.layout.forum_profile_dark, null);
		} else {
			v = inflater.inflate(R.layout.forum_profile_light, null);
		}

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle bundle = getArguments();
		// If the key is missing, getLong returns 0 and that id is passed to getAccount.
		this.moduleId = bundle.getLong("ARG_MODULE_ID");
		if (bundle.containsKey("ARG_USER_NAME")) {
			this.userName = bundle.getString("ARG_USER_NAME");
		}
		if (bundle.containsKey("ARG_USER_ID")) {
			this.userId = bundle.getString("ARG_USER_ID");
		}
		
		this.module = this.context.forumStore.getAccount(this.moduleId);
		
		// The views are looked up through the activity rather than this fragment's view, so these
		// ids must be unique within the activity.
		statsCard = (CardViewNative)getActivity().findViewById(R.id.card_profile_stats);
		// Both views stay hidden until the first load finishes, so that neither flashes before
		// data arrives.
		statsCard.setVisibility(View.GONE);
		emptyView = (TextView)getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
		
		{
			loadTask = new LoadProfileTask();
			loadTask.execute();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_profile_option_menu, menu);

		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			// The icon colour contrasts with the action bar colour. If that colour string cannot
			// be parsed, parseColor throws, the exception is logged, and the default icon stays;
			// the search view below is still wired up.
			if (ColorUtils.getContrastColor(Color.parseColor(context.theme.colors.ActionBarBgColor)) == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_refresh) {
			// A new load starts only if none exists or the last one has finished. A tap while a
			// load is running is ignored.
			if (loadTask == null || loadTask.status == BaseAsyncTask.Status.FINISHED) {
				loadTask = new LoadProfileTask();
				loadTask.execute();
			}
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for this request code reloads the profile, whatever the resultCode, without
		// checking whether a load is already running.
		if (requestCode == 111) {
			loadTask = new LoadProfileTask();
			loadTask.execute();
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(this.context, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		getActivity().startActivity(intent);
		// Returning true marks the query as handled, so SearchView does not run its own submit
		// behaviour.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		return false;
	}

	@Override
	public boolean onClose() {
		return false;
	}

	/**
	 * Loads the profile in three stages: onPreExecute shows the spinner, doInBackground calls
	 * load, and onPostExecute builds the rows and hides the spinner.
	 */
	private final class LoadProfileTask extends BaseAsyncTask {

		@Override
		protected void onPreExecute() {

			// getView() may be null here. The resulting exception is logged and the load still
			// runs.
			try {
				((ProgressBar) getView().findViewById(R.id.progress))
				.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ExceptionLogger.log(ex);
			}

		}

		@Override
		protected Object doInBackground() {
			return load();
		}

		@Override
		protected void onPostExecute(Object result) {
			
			// load returns null on any exception or when no user can be resolved, which sends
			// control to the failure branch without a toast.
			ResultWrapper<UserProfile> resultWrapper = (ResultWrapper<UserProfile>)result;
			// The fragment may have been detached while the task ran. getString and the views need
			// it attached, so nothing is updated otherwise.
			if (isAdded()) {
				
				if (resultWrapper != null && resultWrapper.success && resultWrapper.data != null) {
					profile = resultWrapper.data;
					
					// Rows follow a fixed order: online, last activity, register date, post count,
					// following, followers, then the custom fields. Each row is added only if its
					// field is non-null.
					List<KeyValueItem> items = new ArrayList<KeyValueItem>();
					if (profile.isOnline != null) {
						KeyValueItem item = new KeyValueItem();
						item.key = getString(R.string.online);
						item.value = profile.isOnline == true ? getString(R.string.yes) : getString(R.string.no);
						items.add(item);
					}
					if (profile.lastActivity != null) {
						KeyValueItem item = new KeyValueItem();
						item.key = getString(R.string.last_activity);
						// Dates are formatted in the device's default time zone.
						item.value = DateFormatter.formatDateTime(context, profile.lastActivity, TimeZone.getDefault());						
						items.add(item);
					}
					if (profile.registerDate != null) {
						KeyValueItem item = new KeyValueItem();
						item.key = getString(R.string.register_on);
						item.value = DateFormatter.formatDateTime(context, profile.registerDate, TimeZone.getDefault());						
						items.add(item);
					}
					if (profile.postCount != null) {
						KeyValueItem item = new KeyValueItem();
						item.key = getString(R.string.post_count);
						item.value = profile.postCount.toString();						
						items.add(item);
					}
					if (profile.followingCount != null) {
						KeyValueItem item = new KeyValueItem();
						item.key = getString(R.string.following_count);
						item.value = profile.followingCount.toString();						
						items.add(item);
					}
					if (profile.followerCount != null) {
						KeyValueItem item = new KeyValueItem();
						item.key = getString(R.string.follower_count);
						item.value = profile.followerCount.toString();						
						items.add(item);
					}
					if (profile.customFields != null) {
						// A custom field with an empty key or an empty value is skipped. The kept
						// pairs are copied into new items.
						for (KeyValueItem kv : profile.customFields) {
							if (!TextUtils.isEmpty(kv.key) && !TextUtils.isEmpty(kv.value)) {
								KeyValueItem item = new KeyValueItem();
								item.key = kv.key;
								item.value = kv.value;
								items.add(item);
							}
						}
					}
					
					
                    // For example, a profile with only postCount = 12 gives one row, "post count →
                    // 12". A profile with no usable fields gives zero rows, so the empty view is
                    // shown instead.
                    if (items.size() > 0) {
                        ProfileInfoCard card = new ProfileInfoCard(context);
                        card.items = items;
                        card.init();
                        // setCard is used only while no card is attached. Later loads pass the new
                        // card to replaceCard instead.
                        if (statsCard.getCard() == null) {
                            statsCard.setCard(card);
                        } else {
                            statsCard.replaceCard(card);
                        }
                        statsCard.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        statsCard.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
				}
				else {
					// On failure the toast appears only if errorMessage is non-empty.
					statsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					
					if (resultWrapper != null && resultWrapper.errorMessage != null && resultWrapper.errorMessage.length() > 0) {
						String message = resultWrapper.errorMessage;
						Toast.makeText(ProfileFragment.this.getActivity(), message, Toast.LENGTH_LONG).show();
					}
				}
				
				// The spinner fades out, and HideOnEndListener sets it to GONE when the animation
				// ends. getView is checked because the view can already be destroyed.
				try {
					if (getView() != null) {
						ProgressBar progressBar = ((ProgressBar) getView()
								.findViewById(R.id.progress));
						Animation anim = AnimationUtils.loadAnimation(getActivity(),
								R.anim.fade_out_fast);
						anim.setAnimationListener(new HideOnEndListener(progressBar));
						progressBar.startAnimation(anim);
					}

				} catch (Exception ex) {
					ExceptionLogger.log(ex);
				}
			}
		}

		@Override
		protected void onCancelled() {
		}
		
		/**
		 * Runs on the background thread. It first fetches account info if the settings are
		 * missing. It then asks forumStore for either the named user's profile or the signed-in
		 * user's profile. Any exception is logged and null is returned.
		 */
		private ResultWrapper<UserProfile> load() {
			try {
				if (module.settings == null) {
					context.forumStore.fetchAccountInfo(moduleId);
				}
				// Either the name or the id is enough here; the other may be null.
				if (userName != null || userId != null) {
					return context.forumStore.getUserProfile(moduleId, userName, userId);	
				} else {
					if (module.user == null) {
						// Credentials are copied from credentialStore into forumStore only when
						// forumStore holds none. fetchProfile then runs with them.
						if (!context.forumStore.hasStoredCredentials()) {
							String username = context.credentialStore.getUsername(module);
							String password = context.credentialStore.getPassword(module);
							context.forumStore.storeCredentials(username, password);
						}

						context.forumStore.fetchProfile(moduleId);
					}

					// If the account is still not signed in after fetchProfile, control falls
					// through and null is returned.
					if (module.isSignedIn()) {
						return context.forumStore.getUserProfile(moduleId, module.user.name, module.user.id);
					}				
				}			
			} catch (Exception ex) {
				ExceptionLogger.log(ex);
			}
			return null;
		}
	}

    /**
     * A card whose items must be set before init(). initCardHeader reads the fragment's profile
     * field, and initChildren turns each item into a ProfileInfoRow.
     */
    public final class ProfileInfoCard extends CardWithList {
		
		public class ProfileHeaderCard extends CardHeader {

			public String avatarUrl;
			
			public ProfileHeaderCard(Context context) {
				super(context, R.layout.forum_profile_cardwithlist_header_info);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view != null) {
					SimpleDraweeView ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (ico != null) {					
						try {
							// A non-empty avatar URL is loaded from the network. Otherwise a
							// bundled default avatar is chosen by theme. setOldController lets
							// Fresco reuse the controller already on the view.
							if (!TextUtils.isEmpty(this.avatarUrl)) {
								DraweeController dc = Fresco.newDraweeControllerBuilder()
										.setUri(Uri.parse(this.avatarUrl))
										.setAutoPlayAnimations(false)
										.setOldController(ico.getController())
										.build();
								ico.setController(dc);
							} else {
								if (context.theme.colors.PrimaryBgColor.equals("DARK")) {
									DraweeController dc = Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_dark)).build())
											.setAutoPlayAnimations(false)
											.setOldController(ico.getController())
											.build();
									ico.setController(dc);						
								} else {
									DraweeController dc = Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_light)).build())
											.setAutoPlayAnimations(false)
											.setOldController(ico.getController())
											.build();
									ico.setController(dc);									
								}
							}
							
						} catch (Exception ex) {
							ExceptionLogger.log(ex);
						}
					}

					TextView title = (TextView) view.findViewById(R.id.card_header_title);
					if (title != null) {
						// mTitle is the value set through setTitle in initCardHeader.
						title.setText(mTitle);
						if (context.theme.colors.PrimaryBgColor.equals("DARK")) {
							title.setTextColor(context.getResources().getColor(
									R.color.theme_dark_title));
						} else {
							title.setTextColor(context.getResources().getColor(
									R.color.theme_light_title));
						}
					}


				}
			}
		}

		/**
		 * Clicking a row shows its full value in a toast, because setupChildView may truncate the
		 * value on screen.
		 */
		public class ProfileInfoRow extends CardWithList.DefaultListObject {

			public String title;
			public String value;
			public int iconRes;
			public ProfileInfoRow(Card card) {
				super(card);
				setOnItemClickListener(new CardWithList.OnItemClickListener() {
					@Override
					public void onItemClick(CardWithList.ListObject cardBase) {
						ProfileInfoRow profileInfoRow = (ProfileInfoRow)cardBase;
						Toast.makeText(context, profileInfoRow.value, Toast.LENGTH_LONG).show();
					}
				});
			}

		}
		
		private List<CardWithList.ListObject> rows;
		/**
		 * Assigned by onPostExecute before init(). If it were null, initChildren would throw when
		 * iterating it.
		 */
		List<KeyValueItem> items;

        public ProfileInfoCard(Context context) {
            super(context);
        }

		@Override
		protected CardHeader initCardHeader() {
			ProfileHeaderCard header = new ProfileHeaderCard(getContext());
			// Falls back to the generic "info" string when the profile has no display name.
			if (profile != null && !TextUtils.isEmpty(profile.displayName)) {				
				header.setTitle(profile.displayName);
			} else {
				header.setTitle(getString(R.string.info));				
			}
			if (profile != null && !TextUtils.isEmpty(profile.avatarUrl)) {				
				header.avatarUrl = profile.avatarUrl;
			} else {
				header.avatarUrl = null;
			}			
			return header;
		}

		@Override
		protected void initCard() {
			// The card's built-in empty view is turned off because the fragment's own emptyView
			// handles the no-rows case.
			setUseEmptyView(false);
		}

		@Override
		protected List<CardWithList.ListObject> initChildren() {

			// Init rows
			rows = new ArrayList<CardWithList.ListObject>();

			// Makes one row per item, each with the same list icon.
			for (KeyValueItem p : items) {
				ProfileInfoRow row = new ProfileInfoRow(this);
				row.title = p.key;
				row.value = p.value;
				row.iconRes = R.drawable.ic_view_list_grey600_18dp;
				rows.add(row);
			}

			return rows;
		}

		@Override
		public View setupChildView(CardWithList.ListObject base, View convertView) {
			TextView title = (TextView) convertView.findViewById(R.id.row_label);
			TextView value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			ProfileInfoRow row = (ProfileInfoRow) base;

			title.setText(row.title);
			// For example, a 25-character value shows its first 19 characters plus "...". A value
			// of exactly 20 characters is shown whole.
			if (row.value.length() > 20) {
				value.setText(row.value.substring(0, 19) + "...");
			} else {
				value.setText(row.value);
			}
			icon.setImageResource(row.iconRes);

			// Tints every row icon with one fixed colour at alpha 200.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		@Override
		public int getChildLayoutId() {
			if (context.theme.colors.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_profile_cardwithlist_item_dark;
			} else {
				return R.layout.forum_profile_cardwithlist_item_light;
			}
		}
        
    }

	/**
	 * Keeps the progress bar it was given and hides it once the fade-out ends. The repeat and
	 * start callbacks do nothing.
	 */
	final class HideOnEndListener implements Animation.AnimationListener {
		private ProgressBar bar;

		public HideOnEndListener(ProgressBar bar) {
			this.bar = bar;
		}

		public void onAnimationEnd(Animation animation) {
			bar.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	}	

}
