/*
 * Opens the premium subscription screen from the premium shipping text and marks it as opened from
 * checkout. The result returns under request code 615 to the fragment's onActivityResult, which
 * selects premium shipping on RESULT_OK.
 */
package com.soltator.checkout;

import android.content.Intent;
import android.view.View;

import com.android.vivino.guide.ViewClickListener;
import com.soltator.android.tracking.CoreTracker;

final class PremiumLinkListener implements ViewClickListener {
    final OrderPriceFragment fragment;

    PremiumLinkListener(OrderPriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onViewClick(final View view) {
        CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.REVIEW_ORDER_SCREEN_PREMIUM_SCREEN_SHOWN);
        Intent intent = new Intent();
        intent.setClassName(fragment.getActivity(), "com.soltator.android.marketsection.activities.SoltatorPremiumActivity");
        intent.putExtra("in_checkout", true);
        fragment.startActivityForResult(intent, 615);
    }
}
