/*
 * Decodes images through ImageUtil on a cached thread pool and keeps them in a URL-keyed
 * soft-reference cache held by the single instance. loadBitmap tags the view with its row position
 * and records its URL. It then calls the listener at once on a cache hit, or otherwise queues a
 * job whose result returns through a Handler. The handler reports to the listener only if the view
 * still maps to the same URL and position, so recycled views drop stale results.
 */
package com.academy.coupling.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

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

public class PhotoBitmapManager {

    /**
     * Gates every Logger call in this class except the one in cacheClear.
     */
    private boolean isDebug = true;
    public static PhotoBitmapManager mInstance;

    public interface OnBitmapDownListener {
        void onSucessBitmapDown(int position, String imgUrl,
                                ImageView imgView, Bitmap b);

        void onFailBitmapDown(int position, String imgUrl,
                              ImageView imgView);
    }

    /**
     * Weak keys let a view that is no longer referenced elsewhere drop its entry; the value is the
     * URL last requested for that view.
     */
    private Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Map<String, SoftReference<Bitmap>> cache = Collections
            .synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static PhotoBitmapManager getInstance() {
        if (mInstance == null) {
            mInstance = new PhotoBitmapManager();
        }
        return mInstance;
    }

    PhotoBitmapManager() {

    }

    /**
     * Only a cleared soft reference counts as a miss; the entry is then removed so the next load
     * decodes again.
     */
    public Bitmap getBitmapFromCache(String url) {

        if (cache.containsKey(url)) {
            Bitmap bmp = cache.get(url).get();
            if(bmp == null) {
                cache.remove(url);
                return null;
            }
            return bmp;
        } else {
            return null;
        }
    }

    /**
     * imgView and listener must be non-null, since both are dereferenced without checks.
     */
    public void loadBitmap(Context context, String imgUrl, ImageView imgView,
    						     int position, final OnBitmapDownListener listener) {
        Bitmap bitmap = getBitmapFromCache(imgUrl);
        // Tag and URL are set on a hit too, so a pending job for this view's earlier row no
        // longer matches and cannot overwrite the image.
        imgView.setTag(position);
        imageViews.put(imgView, imgUrl);
        if (bitmap != null) {
            if (isDebug) {
                Logger.d("Item loaded from cache: " + imgUrl);
            }
            // Cache hits are reported synchronously on the caller's thread and queue no job.
            listener.onSucessBitmapDown(position, imgUrl, imgView, bitmap);
        } else {
            queueJob(context, imgUrl,imgView, position, listener);
        }
    }

    public void queueJob(final Context context, final String imgUrl, final ImageView imgView,
    							final int position, final OnBitmapDownListener listener) {
        // Built with no Looper argument, so queueJob must run on a Looper thread, and results are
        // delivered there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String tag = imageViews.get(imgView);
                // A view that has been reused for another URL fails this check, and the result is
                // dropped silently.
                if (tag != null && tag.equals(imgUrl)) {
                    Bitmap bitmap = (Bitmap) msg.obj;
    					int pos = (Integer)imgView.getTag();
                    // Catches the same URL at a different row. For example, a job queued for
                    // position 2 that reaches a view now tagged 5 is only logged.
                    if(position == pos) {
                        if (bitmap != null) {
                            if (isDebug) {
                                Logger.d("bitmap success " + imgUrl);
                            }
                            listener.onSucessBitmapDown(position, imgUrl, imgView, bitmap);
                        } else {
                            if (isDebug) {
                                Logger.d("bitmap fail " + imgUrl);
                            }
                            listener.onFailBitmapDown(position, imgUrl, imgView);
                        }
                    } else {
                        if (isDebug) {
                            Logger.d("position fail "+position + "/" + pos);
                        }
                    }

                }
            }
        };

        pool.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                // An empty URL skips decoding; the message then carries null, and onFailBitmapDown
                // fires if the view still matches.
                if(!StringUtil.isEmpty(imgUrl)) {
                    bmp = downloadBitmapFromLocal(context, imgUrl);
                    if(bmp != null) {
                        // Cached before posting, so a later load of the same URL is a hit even if
                        // this view has moved on.
                        cache.put(imgUrl, new SoftReference<Bitmap>(bmp));
                        if (isDebug) {
                            Logger.d("Item downloaded: " + imgUrl);
                        }
                    }
						}
                // Always sent; a null obj signals failure.
                Message message = Message.obtain();
                message.obj = bmp;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * Any Exception from ImageUtil is logged and turned into null, which the handler reports as a
     * failure.
     */
    private Bitmap downloadBitmapFromLocal(Context context, String url) {
        if(StringUtil.isEmpty(url)) {
            return null;
        }

        Bitmap bmp = null;
        try {
        		bmp = ImageUtil.getBitmapByExif(context, url);
        } catch (Exception e) {
            if (isDebug) {
                Logger.w("downloadBitmapFromLocal Exception = " + e.getLocalizedMessage());
            }
            return null;
        }
        return bmp;
    }

    /**
     * Clears only the bitmap cache; view mappings and queued jobs remain.
     */
    public void cacheClear() {
        if (cache != null) {
            Logger.d("ThumbBitmapManager cacheClear");
            cache.clear();
        }
    }

}
