/*
 * Shows one coupon as a page: onCreate reads the coupon and theme from the fragment arguments,
 * onCreateView inflates and styles a phone or tablet layout, and onActivityCreated starts the
 * image download and picks which redeem controls to show from the coupon's redeem status and type.
 * A confirmed normal redeem fades out the button frame and, a second later, shows the redeemed
 * date, stores that date on the coupon and in a cached file, and asks the owning CouponsFragment
 * to refresh and send the redeem request. Share-to-redeem posts a link through a Facebook dialog;
 * a completed post records a share date and reveals the plain redeem button. setCouponsFragment
 * has to be called before a redeem is confirmed, because the delayed redeem step calls that
 * fragment.
 */
package com.belvinor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.coupons.response.PromotionInfo;
import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.ShareData;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

import java.util.Date;

import belrinix.utils.MCLog;

public class CouponPageFragment extends Fragment {

	/**
	 * Values compared case-insensitively with the coupon's redeem type in onActivityCreated; a
	 * type matching none of them leaves the controls as the layout declares them.
	 */
	public static class RedeemType {
		public static String NONE = "None";
		public static String NORMAL = "Normal";
		public static String SHARE = "Share";
	}

	/**
	 * Supplies colours and typefaces to every view, and its RID prefixes the names of the cached
	 * redeemed and shared records.
	 */
	private ThemeInfo mThemeInfo;
	/**
	 * Assigned only through setCouponsFragment; the delayed redeem step uses it to refresh the
	 * list and send the redeem request.
	 */
	private CouponsFragment mCouponsFragment;
	/**
	 * Changed in place when a redeem or share happens, so anything that rebinds from the same
	 * object sees the new dates.
	 */
	private PromotionInfo mCoupon;
	/**
	 * Held so onPause can cancel a confirmation that is still open; both dialog buttons clear it
	 * before closing.
	 */
	private AlertDialog redeemDialog = null;
	private ImageView couponItemImage;
	private MCIconButton redeemButton;
	private MCIconButton shareToRedeemButton;
	private View loadingView;
	private View redeemButtonFrame;
	private FrameLayout redeemedFrame;
	private TextView redeemedDate;
	private String tabTitle = "";
	private TextView couponItemExpiry;

	/**
	 * Both arguments must be present: setupViews dereferences the coupon and theme, so a missing
	 * one fails when the view is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCoupon = (PromotionInfo) getArguments().getSerializable(
				"key_coupon");
		mThemeInfo = (ThemeInfo) getArguments().getParcelable(
				"key_theme_info");
	}

	public void setCouponsFragment(CouponsFragment couponsFragment) {
		mCouponsFragment = couponsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layoutRes;

		// The static flag on MainFragment decides between the tablet and phone layouts.
		if (MainFragment.isFragmentContainerTabletSize) {
			if (getResources().getBoolean(R.bool.is_portrait))
				layoutRes = R.layout.fragment_coupon_page_tablet_portrait;
			else
				layoutRes = R.layout.fragment_coupon_page_tablet_portrait;
		} else
			layoutRes = R.layout.fragment_coupon_page_phone;

		View v = inflater.inflate(layoutRes, container, false);
		setupViews(v);
		return v;
	}

	/**
	 * Assigns the view fields that onActivityCreated and the click handlers rely on, so it must
	 * run before either of them.
	 */
	private void setupViews(View v) {
		couponItemImage = (ImageView) v.findViewById(R.id.coupon_item_image);

		TextView couponItemTitle = (TextView) v
				.findViewById(R.id.coupon_item_title);
		couponItemTitle.setTypeface(mThemeInfo.getTitleFontTypeface());
		couponItemTitle.setText(mCoupon.getPromotionOffer());

		TextView couponItemDescription = (TextView) v
				.findViewById(R.id.coupon_item_description);
		couponItemDescription.setTextColor(ALCUtils.getColorInt(mThemeInfo
				.getBodyFontColor()));
		couponItemDescription.setTypeface(mThemeInfo.getTitleFontTypeface());
		couponItemDescription.setText(mCoupon.getPromotionDescription());

		couponItemExpiry = (TextView) v
				.findViewById(R.id.coupon_item_expiry_date);
		// The expiry text is parsed with the pattern yyyy-MM-dd and shown as dd MMM yyyy; if
		// parsing returns null, the label keeps whatever text the layout gives it.
		Date expiryDate = DateUtils.dateFromString(
				mCoupon.getPromotionExpiryDate(),
				"yyyy-MM-dd");
		if (expiryDate != null)
			couponItemExpiry.setText(String.format("Expires: %s",
					DateUtils.getFormatedSystemTime(
							"dd MMM yyyy",
							expiryDate.getTime())));

		redeemButton = (MCIconButton) v.findViewById(R.id.btn_redeem);
		redeemButton.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
				.getHeaderBGColor()));
		redeemButton.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);
		// The listener reads redeemedFrame, redeemButtonFrame and redeemedDate only when tapped,
		// so assigning those fields further down is enough.
		redeemButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCouponRedeemClick(redeemedFrame, redeemButtonFrame,
						redeemedDate);
			}
		});

		shareToRedeemButton = (MCIconButton) v
				.findViewById(R.id.btn_share_to_redeem);
		shareToRedeemButton.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
				.getHeaderBGColor()));
		shareToRedeemButton.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);
		shareToRedeemButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onShareToRedeemClick();
			}
		});

		redeemButtonFrame = v.findViewById(R.id.btn_redeem_frame);
		loadingView = v.findViewById(R.id.coupon_loading_view);
		redeemedFrame = (FrameLayout) v.findViewById(R.id.redeemed_frame);
		redeemedDate = (TextView) v.findViewById(R.id.redeemed_date);

		// On tablets, these settings override the styling above: the header background colour is
		// used for the title and expiry text, and the description switches to the body typeface.
		if (MainFragment.isFragmentContainerTabletSize) {
			int headerBgColor = ALCUtils.getColorInt(mThemeInfo
					.getHeaderBGColor());
			couponItemTitle.setTextColor(headerBgColor);

			couponItemDescription.setTypeface(mThemeInfo
					.getBodyFontTypeface());

			couponItemExpiry.setTypeface(mThemeInfo.getTitleFontTypeface());
			couponItemExpiry.setTextColor(headerBgColor);

			redeemButton.setTypeface(mThemeInfo.getTitleFontTypeface());
			shareToRedeemButton.setTypeface(mThemeInfo.getTitleFontTypeface());
		}

		// In tablet landscape, the content column is set to 60% of the display width, so a
		// 1280-pixel-wide display gives a 768-pixel column with wrapped height.
		if (MainFragment.isFragmentContainerTabletSize
				&& !getResources().getBoolean(R.bool.is_portrait)) {
			WindowManager wm = (WindowManager) getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			float baseViewWidth = display.getWidth() * 0.6F;

			LinearLayout contentBaseView = (LinearLayout) v
					.findViewById(R.id.contentBaseView);
			ViewGroup.LayoutParams params = contentBaseView
					.getLayoutParams();
			params.width = (int) baseViewWidth;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			contentBaseView.setLayoutParams(params);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cache name combines the promotion ID and image date, so a coupon whose image date
		// changes gets a new file name; the loading view stays up until the listener reports
		// completion or failure.
		if (mCoupon.getPromotionImage().length() > 0) {
			final String promoImageName = String.format(
					"coupon%s_%s.png", mCoupon.getPromotionID(),
					mCoupon.getPromoImageDate());
			UIUtils.setVisible(loadingView, true);
			couponItemImage.setTag(promoImageName);
			ImageLoader.getInstance().setDefualtStub(-1);
			ImageLoader.getInstance().DisplayImage(mCoupon.getPromotionImage(),
					getActivity(), couponItemImage, promoImageName,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(Bitmap loadedImage) {
							UIUtils.setVisible(loadingView, false);
						}

						@Override
						public void onLoadingFailed() {
							UIUtils.setVisible(loadingView, false);
						}
					});
		} else
			UIUtils.setVisible(loadingView, false);

		// A false redeem status hides all redeem controls whatever the type is; otherwise the type
		// string selects one of three view states.
		if (mCoupon.getPromoRedeemStatus()) {
			if (mCoupon.getPromoRedeemType().equalsIgnoreCase(RedeemType.NONE))
				setNoneRedeemViews();
			else if (mCoupon.getPromoRedeemType().equalsIgnoreCase(
					RedeemType.NORMAL))
				setNormalRedeemViews();
			else if (mCoupon.getPromoRedeemType().equalsIgnoreCase(
					RedeemType.SHARE))
				setShareToRedeemViews();
		} else
			setNoneRedeemViews();

	}

	/**
	 * INVISIBLE hides the button frame but keeps its space in the layout, so the page does not
	 * reflow.
	 */
	private void setNoneRedeemViews() {
		redeemButtonFrame.setVisibility(View.INVISIBLE);
		UIUtils.setVisible(redeemedFrame, false);
	}

	private void setNormalRedeemViews() {
		setRedeemViews(mCoupon.getPromoRedeemDate());
	}

	/**
	 * Once a share date is recorded, a share-type coupon behaves exactly like a normal one; until
	 * then only the share button is shown.
	 */
	private void setShareToRedeemViews() {
		if (!TextUtils.isEmpty(mCoupon.getPromoShareToRedeemDate()))
			setRedeemViews(mCoupon.getPromoRedeemDate());
		else {
			UIUtils.setVisible(redeemButtonFrame, true);
			UIUtils.setVisible(redeemButton, false);
			UIUtils.setVisible(shareToRedeemButton, true);
			UIUtils.setVisible(redeemedFrame, false);
		}
	}

	/**
	 * The string argument only chooses the branch; the date text shown comes from the coupon's
	 * redeem timestamp.
	 */
	private void setRedeemViews(String promoRedeemDate) {
		if (!TextUtils.isEmpty(promoRedeemDate)) {
			UIUtils.setVisible(redeemButtonFrame, false);
			UIUtils.setVisible(redeemedFrame, true);
			UIUtils.setVisible(couponItemExpiry, false);
			redeemedDate.setText(DateUtils.getFormatedSystemTime(
					"MMM dd, yyyy",
					mCoupon.getPromoRedeemDateTimestamp()));
		} else {
			UIUtils.setVisible(redeemButtonFrame, true);
			UIUtils.setVisible(redeemButton, true);
			UIUtils.setVisible(shareToRedeemButton, false);
			UIUtils.setVisible(redeemedFrame, false);
		}
	}

	/**
	 * The three views are passed in as finals so the delayed Runnable can use them after this
	 * method returns; the dialog is not cancelable, so only its two buttons close it.
	 */
	private void onCouponRedeemClick(final View redeemFrame,
			final View buttonFrame, final TextView redeemDate) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setMessage(
				getActivity().getResources().getString(
						R.string.coupon_redeem_mssg))
				.setCancelable(false)
				.setTitle(getString(R.string.lbl_coupon_redeem))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {

								// Cleared before dismissal so a later onPause does not try to
								// cancel a dialog that is already closed.
								redeemDialog = null;
								dialog.dismiss();

								final Context context = getActivity();
								final String redeemedName = getString(R.string.redeemed_promotions);
								final String gaRedeem = getString(R.string.ga_redeem);
								Animation fadeOut = AnimationUtils
										.loadAnimation(getActivity(),
												R.anim.afade_out);
								// The 1000 ms delay below matches the fade-out, so the redeemed
								// frame fades in only after the button frame has faded away.
								buttonFrame.startAnimation(fadeOut);
								// Swap to the redeemed state once the fade-out has run
								buttonFrame.postDelayed(new Runnable() {
									@Override
									public void run() {
										// This runs a second after the tap, when the fragment may
										// already be detached, so the context and strings are
										// taken beforehand. Any exception here is logged and the
										// rest of the step is skipped.
										try {
											buttonFrame
													.setVisibility(View.INVISIBLE);
											redeemDate
													.setText(DateUtils
															.getFormatedSystemTime(
																	"MMM dd, yyyy",
																	new Date()
																			.getTime()));
											Animation fadeIn = AnimationUtils
													.loadAnimation(
															context,
															R.anim.afade_in);
											redeemFrame
													.startAnimation(fadeIn);
											UIUtils.setVisible(redeemFrame,
													true);
											UIUtils.setVisible(couponItemExpiry,
													false);
											
											// The coupon gets its redeem date before the adapter
											// is refreshed, so the refreshed pages already show it
											// as redeemed.
											String redeemDateStr = DateUtils
													.getCurrentDate();
											String promoID = mCoupon
													.getPromotionID();
											mCoupon.setPromoRedeemDate(redeemDateStr);
											
											// Stores an entry of the form ID|date, under a name
											// made of the theme RID and the redeemed-promotions
											// string.
											FileLoader
													.cacheJSONResponseAsFile(
															promoID + "|"
																	+ redeemDateStr
																	+ ",",
															String.format(
																	"%s_%s",
																	mThemeInfo
																			.getRID(),
																	redeemedName));
											// The list is refreshed before the network request is
											// sent, so the page looks redeemed whatever the
											// request returns.
											mCouponsFragment.refreshCouponPageAdapter();
											GAUtils.trackDetailEvent(tabTitle, mCoupon.getPromotionOffer(), 
													gaRedeem);
											mCouponsFragment.performCouponRedeemRequest(promoID);

										} catch (Exception e) {
											Log.e("exception", e.toString());
										}
									}
								}, 1000);
							}
						})
				.setNegativeButton(getString(R.string.dismiss),
						new DialogInterface.OnClickListener() {
							// Cancelling leaves the coupon and views untouched; only the positive
							// button starts a redeem.
							public void onClick(final DialogInterface dialog,
									final int id) {
								redeemDialog = null;
								dialog.cancel();
							}
						});
		redeemDialog = builder.create();
		redeemDialog.show();
	}

	/**
	 * The link falls back to the theme's Google Play URL when the coupon has no share URL; the
	 * title fills the share-message resource with the offer text and the application name.
	 */
	private void onShareToRedeemClick() {
		GAUtils.trackDetailEvent(tabTitle, mCoupon.getPromotionOffer(), 
				getString(R.string.ga_share_to_redeem));
		ShareData shareData = new ShareData();
		String couponShareLink = mCoupon.getPromoShareUrl();

		if (TextUtils.isEmpty(couponShareLink))
			couponShareLink = mThemeInfo.getGooglePlayUrl();

		shareData.setLink(couponShareLink);
		shareData.setTitle(String.format(
				getString(R.string.coupon_share_message),
				mCoupon.getPromotionOffer(), ALCUtils.getApplicationName()));

		shareData.setFbShareType(ShareUtils.ShareType.LINK);
		ShareUtils shareUtils = new ShareUtils(getActivity(), shareData,
				mThemeInfo, null);
		shareUtils.setFBSharePostCompleteListener(new FBShareCompleteListener());
		shareUtils.newFBShare(ShareUtils.FBType.SHARE);
	}

	/**
	 * Reacts to the Facebook dialog result: a bundle containing a post_id counts as a share, no
	 * post_id or a cancellation exception is only logged, and any other error shows a failure
	 * toast.
	 */
	private class FBShareCompleteListener implements WebDialog.OnCompleteListener {
		@Override
		public void onComplete(Bundle values, FacebookException error) {
			if (error == null) {
				String postId = values.getString("post_id");
				if (postId != null) {
					MCLog.d("Successfully shared Coupon : " + postId);
					UIUtils.showMessageToast(getActivity(),
							getString(R.string.fb_share_success_message));

					// The share is recorded on the coupon and in a cached shared-promotions entry
					// of the form ID|date, so setShareToRedeemViews shows the plain redeem button
					// next time.
					String shareID = mCoupon.getPromotionID();
					mCoupon.setPromoShareToRedeemDate(DateUtils
							.getCurrentDate());

					FileLoader.cacheJSONResponseAsFile(
							shareID + "|" + DateUtils.getCurrentDate() + ",",
							String.format("%s_%s", mThemeInfo.getRID(),
									getString(R.string.shared_promotions)));

					// The same visibility as the not-yet-redeemed branch of setRedeemViews,
					// applied right away without rebuilding the page.
					UIUtils.setVisible(redeemButtonFrame, true);
					UIUtils.setVisible(redeemButton, true);
					UIUtils.setVisible(shareToRedeemButton, false);
					UIUtils.setVisible(redeemedFrame, false);
				} else
					Log.d("", "Publish cancelled");
			} else if (error instanceof FacebookOperationCanceledException) {
				MCLog.e("Publish cancelled by 'x' button click");
			} else {
				MCLog.e("Error in posting");
				UIUtils.showMessageToast(getActivity(),
						getString(R.string.fb_share_error_message));
			}
		}
	}

	/**
	 * Cancelling here closes an open confirmation when the page pauses; no redeem happens because
	 * only the positive button starts one.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (redeemDialog != null) {
			redeemDialog.cancel();
		}
	}

}
