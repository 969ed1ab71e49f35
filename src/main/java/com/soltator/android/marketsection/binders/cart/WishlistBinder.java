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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Band of merchant wines the user has wishlisted, titled "From your wishlist", with ratings
 * hidden.
 */
public class WishlistBinder
  extends WineBandBinder
{
  private static final String TAG = "o";
  private final long bandId;
  /**
   * 0 means no load-more has been sent during the current stop at the list's end; 1 and 2 count
   * the requests sent. A scroll that stops elsewhere resets it to 0.
   */
  private int scrollStage = 0;
  private int resultLimit;
  private WineShowHelper wineShowHelper;
  
  public WishlistBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter paramViewTypeManager, Activity paramActivity, FragmentManager paramFragmentManager, long paramLong, int paramInt, WineShowHelper paramWineShowHelper)
  {
    super(paramViewTypeManager, paramActivity, paramFragmentManager);
    this.bandId = paramLong;
    this.resultLimit = paramInt;
    this.wineShowHelper = paramWineShowHelper;
  }
  
  /**
   * Each holder gets the binder's single adapter. Nested scrolling and fixed size are set later in
   * bindHolder.
   */
  public final SimilarWinesBinder.SimilarWinesViewHolder createViewHolder(ViewGroup paramViewGroup)
  {
    View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.market_similar_wines, paramViewGroup, false);
    SimilarWinesBinder.SimilarWinesViewHolder localViewHolder = new SimilarWinesBinder.SimilarWinesViewHolder(localView);
    localViewHolder.similarWinesList.setAdapter(this.adapter);
    return localViewHolder;
  }
  
  @Override
  protected final VintageListAdapter createHeaderAdapter()
  {
    return new MarketBandAdapter(this.activity, this.fragmentManager, "From your wishlist", this.resultLimit, this.wineShowHelper);
  }
  
  @Override
  public final void loadData(MarketSection paramMarketSection)
  {
    setMarketSection(paramMarketSection);
    // Reads local UserVintage rows with a condition on Wishlisted_at.
    List<UserVintage> localObject = DaoSession.userVintageDao.queryBuilder().where(UserVintageDao.Properties.Wishlisted_at.isNotNull(), new org.greenrobot.greendao.query.WhereCondition[0]).build().list();
    if ((localObject != null) && (!localObject.isEmpty()))
    {
      ArrayList<Long> localArrayList = new ArrayList<>();
      int i2 = 0;
      // At most 500 vintage ids go into filterIds. With 620 matching rows, only the first 500 in
      // query order are sent, and the rest never reach the band.
      while ((i2 < localObject.size()) && (i2 < 500))
      {
        localArrayList.add(localObject.get(i2).getVintage_id());
        i2 += 1;
      }
      LoadExplorerMerchantWinesJob localLoadExplorerMerchantWinesJob = new LoadExplorerMerchantWinesJob(this.bandId);
      // Both price bounds are null and PriceFilter is never read, so this band ignores the saved
      // price filter.
      localLoadExplorerMerchantWinesJob.setPriceBounds(null, null);
      localLoadExplorerMerchantWinesJob.filterIds = localArrayList;
      localLoadExplorerMerchantWinesJob.setPagination(50, 1);
      // A failed request (IOException) hides the band the same way an empty result does.
      try
      {
        localLoadExplorerMerchantWinesJob.run2();
        // filterVintages runs before the empty check, so a page whose vintages are all filtered
        // out also counts as no data.
        List<Vintage> localVintages = filterVintages(localLoadExplorerMerchantWinesJob.vintages);
        if ((localVintages != null) && (!localVintages.isEmpty()))
        {
          loadVintages(localVintages, this.activity, this.fragmentManager, this.resultLimit, this.wineShowHelper);
          this.adapter.bandType = "From your wishlist";
          this.adapter.setShowRatings(false);
          this.adapter.setBandId(Long.valueOf(this.bandId));
          this.adapter.setCheckoutPrices(localLoadExplorerMerchantWinesJob.pricesByVintageId);
          MarketEvents.postEvent(CoreTracker.TrackingEvent.MERCHANT_STOREFRONT_SHOW_BAND, new Serializable[] { "Band type", "From your wishlist", "Layout", getLayoutName(this.adapter) });
          onLoaded();
          return;
        }
        onEmpty();
        return;
      }
      catch (IOException localIOException)
      {
        onEmpty();
        return;
      }
    }
    onEmpty();
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder paramU, int paramInt)
  {
    bindHolder((SimilarWinesBinder.SimilarWinesViewHolder)paramU);
  }
  
  @Override
  public final RecyclerView.ViewHolder newViewHolder(ViewGroup paramViewGroup)
  {
    return createViewHolder(paramViewGroup);
  }
  
  public final void bindHolder(final SimilarWinesBinder.SimilarWinesViewHolder paramSimilarWinesViewHolder)
  {
    paramSimilarWinesViewHolder.titleView.setText(getTitle());
    paramSimilarWinesViewHolder.thumbnail.setImageResource(R.drawable.market_section_wishlisted);
    // 8 is View.GONE; the rated badge never shows in this band.
    paramSimilarWinesViewHolder.ratedImage.setVisibility(8);
    paramSimilarWinesViewHolder.similarWinesList.setNestedScrollingEnabled(false);
    paramSimilarWinesViewHolder.similarWinesList.setHasFixedSize(true);
    // Asks for more wines the first two times the list comes to rest on its last item; one
    // listener per holder, however often it is bound.
    paramSimilarWinesViewHolder.similarWinesList.clearOnScrollListeners();
    paramSimilarWinesViewHolder.similarWinesList.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public final void onScrollStateChanged(RecyclerView paramAnonymousRecyclerView, int paramAnonymousInt)
      {
        // Scroll events are ignored while the adapter is null or the list is not idle (0 is
        // SCROLL_STATE_IDLE).
        if ((WishlistBinder.this.adapter != null) && (paramAnonymousInt == 0))
        {
          if (((LinearLayoutManager)paramSimilarWinesViewHolder.similarWinesList.getLayoutManager()).findLastVisibleItemPosition() == WishlistBinder.this.adapter.getItemCount() - 1)
          {
            String localTag = WishlistBinder.TAG;
            if (WishlistBinder.this.scrollStage == 0)
            {
              // The first request carries false and the second true. After stage 2, nothing more
              // is posted until a scroll stops away from the last item.
              EventBus.getDefault().post(new LoadMoreEvent(false));
              localTag = WishlistBinder.TAG;
              WishlistBinder.this.scrollStage = 1;
              return;
            }
            if (WishlistBinder.this.scrollStage == 1)
            {
              EventBus.getDefault().post(new LoadMoreEvent(true));
              localTag = WishlistBinder.TAG;
              WishlistBinder.this.scrollStage = 2;
              return;
            }
          }
          else
          {
            String localTag = WishlistBinder.TAG;
            WishlistBinder.this.scrollStage = 0;
          }
        }
      }
    });
  }
}
