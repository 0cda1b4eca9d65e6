// Stand-in for androidx.percentlayout's PercentRelativeLayout (the percentlayout package is not
// served here): a plain RelativeLayout, without the percentage sizes.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
