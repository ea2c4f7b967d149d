/*
 * Shows a forum module's statistics as a themed card listing one labeled row per available count,
 * loading the numbers on a background task. The module id comes from the fragment arguments in
 * onActivityCreated; that same step starts LoadStatisticsTask, which asks the application's forum
 * store for the statistics (fetching account info first when the cached account has no settings).
 * When the task finishes, the result is either turned into key/value entries for a StatisticsCard
 * or replaced by an empty view and, if present, a toast with the store's error message. The
 * refresh menu item and an activity result with request code 111 both start the load again, and a
 * progress bar is shown during each load and faded out afterwards.
 */
package com.wellaren.forum.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.KeyValueItem;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.helper.ColorUtils;
import com.wellaren.helper.ExceptionLogger;
import com.wellaren.manager.ForumStore;
import com.wellaren.util.BaseAsyncTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.free.cooking.recipes.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Final fragment whose state is set up across onCreate (application context) and onActivityCreated
 * (module id, account, views), so the task must not run before both.
 */
public final class ForumStatisticsFragment extends Fragment {
    /**
     * Module id read from the "ARG_MODULE_ID" argument and passed to every forum store call.
     */
    protected long moduleId;
    protected ApplicationContext appContext;

    /**
     * Cached account for the module; fetchStats reads its settings, so it must be non-null by the
     * time the task runs.
     */
    private ForumAccount forumData = null;
    /**
     * Last task started, kept so the refresh item can tell whether a load is still running.
     */
    private LoadStatisticsTask loadTask;
    /**
     * The card and the empty view are toggled as a pair, so at most one of them is visible after a
     * load.
     */
    private CardViewNative statsCard;
    private TextView emptyView;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called and the refresh item
        // does not appear.
        setHasOptionsMenu(true);
        this.appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view;

        // Picks the dark or light layout from the theme's primary background; any value other than
        // exactly "DARK" gets the light layout.
        if (this.appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
            view = inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            view = inflater.inflate(R.layout.forum_statistics_light, null);
        }

        return view;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read here rather than in onCreate, so the arguments must be set before the fragment
        // reaches this stage.
        this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        this.forumData = this.appContext.forumStore.getAccount(this.moduleId);
        // Looked up through the activity, so this relies on the fragment's layout already being
        // part of the activity's view hierarchy.
        this.statsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        // Both views start hidden; onPostExecute decides which one to show.
        this.statsCard.setVisibility(View.GONE);
        this.emptyView = (TextView) getActivity().findViewById(R.id.empty);
        this.emptyView.setVisibility(View.GONE);

        this.loadTask = new LoadStatisticsTask();
        this.loadTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        try {
            final MenuItem item = menu.findItem(R.id.menu_refresh);
            // The icon colour follows the contrast colour of the action bar background; a colour
            // string Color.parseColor cannot read throws, and the catch below leaves the menu's
            // default icon in place.
            final int color = ColorUtils.getContrastColor(Color.parseColor(this.appContext.theme.colors.ActionBarBgColor));
            if (color == Color.WHITE) {
                item.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                item.setIcon(R.drawable.ic_refresh_black_24dp);
            }

        } catch (final Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A new load starts only when no task exists or the previous one is finished, so
                // repeated taps while loading are ignored.
                if (this.loadTask == null || this.loadTask.status == BaseAsyncTask.Status.FINISHED) {
                    this.loadTask = new LoadStatisticsTask();
                    this.loadTask.execute();
                }
            default:
                break;
        }

        // Every item, refresh included, is also passed to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 111 reloads; this path starts a new task without checking the previous
        // task's status.
        if (requestCode == 111) {
            this.loadTask = new LoadStatisticsTask();
            this.loadTask.execute();
        }
    }

    /**
     * Runs fetchStats off the main thread and updates the card, empty view and progress bar from
     * the result.
     */
    private final class LoadStatisticsTask extends BaseAsyncTask {
        @Override
        protected final void onPreExecute() {
            try {
                // getView() can be null if the view is gone; the resulting exception is logged
                // instead of crashing.
                final ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (final Exception ex) {
                ExceptionLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            return this.fetchStats();
        }

        @Override
        protected final void onPostExecute(final Object result) {
            // The result is null when fetchStats caught an exception; that case falls into the
            // failure branch below.
            final ForumStore.ResultWrapper<ForumStatistics> resultWrapper = (ForumStore.ResultWrapper<ForumStatistics>) result;
            // Once the fragment is detached, getString and getActivity would fail, so the result
            // is dropped.
            if (!isAdded()) {
                return;
            }

            if (resultWrapper != null && resultWrapper.success && resultWrapper.data != null) {
                // Default-locale format, so counts get grouping separators, e.g. 12345 becomes
                // "12,345" in an English locale.
                final DecimalFormat df = new DecimalFormat();
                final List<KeyValueItem> entries = new ArrayList<KeyValueItem>();

                // Each statistic is optional; a null field simply produces no row, so the rows
                // keep this fixed order with gaps skipped.
                if (resultWrapper.data.totalThreads != null) {
                    // Threads
                    final KeyValueItem keyValueItem = new KeyValueItem();
                    keyValueItem.key = getString(R.string.total_threads);
                    keyValueItem.value = df.format(resultWrapper.data.totalThreads);
                    entries.add(keyValueItem);
                }

                if (resultWrapper.data.totalPosts != null) {
                    // Posts
                    final KeyValueItem keyValueItem = new KeyValueItem();
                    keyValueItem.key = getString(R.string.total_posts);
                    keyValueItem.value = df.format(resultWrapper.data.totalPosts);
                    entries.add(keyValueItem);
                }

                if (resultWrapper.data.totalMembers != null) {
                    // Members
                    final KeyValueItem keyValueItem = new KeyValueItem();
                    keyValueItem.key = getString(R.string.total_members);
                    keyValueItem.value = df.format(resultWrapper.data.totalMembers);
                    entries.add(keyValueItem);
                }

                if (resultWrapper.data.activeMembers != null) {
                    // Active members
                    final KeyValueItem keyValueItem = new KeyValueItem();
                    keyValueItem.key = getString(R.string.active_members);
                    keyValueItem.value = df.format(resultWrapper.data.activeMembers);
                    entries.add(keyValueItem);
                }

                if (resultWrapper.data.totalOnline != null) {
                    // Online members
                    final KeyValueItem keyValueItem = new KeyValueItem();
                    keyValueItem.key = getString(R.string.total_online);
                    keyValueItem.value = df.format(resultWrapper.data.totalOnline);
                    entries.add(keyValueItem);
                }

                if (resultWrapper.data.guestOnline != null) {
                    // Guests
                    final KeyValueItem keyValueItem = new KeyValueItem();
                    keyValueItem.key = getString(R.string.guest_online);
                    keyValueItem.value = df.format(resultWrapper.data.guestOnline);
                    entries.add(keyValueItem);
                }

                // A successful result with every field null still counts as empty and shows the
                // empty view.
                if (entries.size() > 0) {
                    final StatisticsCard statisticsCard = new StatisticsCard(appContext);
                    statisticsCard.entries = entries;
                    statisticsCard.init();
                    // The first load attaches the card; later loads replace the one already shown.
                    if (statsCard.getCard() == null) {
                        statsCard.setCard(statisticsCard);
                    } else {
                        statsCard.replaceCard(statisticsCard);
                    }

                    statsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                } else {
                    statsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                // Failure or missing data: the empty view is shown whether or not an error message
                // exists.
                statsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                // The toast appears only for a non-empty error message, so a null result (caught
                // exception) fails silently apart from the log entry.
                if (resultWrapper != null && resultWrapper.errorMessage != null && resultWrapper.errorMessage.length() > 0) {
                    final String error = resultWrapper.errorMessage;
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                }
            }

            try {
                // The progress bar is hidden by a fade-out whose listener sets it to GONE at the
                // end.
                if (getView() != null) {
                    final ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                    final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                    anim.setAnimationListener(new ProgressHideListener(progress));
                    progress.startAnimation(anim);
                }
            } catch (final Exception ex) {
                ExceptionLogger.log(ex);
            }
        }

        @Override
        protected final void onCancelled() {
        }

        /**
         * Fetches account info first when the cached account has no settings, then reads the
         * statistics; any exception is logged and turned into a null result.
         */
        private ForumStore.ResultWrapper<ForumStatistics> fetchStats() {
            try {
                // The fetch updates the store, not forumData, so this check can pass on every load
                // while the cached object keeps null settings.
                if (forumData.settings == null) {
                    appContext.forumStore.fetchAccountInfo(moduleId);
                }

                return appContext.forumStore.getStatistics(moduleId);
            } catch (final Exception e) {
                ExceptionLogger.log(e);
            }

            return null;
        }
    }

    /**
     * View animations do not change visibility, so without setting GONE at the end the faded bar
     * would reappear once the animation finishes.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(final ProgressBar progress) {
            this.progressBar = progress;
        }

        @Override
        public final void onAnimationEnd(final Animation animation) {
            this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public final void onAnimationRepeat(final Animation animation) {
        }

        @Override
        public final void onAnimationStart(final Animation animation) {
        }
    }

    /**
     * Card listing the statistics; entries must be assigned before init(), as the task does,
     * because initChildren iterates it.
     */
    public final class StatisticsCard extends CardWithList
    {
        List<KeyValueItem> entries;
        private List<CardWithList.ListObject> rows;

        public StatisticsCard(final Context context)
        {
            super(context);
        }

        @Override
        protected final CardHeader initCardHeader()
        {
            final StatisticsHeader header = new StatisticsHeader(this.getContext());
            header.setTitle(getString(R.string.statistics));

            return header;
        }

        @Override
        protected final void initCard()
        {
            // The card is only built when there is at least one entry, so the library's empty view
            // is not needed.
            this.setUseEmptyView(false);
        }

        @Override
        protected final List<CardWithList.ListObject> initChildren()
        {
            // One row per entry, in entry order, all sharing the same icon.
            this.rows = new ArrayList<CardWithList.ListObject>();

            for (final KeyValueItem entry : this.entries) {
                final StatisticsRow row = new StatisticsRow(this);
                row.label = entry.key;
                row.value = entry.value;
                row.iconRes = R.drawable.ic_view_list_grey600_18dp;
                this.rows.add(row);
            }

            return this.rows;
        }

        @Override
        public final int getChildLayoutId() {
            // Row layout follows the same "DARK" test as the fragment layout.
            if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        /**
         * Row holding its label, value and icon; clicking it toasts the full value.
         */
        public final class StatisticsRow extends CardWithList.DefaultListObject
        {
            public int iconRes;
            public String label;
            public String value;

            public StatisticsRow(final Card card)
            {
                super(card);
                this.setOnItemClickListener(new CardWithList.OnItemClickListener()
                {
                    @Override
                    public final void onItemClick(final CardWithList.ListObject object)
                    {
                        final StatisticsRow row = (StatisticsRow) object;

                        // Shows the whole value, which setupChildView may have shortened.
                        Toast.makeText(appContext, row.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        public final View setupChildView(final CardWithList.ListObject object, final View view)
        {
            final TextView text1 = (TextView) view.findViewById(R.id.row_label);
            final TextView text2 = (TextView) view.findViewById(R.id.row_value);
            final ImageView icon = (ImageView) view.findViewById(R.id.icon);

            final StatisticsRow row = (StatisticsRow) object;

            text1.setText(row.label);
            // Values over 20 characters are cut to 19 plus "...", e.g. a 25-character value shows
            // as 22 characters; one of exactly 20 is shown whole.
            if (row.value.length() > 20) {
                text2.setText(row.value.substring(0, 19) + "...");
            } else {
                text2.setText(row.value);
            }

            icon.setImageResource(row.iconRes);
            // Every row icon gets the same semi-transparent blue tint, regardless of theme.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }

        /**
         * Header using its own layout; shows an optional icon from iconUrl and the title set by
         * initCardHeader.
         */
        public final class StatisticsHeader extends CardHeader
        {
            public String iconUrl;

            public StatisticsHeader(final Context context)
            {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void setupInnerViewElements(final View view)
            {
                // Nothing to bind without a view.
                if (view == null)
                {
                    return;
                }

                final SimpleDraweeView cardIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                if (cardIcon != null)
                {
                    // A null or empty iconUrl hides the icon view instead of loading an image.
                    final boolean hasIcon = !TextUtils.isEmpty(this.iconUrl);
                    if (hasIcon == false)
                    {
                        cardIcon.setVisibility(View.GONE);
                    }
                    else
                    {
                        try {
                            final PipelineDraweeControllerBuilder controller = (Fresco
                                    .newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build()));
                            controller
                                    .setAutoPlayAnimations(false);
                            // Passing the old controller lets Fresco reuse it when the header view
                            // is bound again.
                            cardIcon.setController(
                                    controller
                                            .setOldController(cardIcon.getController())
                                            .build());

                        } catch (final Exception ex) {
                            ExceptionLogger.log(ex);
                        }
                    }
                }

                final TextView title = (TextView) view.findViewById(R.id.card_header_title);
                if (title != null)
                {
                    // mTitle is the value given to setTitle in initCardHeader; its colour then
                    // follows the theme's dark or light title colour.
                    title.setText(mTitle);

                    if (appContext.theme.colors.PrimaryBgColor.equals("DARK")) {
                        title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    } else {
                        title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
        }
    }
}
