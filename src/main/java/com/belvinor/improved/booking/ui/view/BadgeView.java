package com.belvinor.improved.booking.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ALCCoreApplication;
import com.belvinor.R;
import com.belvinor.improved.booking.event.UpdateCartEvent;
import com.belvinor.improved.booking.utils.UIUtils;

import org.greenrobot.eventbus.Subscribe;

public class BadgeView extends RelativeLayout {
    private TextView mLblBadge;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The label must be looked up before registering, since a cart event calls setBadgeNumber,
        // which uses mLblBadge.
        setupView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ALCCoreApplication.bus.register(this);
    }

    private void setupView() {
        mLblBadge = (TextView) findViewById(R.id.text_badge);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow so the bus stops holding and calling this
        // view once it leaves the window.
        ALCCoreApplication.bus.unregister(this);
    }

    public void setBadgeNumber(int count) {
        mLblBadge.setText(String.valueOf(count));
        // The badge container is only visible while there is something to count
        UIUtils.showView((View) mLblBadge.getParent(), count > 0);
    }

    @Subscribe
    public void updateEvent(UpdateCartEvent event) {
        setBadgeNumber(event.getCount());
    }
}
