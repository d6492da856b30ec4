/*
 * Progress widget that inflates custom_progress_bar into itself and shows an optional title in the
 * layout's text1 view, hidden until a non-empty title is set.
 */
package com.telvivo.sdk.android.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvivo.sdk.android.R;

public class CustomProgressView extends FrameLayout {

    private final View mRoot;
    private final TextView mTitleView;

    public CustomProgressView(Context context) {
        this(context, null);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this frame, so mRoot is the view itself and the
        // lookup searches the inflated children.
        mRoot = inflater.inflate(R.layout.custom_progress_bar, this, true);
        mTitleView = (TextView) mRoot.findViewById(android.R.id.text1);
        setTitle(null);
    }

    public void setTitle(String title) {
        // Null and empty text both hide the title, which is why the constructor's setTitle(null)
        // starts it hidden.
        if (TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        }
    }
}
