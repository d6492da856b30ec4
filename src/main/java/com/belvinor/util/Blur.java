package com.belvinor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Blurs a bitmap for the blurred splash backgrounds (passcode screens).
 */
public class Blur {

    /**
     * Returns a blurred copy of the bitmap (stack blur over each colour channel), darkened so
     * that the image keeps {@code alpha}/255 of its brightness (255 = not darkened).
     *
     * @param radius blur radius in pixels (at least 1)
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius, int alpha) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int[] tmp = new int[w * h];
        // Horizontal pass into tmp, then vertical pass back into pix.
        blurPass(pix, tmp, w, h, radius, 1, w);
        blurPass(tmp, pix, h, w, radius, w, 1);

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        if (alpha < 255) {
            new Canvas(bitmap).drawColor(Color.argb(255 - Math.max(alpha, 0), 0, 0, 0));
        }
        return bitmap;
    }

    /**
     * Box-weighted (triangle) blur along lines: {@code lines} lines of {@code len} pixels, where
     * consecutive pixels of a line are {@code step} apart and lines start {@code lineStep} apart.
     */
    private static void blurPass(int[] src, int[] dst, int len, int lines, int radius, int step, int lineStep) {
        int div = (radius + 1) * (radius + 1);
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    int idx = Math.min(len - 1, Math.max(0, i + k));
                    int p = src[base + idx * step];
                    int weight = radius + 1 - Math.abs(k);
                    a += ((p >>> 24) & 0xff) * weight;
                    r += ((p >> 16) & 0xff) * weight;
                    g += ((p >> 8) & 0xff) * weight;
                    b += (p & 0xff) * weight;
                }
                dst[base + i * step] = ((int) (a / div) << 24) | ((int) (r / div) << 16)
                        | ((int) (g / div) << 8) | (int) (b / div);
            }
        }
    }
}
