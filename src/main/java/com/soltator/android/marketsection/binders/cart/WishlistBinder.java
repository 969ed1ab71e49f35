/*
 * Builds a band of one merchant's wines drawn from the vintages wishlisted in the local database.
 * loadData sends the ids of the first 500 wishlisted vintages to a merchant wines job, filters the
 * result and fills the adapter with ratings hidden. It then reports either onLoaded or onEmpty.
 * Holders reuse SimilarWinesBinder's view holder and the market_similar_wines layout, all sharing
 * one adapter. bindHolder sets the title and thumbnail and installs the same two-step
 * LoadMoreEvent scroll listener, driven by the scrollStage field.
 */
package com.soltator.android.marketsection.binders.cart;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.activities.VintageListAdapter;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jobqueue.LoadExplorerMerchantWinesJob;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.adapters.MarketBandAdapter;
import com.soltator.android.marketsection.binders.SimilarWinesBinder;
import com.soltator.android.marketsection.binders.WineBandBinder;
import com.soltator.android.marketsection.events.LoadMoreEvent;
import com.soltator.android.tracking.CoreTracker;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WishlistBinder
  extends WineBandBinder
{
  private final long merchantId;
  /**
   * Holds 0 until the list rests on its last item, 1 after LoadMoreEvent(false) and 2 after
   * LoadMoreEvent(true); it drops back to 0 when the list leaves its end. One field serves every
   * bound holder.
   */
  private int scrollStage = 0;
  private int eventType;
  private WineShowHelper wineShowHelper;
  
  public WishlistBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager, long merchantId, int eventType, WineShowHelper wineShowHelper)
  {
    super(dataBindAdapter, activity, fragmentManager);
    this.merchantId = merchantId;
    this.eventType = eventType;
    this.wineShowHelper = wineShowHelper;
  }
  
  /**
   * Only attaches the adapter; nested scrolling and fixed size are set in bindHolder on every
   * bind.
   */
  public final SimilarWinesBinder.SimilarWinesViewHolder createViewHolder(ViewGroup parent)
  {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_similar_wines, parent, false);
    SimilarWinesBinder.SimilarWinesViewHolder viewHolder = new SimilarWinesBinder.SimilarWinesViewHolder(itemView);
    viewHolder.similarWinesList.setAdapter(this.adapter);
    return viewHolder;
  }
  
  @Override
  protected final VintageListAdapter createHeaderAdapter()
  {
    return new MarketBandAdapter(this.activity, this.fragmentManager, "From your wishlist", this.eventType, this.wineShowHelper);
  }
  
  @Override
  public final void loadData(MarketSection marketSection)
  {
    setMarketSection(marketSection);
    // Takes every row whose Wishlisted_at is set, in the order the query returns them.
    List<UserVintage> wishlistedVintages = DaoSession.userVintageDao.queryBuilder().where(UserVintageDao.Properties.Wishlisted_at.isNotNull()).build().list();
    if ((wishlistedVintages != null) && (!wishlistedVintages.isEmpty()))
    {
      ArrayList<Long> vintageIds = new ArrayList<>();
      int i = 0;
      // Caps the request at 500 ids; for example, 620 wishlisted rows send only the first 500,
      // while 30 rows send all 30.
      while ((i < wishlistedVintages.size()) && (i < 500))
      {
        vintageIds.add(wishlistedVintages.get(i).getVintage_id());
        i += 1;
      }
      LoadExplorerMerchantWinesJob loadWinesJob = new LoadExplorerMerchantWinesJob(this.merchantId);
      // Unlike the top picks band, no price range from the currency options is applied here.
      loadWinesJob.setPriceBounds(null, null);
      loadWinesJob.filterIds = vintageIds;
      loadWinesJob.setPagination(50, 1);
      try
      {
        loadWinesJob.runJob();
        List<Vintage> filteredVintages = filterVintages(loadWinesJob.vintages);
        if ((filteredVintages != null) && (!filteredVintages.isEmpty()))
        {
          // The settings below are applied only once the filtered list has vintages.
          loadVintages(filteredVintages, this.activity, this.fragmentManager, this.eventType, this.wineShowHelper);
          this.adapter.bandType = "From your wishlist";
          // Ratings are hidden for the wines in this band.
          this.adapter.setShowRatings(false);
          this.adapter.setBandId(this.merchantId);
          this.adapter.setCheckoutPrices(loadWinesJob.pricesByVintageId);
          MarketEvents.postEvent(CoreTracker.TrackingEvent.MERCHANT_STOREFRONT_SHOW_BAND, "Band type", "From your wishlist", "Layout", getLayoutName(this.adapter));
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
  public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    // The cast assumes the holder came from newViewHolder.
    bindHolder((SimilarWinesBinder.SimilarWinesViewHolder)viewHolder);
  }
  
  @Override
  public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent)
  {
    return createViewHolder(parent);
  }
  
  public final void bindHolder(final SimilarWinesBinder.SimilarWinesViewHolder similarWinesViewHolder)
  {
    // The title comes from the inherited getTitle.
    similarWinesViewHolder.titleView.setText(getTitle());
    similarWinesViewHolder.thumbnail.setImageResource(R.drawable.market_section_wishlisted);
    // The rated badge never shows in this band.
    similarWinesViewHolder.ratedImage.setVisibility(View.GONE);
    similarWinesViewHolder.similarWinesList.setNestedScrollingEnabled(false);
    similarWinesViewHolder.similarWinesList.setHasFixedSize(true);
    // Asks for more wines the first two times the list comes to rest on its last item; one
    // listener per holder, however often it is bound.
    similarWinesViewHolder.similarWinesList.clearOnScrollListeners();
    similarWinesViewHolder.similarWinesList.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
      {
        // Scroll events are ignored while the adapter is null or the list is not idle.
        if ((WishlistBinder.this.adapter != null) && (newState == RecyclerView.SCROLL_STATE_IDLE))
        {
          // Partly visible items count, so with 50 items, resting with position 49 in view counts
          // as the end. The cast assumes the list uses a LinearLayoutManager.
          if (((LinearLayoutManager)similarWinesViewHolder.similarWinesList.getLayoutManager()).findLastVisibleItemPosition() == WishlistBinder.this.adapter.getItemCount() - 1)
          {
            if (WishlistBinder.this.scrollStage == 0)
            {
              EventBus.getDefault().post(new LoadMoreEvent(false));
              WishlistBinder.this.scrollStage = 1;
              return;
            }
            if (WishlistBinder.this.scrollStage == 1)
            {
              EventBus.getDefault().post(new LoadMoreEvent(true));
              WishlistBinder.this.scrollStage = 2;
              return;
            }
          }
          else
          {
            // Leaving the end resets the stage, so the two load-more posts can happen again.
            WishlistBinder.this.scrollStage = 0;
          }
        }
      }
    });
  }
}
