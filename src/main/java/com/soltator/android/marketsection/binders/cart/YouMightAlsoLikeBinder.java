package com.soltator.android.marketsection.binders.cart;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.binders.BaseBinder;

/**
 * Static header row from you_might_also_like_these_wines. It loads no data and binds nothing.
 */
public final class YouMightAlsoLikeBinder
  extends BaseBinder
{
  public YouMightAlsoLikeBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter paramViewTypeManager)
  {
    super(paramViewTypeManager);
  }
  
  @Override
  public final void loadData(MarketSection paramMarketSection)
  {
    // Reports loaded at once, so the header appears as soon as loadData runs.
    setMarketSection(paramMarketSection);
    onLoaded();
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder paramU, int paramInt) {}
  
  @Override
  public final RecyclerView.ViewHolder newViewHolder(ViewGroup paramViewGroup)
  {
    return new YouMightAlsoLikeViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.you_might_also_like_these_wines, paramViewGroup, false));
  }
  
  static final class YouMightAlsoLikeViewHolder
    extends RecyclerView.ViewHolder
  {
    YouMightAlsoLikeViewHolder(View paramView)
    {
      super(paramView);
    }
  }
}
