/*
 * Creates, names, writes, copies and deletes the files that hold the app's images and videos.
 * Public output goes in a Coupling folder under external storage, and temporary files go in the
 * app cache directory. Background images go in the app's private files directory, where
 * BitmapToBGFile writes filename.jpg and getBGImageFile rebuilds the same path. The name builders
 * only compute paths. The Bitmap and download writers call them and then create and fill the file.
 * Most failures come back as a null file or false rather than as a thrown exception.
 */
package com.academy.coupling.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * 파일 매니저
 *
 */
public class FileManager {

    /**
     * Folder appended to the external storage root. The leading and trailing slashes let it be
     * joined directly to the root and to a file name.
     */
    public static final String DEFINE_PATH = "/Coupling/";
    public static final String DEFILE_IMAGE_FILENAME = "couple_img_";
    public static final String DEFINE_VIDEO_FILENAME = "couple_video";
    public static final String DEFILE_VIDEO_FILEEXTENSION = ".mp4";
    /**
     * Only the folder is created, not the file. The name is couple_video, then the current
     * millisecond time, then .mp4, so two calls in the same millisecond return the same path.
     */
    public static File getVideoFile(Context context) {
        File path = new File(Environment.getExternalStorageDirectory() + DEFINE_PATH);
        if (!path.exists()) {
            //디렉토리가 존재하지 않는다면
            path.mkdirs();	//디렉터리 생성
        }
        String filename = DEFINE_VIDEO_FILENAME + String.valueOf(System.currentTimeMillis()) + DEFILE_VIDEO_FILEEXTENSION;
        return new File(path.getPath() + "/" + filename);
    }

    /**
     * Builds tmp_<millis>.mp4 in the cache directory without creating anything on disk.
     */
    public static File getVideoCacheFile(Context context) {
        String filename = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
        return new File(context.getCacheDir(), filename);
    }

    /**
     * Pass the extension without its dot: "jpg" gives couple_img_<millis>.jpg under the Coupling
     * folder, which is created if missing.
     */
    public static File getImageFile(Context context, String extension) {
        File path = new File(Environment.getExternalStorageDirectory() + DEFINE_PATH);
        if (!path.exists()) {
            //디렉토리가 존재하지 않는다면
            path.mkdirs();	//디렉터리 생성
        }
        String filename = DEFILE_IMAGE_FILENAME + String.valueOf(System.currentTimeMillis()) + "." + extension;
        return new File(path.getPath() + "/" + filename);
    }

    /**
     * Same naming as the video cache file, but with a .jpg suffix.
     */
    public static File getImageCacheFile(Context context) {
        String filename = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        return new File(context.getCacheDir(), filename);
    }

    /**
     * An existing file is returned as it is, with its contents kept. An absent one is created
     * empty. Null is returned only when creation throws, for example when filename names a
     * subdirectory that does not exist.
     */
    public static File getCacheFile(Context context, String filename) {
        File file = new File(context.getCacheDir(), filename);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch(Exception e) {
            file = null;
        }

        return file;
    }

    /**
     * Unlike getCacheFile, an absent file gives null and nothing is created.
     */
    public static File getExistCacheFile(Context context, String filename) {
        File file = null;
        file = new File(context.getCacheDir(), filename);

        try {
            if (!file.exists()) {
                file = null;
            }
        } catch(Exception e) {
            file = null;
        }

        return file;
    }

    /**
     * Deletes the direct children of the cache directory. A non-empty subdirectory cannot be
     * removed by a single delete.
     */
    public static boolean cacheClear(Context context) {
        boolean is_success = false;
        File cacheDir = context.getCacheDir();

        if (cacheDir != null) {
            try {
                File[] listFiles = cacheDir.listFiles();
                for (int i = 0; i < listFiles.length; i++) {
                    // is_success is overwritten on each pass, so the result reflects only the last
                    // entry. An empty cache leaves it false. A null listFiles result throws inside
                    // the try and also ends as false.
                    is_success = listFiles[i].delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                is_success = false;
            }
        } else {
            is_success = false;
        }

        return is_success;
    }

    /**
     * Encodes the bitmap as a quality-100 JPEG into a new couple_img_<millis>.jpg in external
     * storage. Returns null for a null bitmap or on any create, open or close failure.
     */
    public static File BitmapToFile(Context context, Bitmap bitmap) {
        File file = FileManager.getImageFile(context, "jpg");
        OutputStream out = null;

        try {
            file.createNewFile();
            out = new FileOutputStream(file);

            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                return null;
            }
        }

        return file;
    }

    /**
     * Same as BitmapToFile, but the target is a tmp_<millis>.jpg in the cache directory.
     */
    public static File BitmapToCacheFile(Context context, Bitmap bitmap) {
        File file = FileManager.getImageCacheFile(context);
        OutputStream out = null;

        try {
            file.createNewFile();
            out = new FileOutputStream(file);

            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                return null;
            }
        }

        return file;
    }

    /**
     * The result is true only when compress was reached and the stream then closed without error.
     * Any exception, a null bitmap or a failed close gives false.
     */
    public static boolean BitmapToBGFile(Context context, Bitmap bitmap, String filename) {
        OutputStream out = null;
        boolean isSuccess = false;

        try {
            // The .jpg suffix added here is the same one getBGImageFile appends, so both methods
            // resolve the same file from the same base name.
            filename = filename + ".jpg";
            out = context.openFileOutput(filename, Context.MODE_WORLD_READABLE);
            isSuccess = false;

            if (out != null && bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Logger.v("비트맵 크기 : " + bitmap.getHeight() + " " + bitmap.getWidth());
                isSuccess = true;
            }
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    /**
     * Downloads the URL into a fresh external image or video file. Any failure, including a bad
     * URL, returns null; streams opened before an exception are closed on that path too.
     */
    public static File urlToFile(Context context, String url, boolean isImage) {
        InputStream is = null;
        OutputStream os = null;
        try {
            URL imgUrl = new URL(url);
            URLConnection conn = imgUrl.openConnection();
            conn.connect();

            is = new BufferedInputStream(imgUrl.openStream(), 1);
            // The target is picked only after the input stream has opened, so a bad or unreachable
            // URL creates no file.
            File file = (isImage) ? FileManager.getImageFile(context, "jpg") : FileManager.getVideoFile(context);

            try {
                // Timestamped names can repeat within one millisecond. Deleting and re-creating
                // makes sure the download starts from an empty file.
                if (file.exists()) {
                    file.delete();
                }

                file.createNewFile();
            } catch (IOException ex) {
                return null;
            }

            os = new FileOutputStream(file);

            byte[] b = new byte[1024];
            int read;

            // read returns -1 only at end of stream. Each chunk writes just the bytes actually
            // read, up to 1024.
            while ((read = is.read(b)) != -1) {
                os.write(b, 0, read);
            }

            // These streams are closed again in finally. Closing an already closed stream has no
            // effect.
            os.flush();
            os.close();
            is.close();

            return file;
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (os != null) os.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Copies the whole stream into the file and closes both, also when it returns null on an
     * IOException.
     */
    public static File streamToFile(InputStream is, File file) {
        // Both the caller's stream and the new output stream are resources here, so both are
        // closed whether the copy finishes or throws.
        try (is; OutputStream os = new FileOutputStream(file)) {

            byte[] b = new byte[1024];
            int read;

            while ((read = is.read(b)) != -1) {
                os.write(b, 0, read);
            }

            os.flush();
            os.close();
            is.close();
        } catch (IOException e) {
            return null;
        }

        return file;
    }

    /**
     * The bytes come from getBytes in the platform default charset and replace any existing
     * content. An IOException or an OutOfMemoryError while encoding or writing gives null.
     */
    public static File stringToFile(String data, File file) {
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(data.getBytes());
            os.close();
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
        return file;
    }

    /**
     * True means the file existed, not that delete succeeded. A missing path gives false.
     */
    public static boolean deleteFileByPath(String path) {
        File file = new File(path);

        if (file.exists()) {
            file.delete();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as deleteFileByPath, but it takes a File, which must not be null.
     */
    public static boolean deleteFile(File file) {
        if (file.exists()) {
            file.delete();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Only builds the path that BitmapToBGFile writes to. Whether the file exists is not checked.
     */
    public static File getBGImageFile(Context context, String filename) {
        File file = null;
        try {
            file = new File(context.getFilesDir() + "/" + filename + ".jpg");
        } catch(Exception e) {
            file = null;
        }
        return file;
    }

    /**
     * Returns the lowercased text after the last dot: "a/Photo.JPG" gives "jpg". With no dot,
     * lastIndexOf gives -1, so dotPos is 0 and the whole string is returned lowercased. A trailing
     * dot gives "".
     */
    public static String getFileExtention(String fileUrl) {
        if (fileUrl == null) {
            return null;
        }

        int dotPos =fileUrl.lastIndexOf(".") + 1;
        return fileUrl.toLowerCase().substring(dotPos, fileUrl.length());
    }

    /**
     * Returns false for a failed or partial copy. Channels are closed separately so that one
     * failing close does not skip the other.
     */
    public static boolean copyFile(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        boolean copied = false;
        try {

            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // A single transferTo call may move fewer bytes than requested. Comparing the count
            // with the source size marks a partial copy as false.
            copied = inChannel.transferTo(0, inChannel.size(), outChannel) == inChannel.size();

        } catch (Exception e) {

        } finally {

            // Runs after any exception too, closing whichever channel had opened. For example,
            // when dst cannot be opened, inChannel is still closed.
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return copied;
    }

    /**
     * Each path is decoded with its EXIF rotation and saved again as a new external JPEG. The
     * returned list keeps the input's order and size, and a path stays unchanged whenever its
     * conversion gives null.
     */
    public static ArrayList<String> convertCouplingImgFileList(Context context, ArrayList<String> imgPaths) {
        ArrayList<String> list = new ArrayList<>();
        for (int i=0; i<imgPaths.size(); i++) {
            String path = imgPaths.get(i);
            Bitmap bmp = ImageUtil.getBitmapByExif(context, path);
            File file = FileManager.BitmapToFile(context, bmp);
            if (file != null) {
                path = file.getAbsolutePath();
            }
            list.add(path);
        }

        return list;
    }
}
