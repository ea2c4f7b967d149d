/*
 * Shows a forum module's account screen as two cards, one of account actions and one of forum
 * links, where each row opens an activity tagged with the module id. onActivityCreated reads the
 * module id, looks up the ForumAccount, hides both cards and starts LoadAccountTask. That task
 * fills in missing settings and profile data, then rebuilds both cards from the account's current
 * state and fades out the progress bar. The refresh menu item, an activity result with request
 * code 111 and the end of SignOutTask each start a new load. Inside MainActivity, an action-bar
 * search view sends submitted queries to ForumSearchActivity.
 */
package com.wellaren.forum.profile;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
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

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.settings.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ExceptionLogger;
import com.wellaren.manager.ForumStore;
import com.wellaren.util.BaseAsyncTask;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.free.cooking.recipes.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own SearchView listener. Only submit does any work; close and text change
 * return false, so the view keeps its default handling for those.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	
	/**
	 * Set from the "ARG_MODULE_ID" argument and sent under the same key to every activity this
	 * screen opens.
	 */
	protected long moduleId;
	/**
	 * Looked up by module id in onActivityCreated. Card builders read it again on every rebuild,
	 * and sign-out sets its user to null, so rows always follow its state at the moment a card is
	 * initialised.
	 */
	private ForumAccount account;
	protected ApplicationContext appContext;
	/**
	 * Holds the most recently started load. Only the refresh item checks its status before
	 * starting another; the result and sign-out paths replace it without checking.
	 */
	private LoadAccountTask loadTask;
	private CardViewNative accountCard;
	private CardViewNative forumCard;

	private SearchView searchView;
	/**
	 * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it after starting a
	 * search.
	 */
	protected MenuItem searchItem = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		// The application object must be an ApplicationContext, which supplies the theme,
		// forumStore and credentialStore used throughout this screen.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact string "DARK" selects the dark layout; any other value, including a
		// different case, gives the light one. Row layouts and header colours use the same test.
		if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bundle.getLong returns 0 when the key is missing, so a fragment created without this
		// argument would work with module 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		account = appContext.forumStore.getAccount(moduleId);
		// Both cards start hidden and stay that way until the first load's onPostExecute fills and
		// shows them.
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);
		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);
		// The first load starts as soon as the views exist; the cards are built only after it
		// finishes.
		loadTask = new LoadAccountTask();
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		
		// Any exception while configuring the menu is logged, and the menu keeps whatever state it
		// had reached.
		try
		{
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);
			// Search is offered only when the account can search or is signed in, and only inside
			// MainActivity. In every other case the item is hidden and the icons keep their
			// inflated defaults.
			if ((account.canSearch() || account.isSignedIn()) && getActivity() instanceof MainActivity)
			{
				searchItem.setVisible(true);
				searchView = (SearchView)searchItem.getActionView();
				// A failure while configuring the search view is logged here, so the icon tinting
				// below still runs.
				try
				{
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					
					if (searchManager != null) {
						// Searchable info comes from the host activity's component, so the search
						// view uses that activity's searchable configuration.
						SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
						
					}
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				}
				catch (Exception ex){ ExceptionLogger.log(ex); }
				//set icon color based on action bar bg color
				if (ColorUtils.getContrastColor(Color.parseColor(appContext.theme.colors.ActionBarBgColor)) == Color.WHITE)
				{
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				}
				else
				{
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}
			else
			{
				searchItem.setVisible(false);
			}
		}
		catch (Exception ex) { ExceptionLogger.log(ex); }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_refresh: {
			// Starts a new load only if none has run yet or the last one reached FINISHED, so
			// pressing refresh repeatedly cannot stack loads.
			if (loadTask == null
					|| loadTask.status == BaseAsyncTask.Status.FINISHED) {
				loadTask = new LoadAccountTask();
				loadTask.execute();
			}
			break;
		}
		default:
			break;
		}

		// Every item, refresh included, falls through to the superclass, and its return value is
		// what this method returns.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult (requestCode, resultCode, data);
		// Any result with request code 111 reloads the account and rebuilds both cards, whatever
		// the result code is.
		if (requestCode == 111)
		{
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}
	}
	
	/**
	 * A new instance is built on every load, so both the header and the rows reflect the account
	 * at init time.
	 */
	public class AccountCard extends CardWithList
	{
		private List<CardWithList.ListObject> items;

		public AccountCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			AccountHeader header = new AccountHeader(getContext());

			// The generic title and the default avatar are used when signed out or when the
			// signed-in user has an empty name. Only a named user gets their own title and avatar
			// URL.
			if (!account.isSignedIn() || TextUtils.isEmpty(account.user.name)) {
				header.setTitle(getString(R.string.account));
			} else {
				header.avatarUrl = account.user.avatarUrl;
				header.setTitle(account.user.name);
			}
			return header;
		}

		@Override
		protected void initCard() {
			this.setUseEmptyView(false);
		}
		
		@Override
		protected List<CardWithList.ListObject> initChildren() {
			// Rows appear in a fixed order. Signed out with signUpEnabled "1" gives Sign in, Sign
			// up. Signed in with messaging and conversations gives Messages, Conversations,
			// Profile, Sign out.
			items = new ArrayList<>();
			if (!account.isSignedIn()) {
				AccountItem row = new AccountItem(this);
				row.label = getString(R.string.sign_in);
				row.action = "SIGNIN";
				row.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(row);
			}
			// Sign-up appears only once settings are loaded and signUpEnabled is exactly "1"; null
			// settings or a null flag hide it.
			if (!account.isSignedIn()
					&& account.settings != null
					&& account.settings.signUpEnabled != null
					&& account.settings.signUpEnabled.equals("1")) {
				AccountItem row = new AccountItem(this);
				row.label = getString(R.string.sign_up);
				row.action = "SIGNUP";
				row.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(row);
			}
			if (account.isSignedIn() && account.canMessage())
			{
				AccountItem row = new AccountItem(this);
				row.label = getString(R.string.messages);
				row.action = "MESSAGE";
				row.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(row);
			}
			if (account.isSignedIn() && account.canConverse())
			{
				AccountItem row = new AccountItem(this);
				row.label = getString(R.string.conversations);
				row.action = "CONVERSATION";
				row.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(row);	
			}
			if (account.isSignedIn())
			{
				AccountItem row = new AccountItem(this);
				row.label = getString(R.string.profile);
				row.action = "PROFILE";
				row.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(row);
			}
			if (account.isSignedIn())
			{
				AccountItem row = new AccountItem(this);
				row.label = getString(R.string.sign_out);
				row.action = "SIGNOUT";
				row.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(row);
			}
			return items;
		}

		@Override
		public int getChildLayoutId() {
			if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		@Override
		public View setupChildView(CardWithList.ListObject row, View convertView) {
	
			// The row view is given as convertView, and this fills its label, value and icon from
			// the AccountItem fields.
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
			TextView value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
	
			AccountItem r = (AccountItem) row;
	
			label.setText(r.label);
			value.setText(r.value);
			icon.setImageResource(r.iconRes);
			// Every icon gets the same tint (alpha 200, RGB 60/178/239), whatever the theme.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
	
		}
		
		/**
		 * Uses the shared header layout. avatarUrl is set only for a signed-in user with a
		 * non-empty name.
		 */
		public class AccountHeader extends CardHeader
		{
			public String avatarUrl;
			
			public AccountHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}
			
			@Override
			public void setupInnerViewElements(View view)
			{
				if (view != null)
				{
					SimpleDraweeView avatarImg = (SimpleDraweeView)view.findViewById(R.id.card_header_ico);
					if (avatarImg != null)
					{
						try
						{
							// An empty URL loads the bundled default avatar that matches the
							// theme, by resource URI; otherwise the URL is parsed and loaded.
							if (TextUtils.isEmpty(avatarUrl))
							{
								if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
									PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder
													.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_dark))
													.build());
									// Animated avatars do not start playing automatically.
									builder.setAutoPlayAnimations(false);
									// Passing the view's current controller as the old controller
									// lets Fresco reuse it instead of creating a new one.
									avatarImg.setController(builder
											.setOldController(avatarImg.getController()).build());
				
								} else {
									PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder
													.newBuilderWithSource(UriUtil.getUriForResourceId(R.drawable.default_avatar_light))
													.build());
									builder.setAutoPlayAnimations(false);
									avatarImg.setController(builder
											.setOldController(avatarImg.getController()).build());
								}
							}
							else
							{
								PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder
												.newBuilderWithSource(Uri.parse(avatarUrl))
												.build());
								builder.setAutoPlayAnimations(false);
								avatarImg.setController(builder
										.setOldController(avatarImg.getController()).build());
							}
						}catch (Exception ex) { ExceptionLogger.log(ex); }
					}
					TextView titleTextView = (TextView)view.findViewById(R.id.card_header_title);
					if (titleTextView != null)
					{
						// mTitle is the value given to setTitle in initCardHeader.
						titleTextView.setText(mTitle);
						if (appContext.theme.colors.PrimaryBgColor.equals("DARK"))
						{
							titleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						}
						else
						{
							titleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
		
				}
			}
		}
		
		/**
		 * The action string set when the row is built chooses the activity its click opens.
		 */
		public class AccountItem extends CardWithList.DefaultListObject
		{
			public String label;
			public String value;
			public String action;
			public int iconRes;
			
			public AccountItem(Card parentCard) {
				super(parentCard);
	
				this.setOnItemClickListener(new CardWithList.OnItemClickListener() {
	
					@Override
					public void onItemClick(CardWithList.ListObject row) {
						// The listener receives the clicked row and casts it back to AccountItem,
						// so it must only be attached to AccountItem rows.
						AccountItem r = (AccountItem) row;
	
						if (r.action.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (r.action.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (r.action.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (r.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (r.action.equals("PROFILE")) {
							// Sign-in state is checked again at click time because the account can
							// change after the card was built.
							if (account.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", account.user.name);
								intent.putExtra("ARG_USER_ID", account.user.id);
								getActivity().startActivity(intent);
							}
						} else if (r.action.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign-in and sign-up are started through the host activity, with
							// request codes 3 and 7 respectively.
							getActivity().startActivityForResult(intent, 3);
						} else if (r.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (r.action.equals("SIGNOUT")) {
	
							// After a confirmation dialog, the yes branch clears the account's
							// user and stored credentials, starts SignOutTask and rebuilds the
							// MainActivity drawer; no does nothing.
							new AlertDialog.Builder(getActivity())
									.setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// The credential store is cleared here because the
													// reload after SignOutTask copies the username and
													// password back from it whenever the forum store
													// holds none.
													account.user = null;
													appContext.credentialStore.setUsername(account, null);
													appContext.credentialStore.setPassword(account, null);
													new SignOutTask().execute();
													// Only MainActivity has the drawer to rebuild.
													if (getActivity() instanceof MainActivity) {
														((MainActivity)getActivity()).refreshDrawer();
													}
												}
											})
									.setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}
		}
			
	}
	
	/**
	 * Rebuilt on every load, like AccountCard, and uses the same row layout and tint.
	 */
	public class ForumListCard extends CardWithList
	{
		private List<CardWithList.ListObject> items;

		public ForumListCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			ForumListHeader header = new ForumListHeader(getContext());
			header.setTitle(getString(R.string.forum));
			return header;
		}

		@Override
		protected void initCard() {
			this.setUseEmptyView(false);
		}
		
		@Override
		protected List<CardWithList.ListObject> initChildren() {
			items = new ArrayList<>();
			// people are listed when forum settings are loaded, not disabled, and open to guests or the user is signed in
			if (account.settings != null
					&& !account.isPeopleDisabled()
					&& ((account.settings.guestPeopleAccess != null && account.settings.guestPeopleAccess.equals("1"))
							|| account.isSignedIn())) {
				// For example, with settings loaded, people enabled, guestPeopleAccess "0" and the
				// user signed out, this row is skipped and only Statistics remains.
				ForumListItem row = new ForumListItem(this);
				row.label = getString(R.string.people);
				row.action = "PEOPLE";
				row.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(row);
			}
			// The Statistics row is added unconditionally, so this card always has at least one
			// row.
			ForumListItem row = new ForumListItem(this);
			row.label = getString(R.string.statistics);
			row.action = "STATISTICS";
			row.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(row);
			return items;
		}

		@Override
		public int getChildLayoutId() {
			if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		@Override
		public View setupChildView(CardWithList.ListObject row, View convertView) {
	
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
			TextView value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
	
			ForumListItem r = (ForumListItem) row;
	
			label.setText(r.label);
			value.setText(r.value);
			icon.setImageResource(r.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
	
		}
		
		/**
		 * The title field is used as the icon's image URI, while mTitle supplies the header text;
		 * the two are separate.
		 */
		public class ForumListHeader extends CardHeader
		{
			public String title;
			
			public ForumListHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}
			
			@Override
			public void setupInnerViewElements(View view)
			{
				if (view != null)
				{
					SimpleDraweeView avatarImg = (SimpleDraweeView)view.findViewById(R.id.card_header_ico);
					if (avatarImg != null)
					{
						// An empty title hides the icon completely instead of loading a default
						// image.
						if (TextUtils.isEmpty(title)) {
							avatarImg.setVisibility(View.GONE);
						} else {
							try {
			
									PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder
													.newBuilderWithSource(Uri.parse(title))
													.build());
									builder.setAutoPlayAnimations(false);
									avatarImg.setController(builder
											.setOldController(avatarImg.getController()).build());
								
							} catch (Exception ex) {
								ExceptionLogger.log(ex);
							}
						}
					}
					TextView titleTextView = (TextView)view.findViewById(R.id.card_header_title);
					if (titleTextView != null)
					{
						titleTextView.setText(mTitle);
						if (appContext.theme.colors.PrimaryBgColor.equals("DARK"))
						{
							titleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						}
						else
						{
							titleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}
		
		public class ForumListItem extends CardWithList.DefaultListObject
		{
			public String label;
			public String value;
			public String action;
			public int iconRes;
			
			public ForumListItem(Card parentCard) {
				super(parentCard);
	
				this.setOnItemClickListener(new CardWithList.OnItemClickListener() {
	
					@Override
					public void onItemClick(CardWithList.ListObject row) {
						ForumListItem r = (ForumListItem) row;
	
						if (r.action.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (r.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						}
					}
				});
			}
		}
	}
	
	@Override
	public boolean onClose() {
		 return false;
	}

	@Override
	public boolean onQueryTextChange(String arg0) {
		 return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		 // Opens ForumSearchActivity with the module id and query, then collapses the search item.
		 // Returning true marks the submit as handled, so the SearchView does not run its default
		 // action.
		 Intent intent = new Intent(appContext, ForumSearchActivity.class);
		 intent.putExtra("ARG_MODULE_ID", moduleId);
		 intent.putExtra("ARG_SEARCH_QUERY", query);
		 getActivity().startActivity(intent);
		 searchItem.collapseActionView();
		 return true;
	}
	
	/**
	 * A view animation does not change the view's visibility, so without this listener the bar
	 * would reappear at full opacity once the fade ends.
	 */
	final class HideProgressListener implements Animation.AnimationListener
	{
		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar progressBar)
		{
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}

		@Override
		public void onAnimationStart(Animation animation)
		{

		}
	}
	
	/**
	 * Loads missing account data, then rebuilds both cards whatever loadAccount returned.
	 */
	private final class LoadAccountTask extends BaseAsyncTask {
		@Override
		protected Object doInBackground() {
			return loadAccount();
		}

		@Override
		protected void onPreExecute() {
			// If getView fails, the exception is logged and the load continues without showing the
			// bar.
			try {
				((ProgressBar)getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ExceptionLogger.log(ex);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// Once the fragment is detached, the result is dropped and nothing is built.
			if (!isAdded())
				return;
			
			AccountCard accountCardWithList = new AccountCard(appContext);
			accountCardWithList.init();
			// The first load sets the card; later loads replace the existing card in the same
			// view.
			if (accountCard.getCard() == null)
				accountCard.setCard(accountCardWithList);
			else
				accountCard.replaceCard(accountCardWithList);
			accountCard.setVisibility(View.VISIBLE);
			
			ForumListCard forumListCard = new ForumListCard(appContext);
			forumListCard.init();
			if (forumCard.getCard() == null)
				forumCard.setCard(forumListCard);
			else
				forumCard.replaceCard(forumListCard);
			forumCard.setVisibility(View.VISIBLE);
			
			try {
				// Unlike the card code above, the progress fade is guarded by a null check on the
				// view.
				if (getView() != null) {
					ProgressBar progressBar = ((ProgressBar) getView().findViewById(R.id.progress));
					Animation hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					hideAnimation.setAnimationListener(new HideProgressListener(progressBar));
		
					progressBar.startAnimation(hideAnimation);
				}
			} catch (Exception ex) {
				ExceptionLogger.log(ex);
			}
	
		}

		@Override
		protected void onCancelled() {
		}
		
		/**
		 * Fetches settings only when they are missing, and the profile only when no user is set.
		 * Before fetching the profile, it copies saved credentials into the forum store if the
		 * store holds none.
		 */
		private Boolean loadAccount() {
			try {
	
				if (account.settings == null)
					appContext.forumStore.fetchAccountInfo(moduleId);
				
				if (account.user == null) {
					if (!appContext.forumStore.hasStoredCredentials()) {
						String username = appContext.credentialStore.getUsername(account);
						String password = appContext.credentialStore.getPassword(account);
						appContext.forumStore.storeCredentials(username, password);
					}
					appContext.forumStore.fetchProfile(moduleId);
				}
				// The true/false result reports whether the fetches threw, but onPostExecute does
				// not read it.
				return true;
			} catch (Exception ex) {
				ExceptionLogger.log(ex);
				return false;
			}
		}
	}
	
	/**
	 * Clears the module's stored data and the forum store's username and password, then reloads so
	 * the cards show the signed-out state.
	 */
	private final class SignOutTask extends BaseAsyncTask {
		private boolean cleared;
	
		@Override
		protected void onPreExecute() {
	
		}
	
		@Override
		protected Object doInBackground() {
			cleared = appContext.forumStore.clearAccountData(moduleId);
			ForumStore forumStore = appContext.forumStore;
			forumStore.userName = null;
			forumStore.password = null;
			return null;
		}
	
		@Override
		protected void onPostExecute(Object result) {
			boolean added;
			try {
				// isAdded is wrapped in a try, and any exception it throws is logged and ends the
				// method before the reload.
				added = isAdded();
			} catch (Exception ex) {
				ExceptionLogger.log(ex);
				return;
			}
			if (!added) {
				return;
			}
			// The reload runs with a null user and cleared credentials, so loadAccount fetches the
			// profile again and the account card rebuilds with the sign-in rows.
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}
	
		@Override
		protected void onCancelled() {
		}
	}
}
