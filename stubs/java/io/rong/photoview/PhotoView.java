// Stand-in for RongCloud's PhotoView: a plain ImageView (no zoom gestures).
package io.rong.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    /**
     * With no (Context, AttributeSet) constructor, this view cannot be inflated from layout XML.
     */
    public PhotoView(Context context) {
        super(context);
    }
}
