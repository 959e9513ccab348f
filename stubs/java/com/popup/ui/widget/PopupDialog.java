// Stand-in for the popup dialog widget library: a LinearLayout that holds its children
// and can be shown or hidden.
package com.popup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class PopupDialog extends LinearLayout {

    public PopupDialog(Context context) {
        super(context);
    }

    public PopupDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
