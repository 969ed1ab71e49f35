package com.android.vivino.views;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import soltator.web.app.R;

/**
 * Text formatting shared by the screens.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /**
     * An amount in the currency, written as the locale writes money, e.g. "$24.50".
     */
    public static String avgPriceFormatter(double amount, Currency currency, Locale locale) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(currency);
        return format.format(amount);
    }

    /** An amount in the currency with all its decimals, e.g. "$24.00". */
    public static String avgPriceFormatterWithZeroes(double amount, Currency currency, Locale locale) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(currency);
        format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        return format.format(amount);
    }

    /** The same for a currency given by its code, such as "USD". */
    public static String avgPriceFormatter(double amount, String currencyCode, Locale locale) {
        return avgPriceFormatter(amount, Currency.getInstance(currencyCode), locale);
    }

    /**
     * How long ago a review was written, in whole days, e.g. "3 days ago".
     */
    public static String getLogManagerReviewsDaysPassed(Context context, Date createdAt) {
        int days = (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - createdAt.getTime());
        return context.getResources().getQuantityString(R.plurals.days_ago, days, days);
    }

    /** Text with HTML markup, such as bold parts and links, as styled text. */
    public static Spanned getFormattedText(String text) {
        return Html.fromHtml(text);
    }

    /** The view's links shown without an underline. */
    public static void checkUnderline(TextView textView) {
        Spannable text = new SpannableString(textView.getText());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(false);
                }
            }, start, end, 0);
        }
        textView.setText(text);
    }

    /** A string resource in the given language, whatever the app's language. */
    public static String getLocaleStringResource(Locale locale, int resId, Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getString(resId);
    }
}
