package com.belrinix.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the forms SDK: colours, hashing, files, keyboard and a height animation.
 */
public class MCUtils {

    /** Duration of relativeLayoutAnimateHeight, in ms. */
    private static final long ANIMATION_DURATION = 300;

    /**
     * "#RRGGBB", "#AARRGGBB" or the same without "#" to a colour int. Null or empty gives 0
     * (transparent).
     */
    public static int hexToIntColor(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return 0;
        }
        hex = hex.trim();
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }

    /** MD5 of the text (UTF-8) as 32 lower-case hex digits. */
    public static String MD5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void closeSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Copies the file at srcPath to dst (creating dst's folder) and deletes the source when
     * deleteSource is true. Copying a file onto itself does nothing.
     */
    public static void moveFile(String srcPath, File dst, boolean deleteSource) throws IOException {
        File src = new File(srcPath);
        if (src.getCanonicalPath().equals(dst.getCanonicalPath())) {
            return;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (deleteSource) {
            src.delete();
        }
    }

    /** Animates the view's layout height from its current height to the given one (pixels). */
    public static void relativeLayoutAnimateHeight(final View view, int height) {
        if (view == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
