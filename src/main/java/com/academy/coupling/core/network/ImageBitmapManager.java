/*
 * Loads thumbnails described by IThumbData on a cached thread pool. The results go into a
 * URL-keyed soft-reference cache that every caller of the single instance shares. loadBitmap hands
 * a cache hit straight to the listener. On a miss it shows the default resource and calls
 * queueJob, which decodes off-thread and posts the result back through a Handler. Each view maps
 * to the URL it last asked for and is tagged with its row position. The handler reports only when
 * both still match, so recycled list views ignore stale results.
 */
package com.academy.coupling.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.academy.coupling.core.vo.IThumbData;
import com.academy.coupling.util.ImageUtil;
import com.academy.coupling.util.Logger;
import com.academy.coupling.util.StringUtil;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageBitmapManager {

    /**
     * Created lazily by getInstance with no locking.
     */
    public static ImageBitmapManager mInstance;

    public interface OnBitmapDownListener {
        void onSucessBitmapDown(IThumbData data, Bitmap bitmap);
        void onFailBitmapDown(IThumbData data, int resId);
    }

    /**
     * Weak keys let views that are no longer referenced elsewhere drop out; the value is the URL
     * most recently requested for that view.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Synchronized, since pool threads write it while the caller's thread reads and removes; soft
     * values let the runtime free bitmaps under memory pressure.
     */
    private final Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    /**
     * A cached pool runs each submitted job at once on an idle or new thread, so the number of
     * concurrent decodes has no cap.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ImageBitmapManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageBitmapManager();
        }
        return mInstance;
    }

    ImageBitmapManager() {
    }

    /**
     * Returns the bitmap only if its soft reference is still live and the bitmap is not recycled.
     * Otherwise it drops the entry and returns null, so the next load decodes again.
     */
    public Bitmap getBitmapFromCache(String url) {
        if (cache.containsKey(url)) {
            Bitmap bitmap = cache.get(url).get();
            if(bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            } else {
                cache.remove(url);
            }
        }
        return null;
    }

    /**
     * The position tag and URL are set before the cache check so any older pending job for this
     * view sees a different position and URL; data without a view only fills the cache.
     */
    public void loadBitmap(Context context, IThumbData data, int defaultRes, final int position, final OnBitmapDownListener listener) {
        Bitmap bmp = getBitmapFromCache(data.getUrl());
        if(data.getImageView() != null) {
            data.getImageView().setTag(position);
            imageViews.put(data.getImageView(), data.getUrl());
        }

        // On a hit the listener is called synchronously on this thread and no job is queued.
        if (bmp != null) {
            Logger.d("Item loaded from cache: " + data.getUrl());
            if(listener != null) {
                listener.onSucessBitmapDown(data, bmp);
            }
        } else {
            // On a miss the view shows defaultRes until the job's result arrives.
            if(data.getImageView() != null) {
                data.getImageView().setImageResource(defaultRes);
            }
            queueJob(context, data, defaultRes, position, listener);
        }
    }


    /**
     * The Handler below is built with no Looper argument, so queueJob must run on a thread that
     * has a Looper, and results are delivered on that thread.
     */
    public void queueJob(final Context context, final IThumbData data, final int defaultRes, final int position, final OnBitmapDownListener listener) {
        /* Handler bound to the calling thread's looper. */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String tag = imageViews.get(data.getImageView());


                // A view that has since been rebound to another URL fails this check, so its stale
                // result is dropped silently.
                if (tag != null && tag.equals(data.getUrl())) {

                    int requestPosition = (Integer)data.getImageView().getTag();
                    Bitmap bitmap = (Bitmap)msg.obj;

                    // The same URL can recur at another row, and the position tag catches that
                    // case. For example, a job for position 3 that arrives after the view was
                    // retagged 7 is only logged.
                    if(position == requestPosition) {
                        if (bitmap != null) {
                            Logger.d("Success " + data.getUrl());
                            if(listener != null) {
                                listener.onSucessBitmapDown(data, bitmap);
                            }
                        } else {
                            Logger.d("fail "+data.getUrl());
                            if(listener != null) {
                                listener.onFailBitmapDown(data, defaultRes);
                            }
                        }
                    } else {
                        Logger.d("position fail "+position + "/" + requestPosition);
                    }
                }
            }
        };

        pool.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                // An empty URL skips decoding, so the handler still gets a message, with a null
                // bitmap, and reports failure if the view matches.
                if(!StringUtil.isEmpty(data.getUrl())) {
                    bmp = downloadBitmap(data);
                    if(bmp != null) {
                        // The bitmap is stored on the data object and in the cache before the
                        // message is posted, so a later loadBitmap for the same URL hits the
                        // cache.
                        data.setBitmap(bmp);
                        cache.put(data.getUrl(), new SoftReference<Bitmap>(bmp));
                        Logger.d("Item downloaded: " + data.getUrl());
                    }
                }
                // A message is sent whether or not decoding worked; a null obj means failure.
                Message message = Message.obtain();
                message.obj = bmp;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * Decodes the image at data's URL through ImageUtil, sized by its pixel size and bitmap
     * options. An OutOfMemoryError yields null, which the handler reports as a failure.
     */
    private Bitmap downloadBitmap(IThumbData data) {
        if(StringUtil.isEmpty(data.getUrl())) {
            return null;
        }
        Bitmap bmp = null;
        try {
            bmp = ImageUtil.getResizedBitmapByExif(data.getUrl(), data.getImgPixelSize(), data.getBitmapOption());
        } catch (OutOfMemoryError e) {
            Logger.d("OutOfMemoryError !!!!: " + data.getUrl());
            return null;
        }
        return bmp;
    }

    /**
     * Empties only the bitmap cache. The view map and any jobs still running are left as they are,
     * so those jobs can refill it.
     */
    public void cacheClear() {
        if (cache != null) {
            Logger.d("ImageBitmapManager cacheClear");
            cache.clear();
        }
    }
}
