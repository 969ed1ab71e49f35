/*
 * Shows a fixed row inflated from the you_might_also_like_these_wines layout. It fetches nothing,
 * reports loaded as soon as loadData runs, and binding leaves the view as inflated.
 */
package com.soltator.android.marketsection.binders.cart;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.binders.BaseBinder;

public final class YouMightAlsoLikeBinder
  extends BaseBinder
{
  public YouMightAlsoLikeBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter dataBindAdapter)
  {
    super(dataBindAdapter);
  }
  
  @Override
  public final void loadData(MarketSection marketSection)
  {
    // There is no data to load, so the row always reports loaded.
    setMarketSection(marketSection);
    onLoaded();
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {}
  
  @Override
  public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent)
  {
    return new YouMightAlsoLikeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.you_might_also_like_these_wines, parent, false));
  }
  
  /**
   * Holds the inflated view and keeps no references to its children.
   */
  static final class YouMightAlsoLikeViewHolder
    extends RecyclerView.ViewHolder
  {
    YouMightAlsoLikeViewHolder(View itemView)
    {
      super(itemView);
    }
  }
}
