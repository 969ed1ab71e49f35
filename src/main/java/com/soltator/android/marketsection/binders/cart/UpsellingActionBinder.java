/*
 * Binds the cart's action row, which holds a show/hide wines button and a checkout button. The
 * show/hide button appears only when the CartBackend has items, checkout appears only when the
 * backend is valid, and the whole container hides when neither is shown. Whether wines are shown
 * is stored by the CartActionListener, which the binder reads on each bind and toggles on each
 * click. updateCart swaps in a new backend and redraws the whole adapter.
 */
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

public final class UpsellingActionBinder
  extends BaseBinder
{
  private CartBackend cartBackend;
  private CartActionListener listener;
  
  public UpsellingActionBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter dataBindAdapter, CartBackend cartBackend, CartActionListener actionListener)
  {
    super(dataBindAdapter);
    this.cartBackend = cartBackend;
    this.listener = actionListener;
  }
  
  /**
   * Each button is first set GONE and is shown again only when its condition holds, so rebinding
   * after the cart empties or turns invalid hides it again. Click listeners are attached only to
   * buttons that end up visible.
   */
  public static void bindActions(final ActionViewHolder viewHolder, final CartActionListener actionListener, CartBackend cartBackend)
  {
    viewHolder.showHideButton.setVisibility(View.GONE);
    if ((cartBackend.items != null) && (!cartBackend.items.isEmpty()))
    {
      viewHolder.showHideButton.setVisibility(View.VISIBLE);
      viewHolder.showHideButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v)
        {
          // Tracking fires only when the flag is true. With true, setWinesVisible(true) is called,
          // the flag turns false and the label becomes hide_wines. With false, the reverse happens
          // and nothing is tracked.
          if (actionListener.isShowingWines()) {
            MainApplication.getTracker().trackEvent(CoreTracker.TrackingEvent.CART_BUTTON_SHOW_WINES.eventId);
          }
          // This reads the flag before it is flipped on the next line, so swapping the two calls
          // would invert what is passed.
          actionListener.setWinesVisible(actionListener.isShowingWines());
          actionListener.setShowingWines(!actionListener.isShowingWines());
          UpsellingActionBinder.bindShowHideText(viewHolder, actionListener.isShowingWines());
        }
      });
    }
    viewHolder.checkoutButton.setVisibility(View.GONE);
    if (cartBackend.valid)
    {
      viewHolder.checkoutButton.setVisibility(View.VISIBLE);
      viewHolder.checkoutButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v)
        {
          actionListener.onCheckout();
        }
      });
    }
    // With neither button shown, the whole container is hidden rather than leaving an empty row.
    if ((View.GONE == viewHolder.showHideButton.getVisibility()) && (View.GONE == viewHolder.checkoutButton.getVisibility()))
    {
      viewHolder.container.setVisibility(View.GONE);
      return;
    }
    viewHolder.container.setVisibility(View.VISIBLE);
  }
  
  /**
   * A true flag gives the show_wines label and a false flag gives hide_wines.
   */
  public static void bindShowHideText(ActionViewHolder viewHolder, boolean showingWines)
  {
    if (showingWines)
    {
      viewHolder.showHideButton.setText(R.string.show_wines);
      return;
    }
    viewHolder.showHideButton.setText(R.string.hide_wines);
  }
  
  @Override
  public final void loadData(MarketSection marketSection)
  {
    // There is nothing to fetch, so the row reports loaded at once.
    setMarketSection(marketSection);
    onLoaded();
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    ActionViewHolder actionViewHolder = (ActionViewHolder)viewHolder;
    bindShowHideText(actionViewHolder, this.listener.isShowingWines());
    bindActions(actionViewHolder, this.listener, this.cartBackend);
  }
  
  @Override
  public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent)
  {
    return new ActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.upselling_action_binder, parent, false));
  }
  
  public final void updateCart(CartBackend cartBackend)
  {
    this.cartBackend = cartBackend;
    // This redraws every row of the whole DataBindAdapter, not only this binder's row.
    this.dataBindAdapter.notifyDataSetChanged();
  }
  
  public static final class ActionViewHolder
    extends RecyclerView.ViewHolder
  {
    public final View container;
    final Button showHideButton;
    final Button checkoutButton;
    
    public ActionViewHolder(View itemView)
    {
      super(itemView);
      this.container = itemView.findViewById(R.id.container_upselling_action);
      this.showHideButton = ((Button)itemView.findViewById(R.id.show_hide_wines));
      this.checkoutButton = ((Button)itemView.findViewById(R.id.checkout));
    }
  }
  
  /**
   * The listener owns the showing-wines flag and the checkout action; the binder keeps no copy of
   * the flag.
   */
  public interface CartActionListener
  {
    boolean isShowingWines();
    
    void onCheckout();
    
    void setShowingWines(boolean showingWines);
    
    void setWinesVisible(boolean visible);
  }
}
