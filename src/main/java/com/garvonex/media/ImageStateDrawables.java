/*
 * Builds a StateListDrawable from two asset images at drawable/<name>.dat, loaded through
 * AssetImageLoader. The pressed image is shown when the view is pressed or focused, and the normal
 * image otherwise; applyStateImage sets the result on an ImageView.
 */
package com.garvonex.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

public class ImageStateDrawables {

    public static void applyStateImage(ImageView imageView, String normal, String pressed) {
        if (normal != null && pressed != null && imageView != null) {
            imageView.setImageDrawable(buildStateDrawable(imageView.getContext(), normal, pressed));
        }
    }

    public static StateListDrawable buildStateDrawable(Context context, String normal, String pressed) {
        StateListDrawable stateImage = null;
        // Returns null if any argument is null.
        if (normal != null && pressed != null && context != null) {
            Drawable normalDrawable = AssetImageLoader.loadDrawable(context, "drawable/" + normal + ".dat");
            Drawable pressedDrawable = AssetImageLoader.loadDrawable(context, "drawable/" + pressed + ".dat");
            stateImage = new StateListDrawable();
            // States are matched in the order they are added, so the empty set must come last as
            // the fallback; if added first, it would match every state.
            stateImage.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            stateImage.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
            stateImage.addState(new int[0], normalDrawable);
        }
        return stateImage;
    }
}
