package com.telvivo.sdk.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.Nullable;
import android.util.Log;

import com.belrinix.utils.MCLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Utilities to help load image efficiently.
 * <p>All code related to resolution changes and loading of images should be
 * kept within this class. However EXIF manipulation still takes place in calling code.</p>
 *
 */
public class MCImageUtils {
    private static final String TAG = MCImageUtils.class.getSimpleName();

    /**
     * width and height are the original image's dimensions. size is the saved file's length in
     * bytes, or width*height when nothing was written.
     */
    public static class Size {
        public long size;
        int width, height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Resizes, rotates, and saves a jpg from the given file at the given path. Removes other EXIF
     * data after running and resizing. If doRotate is not true, make sure to zero or negate the
     * image yourself later
     *
     * @param imageFile   path to image to load
     * @param saveToFile  path to save the new loaded image
     * @param width       width of loaded image
     * @param height      height of loaded image
     * @param doRotate    rotate the image according to its EXIF data
     * @param modifySizes true to change image size and save it scaled. Otherwise, keeps the original size
     * @return A {@link com.telvivo.sdk.android.util.MCImageUtils.Size} object giving the width
     * and height of the original image, and the file size of the resized image
     */
    public static Size processImage(String imageFile, String saveToFile, int width, int height,
                                    boolean doRotate, boolean modifySizes) {
        // Reads the bounds only; no pixels are decoded here.
        Size size = MCImageUtils.getBitmapSize(imageFile);
        // Width 0 means 1024. A height of 0 or less keeps the aspect ratio: 4000x3000 with width 0
        // gives 1024x768.
        if (width == 0) width = 1024;
        float newHeight = height > 0 ?
                height :
                size.height / (float) size.width * width;
        // Without modifySizes the original dimensions are the bounds, so the image is not shrunk.
        int maxWidth = modifySizes ? width : size.width;
        int maxHeight = (int) (modifySizes ? newHeight : size.height);

        try {
            Bitmap bmp = ScalingUtilities.decodeResource(
                    imageFile, null, 0, maxWidth, maxHeight, ScalingUtilities.ScalingLogic.FIT);

            bmp = ScalingUtilities.createScaledBitmap(bmp, maxWidth, maxHeight, ScalingUtilities.ScalingLogic.FIT);

            // The EXIF data is read from the source file, because the saved JPEG carries none.
            if (doRotate) {
                bmp = rotateBitmap(imageFile, bmp);
            }

            if (bmp != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                File finalFile = new File(saveToFile);
                FileUtils.saveToFile(finalFile, stream.toByteArray());
                size.size = finalFile.length();
            } else {
                MCLog.e(TAG, "Image was null");
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            MCLog.e(TAG, "Failed to decode image, out of memory");
        }
        // Fallback when nothing was saved: a 4000x3000 image reports 12000000. This is a pixel
        // count, not bytes.
        if (size.size == 0) {
            size.size = size.width * size.height;
        }
        return size;
    }

    /**
     * Just gets the real height and width of the bitmap. Doesn't actually load it
     *
     * @param file path to file to get data for
     * @return The height and width of the bitmap
     */
    public static Size getBitmapSize(String file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        // With inJustDecodeBounds this returns no bitmap and only fills outWidth and outHeight.
        BitmapFactory.decodeFile(file, o);

        return new Size(o.outWidth, o.outHeight);
    }

    /**
     * Rotate a Bitmap according to the EXIF data of the file
     *
     * @param source File that has EXIF data to base the rotation on
     * @param bitmap Bitmap to rotate
     * @return a new Bitmap based on the rotated source. Returns the given bitmap unchanged if the
     * EXIF data can't be read or needs no rotation, and null if out of memory
     */
    @Nullable
    public static Bitmap rotateBitmap(String source, @Nullable Bitmap bitmap) {
        boolean success = true;
        Bitmap newBm = bitmap;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(source);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }

        if (success) {
            // A missing orientation tag reads as UNDEFINED and returns the bitmap unchanged.
            int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            switch (rotate) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // -90 degrees is the same turn as 270.
                    matrix.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1); // flip hor
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1); // flip hor
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1); // flip hor
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                default:
                    return bitmap;
            }
            try {
                newBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // A null result makes processImage log "Image was null" and write nothing.
                newBm = null;
            }
        } else {
            Log.e("MCImageUtils", "Failed to retrieve exif data");
        }

        return newBm;
    }

}
