// Stand-in for androidx.percentlayout's PercentRelativeLayout, which no registry serves at any
// version: the app only inflates it and looks it up by type, so a RelativeLayout serves.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {
    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
