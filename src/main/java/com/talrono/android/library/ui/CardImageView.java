/*
 * A frame that shows a card image, either swapped in directly or by flipping out the current image
 * and then flipping in the new one. Each image is a fresh ImageView added as a child. On the
 * animated path the outgoing child is removed only after its animation ends, so for a while both
 * views are children. setCardType maps a numeric card code to a front image and uses the direct
 * path.
 */
package com.talrono.android.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrono.android.library.R;

public class CardImageView extends FrameLayout {

	public CardImageView(final Context context) {
		super(context);
		init();
	}

	public CardImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CardImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		
	}

	public void setCardType(final int cardType) {
		// 1 = Visa, 2 = MasterCard, 10 = Maestro
		switch(cardType) {
		case 1:
			setCardImageWithoutAnimation(R.drawable.card_visa_front);
			break;
		case 2:
			setCardImageWithoutAnimation(R.drawable.card_mastercard_front);
			break;
		case 10:
			setCardImageWithoutAnimation(R.drawable.card_maestro_front);
			break;
		// Any code other than 1, 2 or 10, including 0 or a negative value, shows the unknown-card
		// image.
		default:
			setCardImageWithoutAnimation(R.drawable.card_unknown);
		}
	}

	/**
	 * Adds a new ImageView child on each call and leaves the earlier children in place.
	 */
	public void setCardImageWithoutAnimation(final int drawableId) {
		final ImageView imageView = new ImageView(getContext());
		
		imageView.setImageResource(drawableId);
		
		addView(imageView);
	}
	
	/**
	 * vertical selects the _vert flip animations for both the outgoing and the incoming half.
	 */
	public void setCardImage(final int drawableId, final boolean vertical) {
		CompatabilityAnimation compatabilityAnimationOut = new CompatabilityAnimation(
				getContext(),
                vertical ? R.anim.flipping_out_vert : R.anim.flipping_out,
				R.anim.fade_out);

		if(getChildCount() > 0) {
			// Only the first child is animated out; if earlier calls left several children, the
			// others stay.
			final ImageView imageView = (ImageView)getChildAt(0);

			compatabilityAnimationOut.setDuration(350);
			compatabilityAnimationOut.setCompatabilityAnimationListener(new CompatabilityAnimation.CompatabilityAnimationListener() {
				@Override
				public void onAnimationStart() { }

				@Override
				public void onAnimationEnd() {
					// The removal is posted to the view's handler, so it runs in a later message
					// rather than inside the animation's end callback.
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							removeView(imageView);
						}
					});
				}
			});
			compatabilityAnimationOut.startAnimation(imageView);
		}

		final ImageView newImageView = new ImageView(getContext());
		newImageView.setImageResource(drawableId);
		// The new view starts invisible and is shown only when the incoming animation starts, so
		// it stays hidden while the old image flips out.
		newImageView.setVisibility(View.INVISIBLE);
		addView(newImageView);

		CompatabilityAnimation compatabilityAnimationIn = new CompatabilityAnimation(
				getContext(),
                vertical ? R.anim.flipping_in_vert : R.anim.flipping_in,
				R.anim.fade_in);

		compatabilityAnimationIn.setDuration(350);
		// The 350 delay equals the outgoing duration, so the flip-in is timed to begin as the
		// flip-out finishes.
		compatabilityAnimationIn.setDelay(350);
		compatabilityAnimationIn.setCompatabilityAnimationListener(new CompatabilityAnimation.CompatabilityAnimationListener() {
			@Override
			public void onAnimationStart() {
				newImageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd() {

			}
		});
		compatabilityAnimationIn.startAnimation(newImageView);
	}
}
