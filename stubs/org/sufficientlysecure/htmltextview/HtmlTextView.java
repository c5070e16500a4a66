// Stand-in for the HTML text view library (not served): a TextView rendering HTML with
// android.text.Html, its links clickable and reported to an OnClickATagListener.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    private OnClickATagListener onClickATagListener;

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // Html.fromHtml gets a null tag handler here, so list and table tags are left to
        // android.text.Html alone, while the library's HtmlTextView renders them with its own tag
        // handler.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, imageGetter, null));
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new ATagSpan(span.getURL()), start, end, flags);
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(text);
    }

    public void setOnClickATagListener(OnClickATagListener onClickATagListener) {
        this.onClickATagListener = onClickATagListener;
    }

    private class ATagSpan extends URLSpan {

        ATagSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            if (onClickATagListener != null) {
                Spanned text = (Spanned) getText();
                String spannedText = text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString();
                if (onClickATagListener.onClick(widget, spannedText, getURL())) {
                    return;
                }
            }
            super.onClick(widget);
        }
    }
}
