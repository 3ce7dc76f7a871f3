/*
 * A KenBurnsView whose image Glide loads from the panel's "Background/bg.php" endpoint. Every
 * constructor goes through init, so inflated instances and instances built in code behave alike.
 */
package com.renvavo.niceibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvavo.niceibo.library.kenburnsview.KenBurnsView;
import com.renvavo.niceibo.mURL;

public class RemoteLoginBackgroundView extends KenBurnsView {
    public RemoteLoginBackgroundView(Context context) {
        super(context);
        init(context);
    }

    public RemoteLoginBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RemoteLoginBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            // The current-millis query parameter makes each URL unique, so each new view fetches a
            // fresh image instead of reusing a copy cached under the same URL. Errors thrown while
            // starting the load are ignored, which leaves the view empty.
            String imageUrl = mURL.mBaseURl("Background/bg.php?cache=" + System.currentTimeMillis());
            Glide.with(context).load(imageUrl).into(this);
        } catch (Exception ignored) {
        }
    }
}
