package com.academy.coupling.views.album.gallery;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Detaches drawables and children from a view tree so it can be collected sooner. Bitmaps are
 * never recycled here: the image caches hand the same bitmaps to other views.
 */
public class RecycleUtils {

    private RecycleUtils() {
    }

    /**
     * Walks the tree from root: clears backgrounds, ImageView drawables and touch listeners, and
     * empties each ViewGroup except AdapterViews (removeAllViews is not supported there).
     */
    public static void recursiveRecycle(View root) {
        if (root == null) {
            return;
        }

        Drawable background = root.getBackground();
        if (background != null) {
            // The callback is cleared first, so the drawable no longer points back at the view.
            background.setCallback(null);
            root.setBackgroundDrawable(null);
        }
        // This drops the view's reference to its listener.
        root.setOnTouchListener(null);

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // The count is read once; children are removed only after the loop, so the indices
            // stay valid.
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                recursiveRecycle(group.getChildAt(i));
            }

            // AdapterView throws on removeAllViews, so its children are cleared but stay attached.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }

        // An ImageView is never a ViewGroup, so this never runs after removeAllViews.
        if (root instanceof ImageView) {
            ImageView imageView = (ImageView) root;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Same as above for every view still reachable through the list; cleared references are
     * skipped.
     */
    public static void recursiveRecycle(List<WeakReference<View>> recycleList) {
        // Collected references give null, which recursiveRecycle(View) ignores.
        for (WeakReference<View> ref : recycleList) {
            recursiveRecycle(ref.get());
        }
    }
}
