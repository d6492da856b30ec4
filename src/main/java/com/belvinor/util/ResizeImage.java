/*
 * Scales bitmaps to fit a bounding box or a fixed width with filtered createScaledBitmap, keeping
 * the aspect ratio through integer division, so the derived side rounds down. The one-argument
 * overload reads the public, mutable MAXWIDTH and MAXHEIGHT fields (160x120 by default), so
 * changing them affects every later call to it.
 */
package com.belvinor.util;

import android.graphics.Bitmap;

public class ResizeImage {
    public static int MAXWIDTH = 160;
    public static int MAXHEIGHT = 120;
    public static Bitmap BitmapResize(Bitmap Src){
        return BitmapResize(Src,MAXWIDTH,MAXHEIGHT);
    }

    public static Bitmap BitmapResize(Bitmap Src, int maxWidth, int maxHeight){

        if(Src == null) return null;

        int width = Src.getWidth();
        int height = Src.getHeight();
        int tmpWidth = 0;
        int tmpHeight = 0;
        // Distance from each bound; these are used only when the image is smaller on both sides.
        int intervalWidth = Math.abs(maxWidth - width);
        int intervalHeight = Math.abs(maxHeight - height);

        if(width == maxWidth) {
            if(height <= maxHeight) {
                tmpWidth = width;
                tmpHeight = height;
            }else {
                tmpHeight = maxHeight;
                tmpWidth = (width * maxHeight) / height;
            }
        }else if(height == maxHeight) {
            if(width < maxWidth) {
                tmpWidth = width;
                tmpHeight = height;
            }else {
                tmpWidth = maxWidth;
                tmpHeight = (height * maxWidth) / width;
            }
        }else if(height > maxHeight && width < maxWidth) {
            tmpWidth = (width * maxHeight) / height;
            tmpHeight = maxHeight;
        }else if(height < maxHeight && width > maxWidth) {
            tmpWidth = maxWidth;
            tmpHeight =(height * maxWidth) / width;
        }else if(height > maxHeight && width > maxWidth) {
            // When both sides exceed the bounds, the side farther over in proportion is pinned and
            // the other scaled to match: 320x240 into 160x120 has equal ratios, so height becomes
            // 120 and width 320*120/240 = 160.
            if((long) width * maxHeight > (long) height * maxWidth) {
                tmpWidth = maxWidth;
                tmpHeight = (height * maxWidth) / width;
            }else {
                tmpWidth = (width * maxHeight) / height;
                tmpHeight = maxHeight;
            }
        }else if(height < maxHeight && width < maxWidth) {
            // An image smaller on both sides is enlarged by pinning the side closer to its bound:
            // 100x50 into 160x120 gives gaps 60 and 70, so width becomes 160 and height 50*160/100
            // = 80.
            if(intervalWidth < intervalHeight) {
                tmpWidth = maxWidth;
                tmpHeight = (height * maxWidth) / width;
            }else {
                tmpWidth = (width * maxHeight) / height;
                tmpHeight = maxHeight;
            }
        }

        return Bitmap.createScaledBitmap(Src, tmpWidth, tmpHeight, true);
    }

    public static  Bitmap ResizeBitmapWithAspectRatio(Bitmap src, int requiredWidth){
        if(src == null) return null;
        int width = src.getWidth();
        int height = src.getHeight();
        int maxHeight = 0;
        // Height follows the width ratio, rounded down: 400x300 at width 200 gives 300*200/400 =
        // 150.
        maxHeight =(height * requiredWidth) / width;
        return Bitmap.createScaledBitmap(src,requiredWidth,maxHeight,true);
    }

}
