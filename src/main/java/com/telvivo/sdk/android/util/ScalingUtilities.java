/*
 * decodeResource reads the image size first and then decodes with a whole-number sample size.
 * createScaledBitmap draws a source rectangle of a bitmap into a destination rectangle on a new
 * ARGB_8888 bitmap. The private helpers are plain arithmetic on widths and heights, and both
 * public paths share the FIT or CROP choice, so a caller can decode first to save memory and then
 * scale the result to the exact size.
 */
package com.telvivo.sdk.android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Decodes and scales bitmaps to a target size, either fitting inside it (FIT) or filling it and
 * cutting off the overflow (CROP).
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        FIT, CROP
    }

    /**
     * Decodes the file at pathName, or the resource resId when pathName is null, sub-sampled so it
     * is not much larger than needed for dstWidth x dstHeight.
     */
    public static Bitmap decodeResource(String pathName, Resources res, int resId, int dstWidth, int dstHeight,
                                        ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels, so its
        // return value is ignored.
        options.inJustDecodeBounds = true;
        decode(pathName, res, resId, options);
        // This must be reset before the second decode, or that decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        // When the bounds pass fails the sizes are not positive, and calculateSampleSize then
        // falls back to 1.
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight,
                scalingLogic);
        return decode(pathName, res, resId, options);
    }

    /**
     * Returns a new bitmap of the size that the scaling logic gives for dstWidth x dstHeight. FIT
     * keeps the whole image, so 4000x3000 into 1024x1024 gives 1024x768.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
                                            ScalingLogic scalingLogic) {
        if (unscaledBitmap == null) {
            return null;
        }
        Rect srcRect = calculateSrcRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight,
                scalingLogic);
        Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight,
                scalingLogic);
        // createBitmap rejects zero sizes, and FIT can round a side down to zero: 4000x10 into
        // 100x100 gives a height of (int)(100 / 400) = 0, which becomes 1.
        Bitmap scaledBitmap = Bitmap.createBitmap(Math.max(1, dstRect.width()), Math.max(1, dstRect.height()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        // Bitmap filtering smooths the picture when the source and destination rectangles differ
        // in size.
        canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    private static Bitmap decode(String pathName, Resources res, int resId, BitmapFactory.Options options) {
        if (pathName != null) {
            return BitmapFactory.decodeFile(pathName, options);
        }
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                           ScalingLogic scalingLogic) {
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            return 1;
        }
        final float srcAspect = (float) srcWidth / (float) srcHeight;
        final float dstAspect = (float) dstWidth / (float) dstHeight;

        int sampleSize;
        // FIT with a wider source, or CROP with a narrower one, divides by width; otherwise it
        // divides by height. For 4000x3000 into 1024x1024, FIT gives 4000 / 1024 = 3 and CROP
        // gives 3000 / 1024 = 2. Because of integer division, the limiting side stays at least as
        // large as the target.
        if ((scalingLogic == ScalingLogic.FIT) == (srcAspect > dstAspect)) {
            sampleSize = srcWidth / dstWidth;
        } else {
            sampleSize = srcHeight / dstHeight;
        }
        return Math.max(1, sampleSize);
    }

    private static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                         ScalingLogic scalingLogic) {
        // A non-positive destination skips cropping and uses the whole source, which also avoids
        // dividing by zero.
        if (scalingLogic == ScalingLogic.CROP && dstWidth > 0 && dstHeight > 0) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect) {
                // Keeps the full height and cuts the width to the target aspect, centred:
                // 4000x3000 into 1024x1024 takes 3000 wide from left 500, giving Rect(500, 0,
                // 3500, 3000).
                final int srcRectWidth = (int) (srcHeight * dstAspect);
                final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
            } else {
                // For a taller source, keeps the full width and takes a centred band of matching
                // aspect from the middle of the height.
                final int srcRectHeight = (int) (srcWidth / dstAspect);
                final int srcRectTop = (srcHeight - srcRectHeight) / 2;
                return new Rect(0, srcRectTop, srcWidth, srcRectTop + srcRectHeight);
            }
        }
        return new Rect(0, 0, srcWidth, srcHeight);
    }

    private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                         ScalingLogic scalingLogic) {
        // The positive-source guard keeps srcAspect from dividing by a zero height.
        if (scalingLogic == ScalingLogic.FIT && srcWidth > 0 && srcHeight > 0) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect) {
                return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
            } else {
                // For a source that is taller than the target, the height limits: 3000x4000 into
                // 1024x1024 gives (int)(1024 * 0.75) = 768 wide and 1024 high.
                return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
            }
        }
        // CROP always fills the whole destination, because the cropped source rectangle already
        // has the destination's aspect.
        return new Rect(0, 0, dstWidth, dstHeight);
    }
}
