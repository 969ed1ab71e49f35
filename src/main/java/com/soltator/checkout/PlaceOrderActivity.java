package com.soltator.checkout;

/**
 * The place-order screen. Android Pay is a payment service that is not rebuilt: an order the
 * intent marks as paid with it is refused as unpaid.
 */
public class PlaceOrderActivity extends PlaceOrderBaseActivity {

    @Override
    boolean isAndroidPayUsed() {
        return OrderPriceFragment.PaymentMethod.ANDROID_PAY.equals(getIntent().getSerializableExtra("ARG_PAYMENT_METHOD"));
    }

    @Override
    void submitAndroidPay() {
        showErrorDialog(getString(R.string.android_pay_unpaid));
    }

    @Override
    void showInvalidFields() {
        showErrorDialog(getString(R.string.android_pay_not_editable));
    }

    @Override
    public void onAndroidPaySelected() {
    }
}
