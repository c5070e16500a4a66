// Stand-in for the HTML text view library (not served): told of a tap on a link.
package org.sufficientlysecure.htmltextview;

import android.view.View;

public interface OnClickATagListener {

    /**
     * @return true when the tap is handled; false lets the link open as usual
     */
    boolean onClick(View widget, String spannedText, String href);
}
