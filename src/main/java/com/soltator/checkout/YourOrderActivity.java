package com.soltator.checkout;

/**
 * The review-order screen of the checkout flow.
 */
public class YourOrderActivity extends YourOrderBaseActivity {
}
