/*
 * Builds a band of one merchant's wines that match the current user's well-rated wine styles, as
 * stored in the local database. loadData picks up to five such styles and sends their ids, plus a
 * price range from the currency options when there is one, to a merchant wines job. It then
 * filters the result, fills the binder's adapter and reports either onLoaded or onEmpty.
 * newViewHolder gives every holder's inner list that single adapter. bindViewHolder sets the title
 * and thumbnail and installs a scroll listener that posts LoadMoreEvent on the default EventBus,
 * stepping through the shared scrollStage field.
 */
package com.soltator.android.marketsection.binders.cart;

import com.android.vivino.retrofit.ApiClient;
import android.app.Activity;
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
import com.android.vivino.databasemanager.vivinomodels.UserWineStyle;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyleDao;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jobqueue.LoadExplorerMerchantWinesJob;
import com.android.vivino.restmanager.vivinomodels.PriceRange;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.adapters.BandHeaderAdapter;
import com.soltator.android.marketsection.binders.BaseBinder;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.soltator.android.marketsection.events.LoadMoreEvent;
import com.soltator.android.tracking.CoreTracker;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopPicksBinder
  extends BaseBinder
{
  /**
   * The merchant whose wines are requested; it is also set as the adapter's band id.
   */
  private final long merchantId;
  /**
   * Holds 0 until the list first rests on its last item, 1 after LoadMoreEvent(false) is posted
   * and 2 after LoadMoreEvent(true); at 2 nothing more is posted until the list leaves its end.
   * One field serves every holder this binder binds.
   */
  int scrollStage = 0;
  private int eventType;
  private WineShowHelper wineShowHelper;
  
  /**
   * The activity and fragment manager go into inherited fields; eventType and wineShowHelper are
   * passed on to loadVintages and the header adapter.
   */
  public TopPicksBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager, long merchantId, int eventType, WineShowHelper wineShowHelper)
  {
    super(dataBindAdapter);
    this.activity = activity;
    this.fragmentManager = fragmentManager;
    this.merchantId = merchantId;
    this.eventType = eventType;
    this.wineShowHelper = wineShowHelper;
  }
  
  /**
   * Every return path ends in exactly one call to onLoaded or onEmpty, so the section always
   * learns whether this band has content.
   */
  @Override
  public final void loadData(MarketSection marketSection)
  {
    setMarketSection(marketSection);
    LoadExplorerMerchantWinesJob loadWinesJob = new LoadExplorerMerchantWinesJob(this.merchantId);
    loadWinesJob.setPagination(50, 3);
    // Picks the current user's rows with a non-null, non-zero style, more than three ratings and
    // an average above 3.8, capped at five. For example, a style rated 4 times at 4.0 qualifies,
    // while one rated 3 times at 4.5 does not.
    List<UserWineStyle> userWineStyles = DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.User_id.eq(ApiClient.getInstance().getUserId()), UserWineStyleDao.Properties.Style_id.notEq(0), UserWineStyleDao.Properties.Style_id.isNotNull(), UserWineStyleDao.Properties.Ratings_count.gt(3), UserWineStyleDao.Properties.Ratings_average.gt(3.8F)).limit(5).build().list();
    // With no qualifying style, no request is made and the band is reported empty.
    if (!userWineStyles.isEmpty())
    {
      // Style ids are kept in the order the query returned them.
      ArrayList<Long> userStyleIds = new ArrayList<>();
      Iterator<UserWineStyle> styleIterator = userWineStyles.iterator();
      while (styleIterator.hasNext()) {
        userStyleIds.add(Long.valueOf(styleIterator.next().getStyle_id()));
      }
      loadWinesJob.styleIds = userStyleIds;
      // The job gets a range only when one exists; otherwise no price range is set on it here.
      PriceRange priceRange = CurrencyOptions.getPriceRange(true);
      if (priceRange != null) {
        loadWinesJob.setPriceRange(priceRange);
      }
      try
      {
        // The vintages and prices are read right after this call, so the request completes before
        // runJob returns.
        loadWinesJob.runJob();
        // A null or empty filtered list ends in onEmpty below.
        List<Vintage> filteredVintages = filterVintages(loadWinesJob.vintages);
        if ((filteredVintages != null) && (!filteredVintages.isEmpty()))
        {
          loadVintages(filteredVintages, this.activity, this.fragmentManager, this.eventType, this.wineShowHelper);
          // The same band type literal is used in the tracking event below and in createHeaderAdapter.
          this.adapter.bandType = "Top picks for you";
          this.adapter.setCheckoutPrices(loadWinesJob.pricesByVintageId);
          this.adapter.setBandId(this.merchantId);
          this.adapter.setCheckoutPrices(loadWinesJob.pricesByVintageId);
          // Reports that the band was shown, along with the layout name of the filled adapter.
          MarketEvents.postEvent(CoreTracker.TrackingEvent.MERCHANT_STOREFRONT_SHOW_BAND, "Band type", "Top picks for you", "Layout", getLayoutName(this.adapter));
          onLoaded();
          return;
        }
        onEmpty();
        return;
      }
      catch (IOException e)
      {
        // A failed request is reported as an empty band and is not rethrown.
        onEmpty();
        return;
      }
    }
    onEmpty();
  }
  
  @Override
  protected final VintageListAdapter createHeaderAdapter()
  {
    // The header carries the same band title literal as the tracking event.
    return new BandHeaderAdapter(this.activity, "Top picks for you", this.eventType, this.wineShowHelper, this.fragmentManager);
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    // The cast assumes the holder was made by newViewHolder.
    final TopPicksViewHolder topPicksViewHolder = (TopPicksViewHolder)viewHolder;
    topPicksViewHolder.titleText.setText(this.activity.getString(R.string.top_picks_for_you));
    topPicksViewHolder.thumbnailImage.setImageResource(R.drawable.market_section_toppicks);
    // The rated badge never shows in this band.
    topPicksViewHolder.ratedImage.setVisibility(View.GONE);
    // Asks for more wines the first two times the list comes to rest on its last item; one
    // listener per holder, however often it is bound.
    topPicksViewHolder.similarWines.clearOnScrollListeners();
    topPicksViewHolder.similarWines.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
      {
        // The dragging and settling states are ignored.
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
        {
          // Partly visible items count, so with 50 items, resting with position 49 in view counts
          // as the end. The cast assumes the inflated list uses a LinearLayoutManager.
          if (((LinearLayoutManager)topPicksViewHolder.similarWines.getLayoutManager()).findLastVisibleItemPosition() == TopPicksBinder.this.adapter.getItemCount() - 1)
          {
            if (TopPicksBinder.this.scrollStage == 0)
            {
              EventBus.getDefault().post(new LoadMoreEvent(false));
              TopPicksBinder.this.scrollStage = 1;
              return;
            }
            if (TopPicksBinder.this.scrollStage == 1)
            {
              EventBus.getDefault().post(new LoadMoreEvent(true));
              TopPicksBinder.this.scrollStage = 2;
              return;
            }
          }
          else
          {
            // Leaving the end resets the stage, so the two-step sequence can run again.
            TopPicksBinder.this.scrollStage = 0;
          }
        }
      }
    });
    // Refreshes the holder with the vintages the adapter currently holds.
    setVintages(this.adapter, this.adapter.vintages);
  }
  
  @Override
  public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent)
  {
    // Reuses the shared market_similar_wines layout.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_similar_wines, parent, false);
    TopPicksViewHolder topPicksViewHolder = new TopPicksViewHolder(view);
    // Every holder shares the binder's single adapter, so they all show the same vintages.
    topPicksViewHolder.similarWines.setAdapter(this.adapter);
    topPicksViewHolder.similarWines.setNestedScrollingEnabled(false);
    topPicksViewHolder.similarWines.setHasFixedSize(true);
    return topPicksViewHolder;
  }
  
  /**
   * Caches the views of one inflated row. ratedImage is looked up through the views module's R
   * class.
   */
  static final class TopPicksViewHolder
    extends RecyclerView.ViewHolder
  {
    ImageView ratedImage;
    RecyclerView similarWines;
    ImageView thumbnailImage;
    TextView titleText;
    
    TopPicksViewHolder(View itemView)
    {
      super(itemView);
      this.thumbnailImage = ((ImageView)itemView.findViewById(R.id.thumbnail_image));
      this.titleText = ((TextView)itemView.findViewById(R.id.similar_wine_title));
      this.similarWines = ((RecyclerView)itemView.findViewById(R.id.similar_wines));
      this.ratedImage = ((ImageView)this.itemView.findViewById(com.soltator.android.views.R.id.market_rated_image));
    }
  }
}
