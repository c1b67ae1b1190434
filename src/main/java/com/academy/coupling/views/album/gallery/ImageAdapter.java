/*
 * Supplies one ImageView per album image to the gallery, loading each from the image's stored
 * path. Every view it creates is tracked by weak reference, so when decoding runs out of memory
 * the oldest half can be recycled before a retry. The list passed in is shared with the caller,
 * which refills it and calls notifyDataSetChanged.
 */
package com.academy.coupling.views.album.gallery;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.academy.coupling.views.album.MyImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter
{
    private Context mContext;
    private ArrayList<MyImage> objects;
    
    /**
     * Views are appended in creation order, so the front of the list holds the oldest ones.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
    
    public ImageAdapter(Context context, ArrayList<MyImage> object)
    {
        mContext = context;
        this.objects = object;
    }

    public int getCount() {
        return objects.size();

    }

    public Object getItem(int position)
    {
        return objects.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public void recycle() {
            RecycleUtils.recursiveRecycle(mRecycleList);
    }
    
    public void recycleHalf() {
        
            // Integer division: with 7 tracked views, the oldest 3 are recycled and then dropped
            // from the front.
            int size = mRecycleList.size()/2;
            RecycleUtils.recursiveRecycle(mRecycleList.subList(0, size));
            
            for(int i=0; i<size; i++) mRecycleList.remove(0);
    }
    
    public View getView(int position, View viewDefined, ViewGroup parent) {
            // A fresh view is built on every call; viewDefined is never reused.
            ImageView v = new ImageView(mContext);

            try
            {
                    v.setImageURI(Uri.parse(objects.get(position).getImgPath()));
            }
            catch(OutOfMemoryError e)
            {
                    // Free half of the cached views and retry while more are held than shown
                    if(mRecycleList.size() > parent.getChildCount())
                    {
                            Log.w(this + "", e.toString());
                            // If decoding keeps failing, the recursion shrinks the list step by
                            // step: 10 tracked with 3 shown recycles 5, then 2, and at 3 the error
                            // is rethrown.
                            recycleHalf();
                            System.gc();
                            return getView(position, viewDefined, parent);
                    }
                    
                    throw e;
            }
            
            v.setAdjustViewBounds(true);
            v.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));

            mRecycleList.add(new WeakReference<View>(v));
            
            return v;
    }
}
