package com.soltator.android.marketsection.binders.cart;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.vivino.MainApplication;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.binders.BaseBinder;
import com.soltator.android.tracking.CoreTracker;

/**
 * Cart row holding the show/hide-wines and checkout buttons. The state of the wines toggle lives
 * in the CartActionListener, not in this binder.
 */
public final class UpsellingActionBinder
  extends BaseBinder
{
  private CartBackend cartBackend;
  private CartActionListener listener;
  
  public UpsellingActionBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter paramViewTypeManager, CartBackend paramCartBackend, CartActionListener paramCartActionListener)
  {
    super(paramViewTypeManager);
    this.cartBackend = paramCartBackend;
    this.listener = paramCartActionListener;
  }
  
  /**
   * Each button starts GONE and turns VISIBLE only when its condition holds, so a recycled holder
   * never keeps a stale button. Show/hide needs a non-null, non-empty items list, and checkout
   * needs cartBackend.valid.
   */
  public static void bindActions(final ActionViewHolder paramActionViewHolder, final CartActionListener paramCartActionListener, CartBackend paramCartBackend)
  {
    paramActionViewHolder.showHideButton.setVisibility(8);
    if ((paramCartBackend.items != null) && (!paramCartBackend.items.isEmpty()))
    {
      paramActionViewHolder.showHideButton.setVisibility(0);
      paramActionViewHolder.showHideButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramAnonymousView)
        {
          // The event is tracked only when the flag is true before the toggle.
          if (paramCartActionListener.isShowingWines()) {
            MainApplication.getTracker().trackEvent(CoreTracker.TrackingEvent.CART_BUTTON_SHOW_WINES.eventId);
          }
          // setWinesVisible gets the flag before it is flipped, then the flag is inverted, then
          // the label is redrawn from the new value. For example, with the flag true:
          // setWinesVisible(true), the flag becomes false, and the label shows hide_wines.
          paramCartActionListener.setWinesVisible(paramCartActionListener.isShowingWines());
          paramCartActionListener.setShowingWines(paramCartActionListener.isShowingWines() ^ true);
          UpsellingActionBinder.bindShowHideText(paramActionViewHolder, paramCartActionListener.isShowingWines());
        }
      });
    }
    paramActionViewHolder.checkoutButton.setVisibility(8);
    if (paramCartBackend.valid)
    {
      paramActionViewHolder.checkoutButton.setVisibility(0);
      paramActionViewHolder.checkoutButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramAnonymousView)
        {
          paramCartActionListener.onCheckout();
        }
      });
    }
    // The container is hidden only when both buttons are GONE, so a cart with no items and an
    // invalid backend leaves no empty row.
    if ((8 == paramActionViewHolder.showHideButton.getVisibility()) && (8 == paramActionViewHolder.checkoutButton.getVisibility()))
    {
      paramActionViewHolder.container.setVisibility(8);
      return;
    }
    paramActionViewHolder.container.setVisibility(0);
  }
  
  /**
   * true shows the show_wines label, and false shows hide_wines.
   */
  public static void bindShowHideText(ActionViewHolder paramActionViewHolder, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      paramActionViewHolder.showHideButton.setText(R.string.show_wines);
      return;
    }
    paramActionViewHolder.showHideButton.setText(R.string.hide_wines);
  }
  
  /**
   * There is nothing to fetch, so the row is ready at once.
   */
  @Override
  public final void loadData(MarketSection paramMarketSection)
  {
    setMarketSection(paramMarketSection);
    onLoaded();
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder paramU, int paramInt)
  {
    ActionViewHolder localViewHolder = (ActionViewHolder)paramU;
    // The label is set before bindActions so it matches the listener's state even when the button
    // ends up hidden.
    bindShowHideText(localViewHolder, this.listener.isShowingWines());
    bindActions(localViewHolder, this.listener, this.cartBackend);
  }
  
  @Override
  public final RecyclerView.ViewHolder newViewHolder(ViewGroup paramViewGroup)
  {
    return new ActionViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.upselling_action_binder, paramViewGroup, false));
  }
  
  /**
   * Replaces the cart and redraws every row through the type manager, which rebinds the buttons
   * from the new cart.
   */
  public final void updateCart(CartBackend paramCartBackend)
  {
    this.cartBackend = paramCartBackend;
    this.dataBindAdapter.notifyDataSetChanged();
  }
  
  public static final class ActionViewHolder
    extends RecyclerView.ViewHolder
  {
    public final View container;
    final Button showHideButton;
    final Button checkoutButton;
    
    public ActionViewHolder(View paramView)
    {
      super(paramView);
      this.container = paramView.findViewById(R.id.container_upselling_action);
      this.showHideButton = ((Button)paramView.findViewById(R.id.show_hide_wines));
      this.checkoutButton = ((Button)paramView.findViewById(R.id.checkout));
    }
  }
  
  public static abstract interface CartActionListener
  {
    public abstract boolean isShowingWines();
    
    public abstract void onCheckout();
    
    public abstract void setShowingWines(boolean paramBoolean);
    
    public abstract void setWinesVisible(boolean paramBoolean);
  }
}
