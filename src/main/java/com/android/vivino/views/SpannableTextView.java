package com.android.vivino.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import com.android.vivino.guide.ViewClickListener;

/**
 * A text view whose text may carry a value in its %s and a link, written as an HTML anchor;
 * clicking the link tells the text-clicked listener.
 */
public class SpannableTextView extends AppCompatTextView {

    private ViewClickListener textClickedListener;

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextClickedListener(ViewClickListener listener) {
        textClickedListener = listener;
    }

    /** The text with the value in place of its %s. */
    public void setText(String text, String value) {
        setText(String.format(text, value));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (textClickedListener != null && text != null && text.toString().contains("<a")) {
            SpannableString linked = new SpannableString(TextUtils.getFormattedText(text.toString()));
            for (URLSpan span : linked.getSpans(0, linked.length(), URLSpan.class)) {
                linked.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        textClickedListener.onViewClick(widget);
                    }
                }, linked.getSpanStart(span), linked.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                linked.removeSpan(span);
            }
            setMovementMethod(LinkMovementMethod.getInstance());
            super.setText(linked, BufferType.SPANNABLE);
            return;
        }
        super.setText(text, type);
    }
}
