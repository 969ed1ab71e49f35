/*
 * Drives the band of wines similar to the user's last scan. loadData picks the newest user vintage
 * from the past 15 days that has a label and no review, then asks LoadSimilarWinesJob for similar
 * vintages. It fills the inherited adapter and posts the show event; with no such row or no
 * results it calls onEmpty instead. The chosen row stays in lastVintage, which newViewHolder reads
 * for the thumbnail, its click target and, through getBandTitle, the title. Subclasses such as
 * LastRatedWineBinder override getBandTitle, getBandType and loadData and reuse the holder and
 * scroll handling.
 */
package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.activities.VintageListAdapter;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.ActivityNavigator;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jobqueue.LoadSimilarWinesJob;
import com.android.vivino.jsonModels.VintageHelper;
import com.squareup.picasso.Picasso;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.adapters.BandHeaderAdapter;
import com.soltator.android.marketsection.events.LoadMoreEvent;
import com.soltator.android.tracking.CoreTracker;
import com.soltator.android.views.ImagePlaceholders;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Binder for similar wines band.
 */
public class SimilarWinesBinder extends BaseBandBinder {

    /**
     * 0 while the last item is out of view, 1 after LoadMoreEvent(false), 2 after
     * LoadMoreEvent(true). After that nothing is posted until the user scrolls away from the end.
     */
    private int scrollState = 0;

    /**
     * Package-private so a subclass's loadData can set it. It is read when holders are created and
     * again when the thumbnail is clicked.
     */
    UserVintage lastVintage;

    public SimilarWinesBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter viewTypeManager,
                              Activity activity, FragmentManager fragmentManager) {
        super(viewTypeManager);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return createSimilarWinesViewHolder(parent);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // newViewHolder here creates a SimilarWinesViewHolder. A subclass that overrides
        // newViewHolder must keep that type, or this cast fails.
        bindSimilarWines((SimilarWinesViewHolder) holder);
    }

    @Override
    public synchronized void loadData(MarketSection marketSection) throws IOException {
        setMarketSection(marketSection);

        QueryBuilder<UserVintage> qb = DaoSession.userVintageDao.queryBuilder();

        // The conditions are combined with AND: created within 15 days (now minus 1,296,000,000
        // ms), no Review_id and a non-null Label_id.
        qb.where(UserVintageDao.Properties.Created_at
                        .gt(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15)),
                UserVintageDao.Properties.Review_id.isNull(), UserVintageDao.Properties.Label_id.isNotNull());
        qb.orderDesc(UserVintageDao.Properties.Id);

        lastVintage = qb.limit(1).build().unique();

        // The added getLocal_review test also ends the load when a review is found for the row.
        if (lastVintage == null || lastVintage.getVintage_id() == null
                || lastVintage.getLocal_review() != null) {
            onEmpty();
            return;
        }

        LoadSimilarWinesJob job = new LoadSimilarWinesJob(lastVintage.getVintage_id());

        // An IOException from the job is dropped. The band then rests on similarVintages, and an
        // empty list ends in onEmpty.
        try {
            job.runJob();
        } catch (IOException ignored) {
        }

        List<Vintage> vintages = job.similarVintages;

        if (vintages.isEmpty()) {
            onEmpty();
            return;
        }

        loadVintages(vintages, activity, fragmentManager,
                CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, WineShowHelper.MARKET);

        adapter.loaded = true;
        setVintages(vintages);

        MainApplication.getInstance()
                .trackEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND.eventId, "Band type",
                        getBandType(), "Position of the band", getBandPosition(0), "Layout",
                        getLayoutName(adapter));
        onLoaded();
    }

    @Override
    public VintageListAdapter createHeaderAdapter() {
        return new BandHeaderAdapter(activity, getBandType(),
                CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, WineShowHelper.MARKET,
                fragmentManager);
    }

    /**
     * Default title; LastRatedWineBinder overrides it with text naming the liked wine.
     */
    protected String getBandTitle() {
        return activity.getString(R.string.similar_to_the_last_one_you_scanned);
    }

    /**
     * Gives subclasses the host activity for reading resources.
     */
    protected final Context getHostContext() {
        return activity;
    }

    /**
     * Sent as the band type in the show event and used as the header adapter's label.
     */
    public String getBandType() {
        return "Similar wines to last scanned";
    }


    public SimilarWinesViewHolder createSimilarWinesViewHolder(ViewGroup parent) {
        final SimilarWinesViewHolder holder = new SimilarWinesViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.market_similar_wines, parent, false));

        holder.similarWinesList.setAdapter(adapter);
        // The title is read once, here, so it reflects lastVintage at the moment the holder is
        // made. A holder created before loadData gets the default text, or an empty one in
        // LastRatedWineBinder.
        holder.titleView.setText(getBandTitle());

        // Thumbnail and click listener are set only when there is a wine image. The listener is
        // added even when no variation URL can be built from it.
        if (lastVintage != null && lastVintage.getWineImage() != null) {
            Uri url = VintageHelper.getVariationImage(lastVintage.getWineImage());

            if (url != null) {
                com.squareup.picasso.RequestCreator request =
                        Picasso.get().load(url).placeholder(R.drawable.thumbnail_placeholder);
                request.fit();
                request.transform(ImagePlaceholders.thumbnail).into(holder.thumbnail, null);
            }
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // lastVintage is read at click time, so a later loadData changes which vintage
                    // opens.
                    ActivityNavigator.openVintageDetails(activity, lastVintage, holder.thumbnail,
                            WineShowHelper.MARKET);
                }
            });
        }

        holder.similarWinesList.setNestedScrollingEnabled(false);
        holder.similarWinesList.setHasFixedSize(true);
        holder.similarWinesList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a settled list counts; a null adapter is ignored.
                if (adapter == null || newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                // The cast needs a LinearLayoutManager from the layout. With 8 items the test is
                // last visible position == 7; an empty adapter makes both sides -1.
                if (((LinearLayoutManager) holder.similarWinesList.getLayoutManager()).findLastVisibleItemPosition() ==
                        adapter.getItemCount() - 1) {

                    if (scrollState == 0) {

                        EventBus.getDefault().post(new LoadMoreEvent(false));

                        scrollState = 1;
                    } else if (scrollState == 1) {

                        EventBus.getDefault().post(new LoadMoreEvent(true));

                        scrollState = 2;
                    }

                } else {
                    // Scrolling away from the end resets the counter, so the next arrival posts
                    // LoadMoreEvent(false) again.
                    scrollState = 0;
                }
            }
        });

        return holder;
    }

    /**
     * Per-bind hook called from bindViewHolder. It is empty here, so a bind leaves the holder as
     * createSimilarWinesViewHolder set it up.
     */
    public void bindSimilarWines(SimilarWinesViewHolder holder) {
    }

    /**
     * ViewHolder for similar wines band.
     */
    public static final class SimilarWinesViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView titleView;
        public RecyclerView similarWinesList;
        public ImageView ratedImage;

        public SimilarWinesViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail_image);
            titleView = (TextView) view.findViewById(R.id.similar_wine_title);
            similarWinesList = (RecyclerView) view.findViewById(R.id.similar_wines);
            // Looked up through itemView with an id from the views module's R class; nothing in
            // this file sets it.
            ratedImage =
                    (ImageView) this.itemView.findViewById(com.soltator.android.views.R.id.market_rated_image);
        }
    }
}
