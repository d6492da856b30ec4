/*
 * Shows one promotion coupon passed in through the fragment arguments and lets the user redeem it
 * after a confirmation dialog, or share it on Facebook first when the coupon requires that.
 * onCreate reads the coupon and opens the coupon cache, onCreateView inflates a layout and
 * setupViews binds text and click handlers, and onActivityCreated loads the image, picks the
 * button state from the coupon's redeem status and type, then applies the theme to the views that
 * now exist. Redeeming or sharing writes a date into the same coupon object and saves it to the
 * cache, so a later page shows the new state.
 */
package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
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
import com.belvinor.cache.coupon.CouponCache;
import com.belvinor.cache.coupon.OrmliteCouponCache;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.ShareData;
import com.belvinor.model.Tab;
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
import com.squareup.picasso.Picasso;

import java.util.Date;

import belrinix.utils.MCLog;

public class NewCouponPageFragment extends FeatureFragment {
	private static final String TAG = NewCouponPageFragment.class.getSimpleName();
	/**
	 * Bundle key shared by newInstance, which stores the coupon, and onCreate, which reads it
	 * back.
	 */
	private static final String ARGUMENT_COUPON = "coupon";
	private String mTabTitle = "";
	/**
	 * Host callback, set in onAttach and cleared in onDetach, so it is null whenever the fragment
	 * is detached.
	 */
	private Listener mListener;
	private ImageView mCouponItemImage;
	private TextView mCouponItemTitle, mCouponItemDescription, mCouponItemExpiry;
	private MCIconButton mRedeemButton, mShareToRedeemButton;
	/**
	 * Coupon from the arguments; it is changed in place when redeemed or shared and then saved to
	 * the cache.
	 */
	private PromotionInfo mCoupon;
	private FrameLayout mRedeemedFrame;
	private TextView mRedeemedDate;
	private View mRedeemButtonFrame;
	private View mLoadingView;
	private CouponCache mCouponCache;
	/**
	 * Confirmation dialog currently showing, or null; the button handlers clear it so onPause only
	 * cancels a dialog that is still open.
	 */
	private AlertDialog mRedeemDialog;

	/**
	 * String values compared case-insensitively with the coupon's redeem type in
	 * onActivityCreated; a type that matches none of them leaves the buttons as the layout defines
	 * them.
	 */
	public static class RedeemType {
		//Voucher can not be redeemed
		public static String NONE="None"; 
		//Voucher can be redeemed. When redeem button click date is set.
		public static String NORMAL ="Normal";
		//Voucher has to be shared before it can be redeemed.
		public static String SHARE ="Share"; 
	}

	/**
	 * PromotionInfo goes in with putSerializable, so it must be Serializable; the other values are
	 * stored under fixed string keys next to it.
	 */
	public static NewCouponPageFragment newInstance(String rid,
			ThemeInfo themeInfo, Tab tabInfo, PromotionInfo promoInfo, boolean isTabletSize) {
		NewCouponPageFragment f = new NewCouponPageFragment();
		Bundle args = new Bundle();
		args.putString("rid", rid);
		args.putParcelable("themeInfo", themeInfo);
		args.putParcelable("featureTab", tabInfo);
		args.putSerializable(ARGUMENT_COUPON, promoInfo);
		args.putBoolean("isTabletSize", isTabletSize);
		f.setArguments(args);
		return f;
	}

	public NewCouponPageFragment() {
	}

	public interface Listener {
		public void onRedeemCouponButtonClick(String couponId);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A parent fragment takes priority over the activity; the cast throws ClassCastException
		// if the chosen host does not implement Listener.
		if (getParentFragment() != null) {
			mListener = (Listener) getParentFragment();
		} else {
			mListener = (Listener) getActivity();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCouponCache = new OrmliteCouponCache(getContext());
		// getArguments must be non-null here, so the fragment has to be built through newInstance;
		// setupViews and every handler depend on this field.
		mCoupon = (PromotionInfo) getArguments().getSerializable(ARGUMENT_COUPON);
	}

	@Override
	protected void applyTheme(ThemeInfo themeInfo) {
		mCouponItemTitle.setTypeface(getThemeInfo().getTitleFontTypeface());
	    mCouponItemDescription.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
	    mCouponItemDescription.setTypeface(getThemeInfo().getTitleFontTypeface());
	    mRedeemButton.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
	    mShareToRedeemButton.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
	    mShareToRedeemButton.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);
	    
		int headerColor = ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor());
		mCouponItemDescription.setTypeface(getThemeInfo().getBodyFontTypeface());
		mCouponItemExpiry.setTypeface(getThemeInfo().getTitleFontTypeface());
		mRedeemButton.setTypeface(getThemeInfo().getTitleFontTypeface());
		mShareToRedeemButton.setTypeface(getThemeInfo().getTitleFontTypeface());

		// With a white header the redeem button background set above is white, like its white
		// text, so tablets switch to the default button color and phones recolor the text; title
		// and expiry take the header color instead of the white background color.
		if (isHeaderBgIsWhite()) {
			mCouponItemTitle.setTextColor(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()));
			mCouponItemExpiry.setTextColor(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()));
			if(isTabletSize()){
				mRedeemButton.setBackgroundColor(getContext().getResources().getColor(R.color.default_button_color));
			}else {
				mRedeemButton.setTextColor(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()));
			}
		} else {
			mCouponItemExpiry.setTextColor(headerColor);
			mCouponItemTitle.setTextColor(headerColor);
		}

	}

	private boolean isHeaderBgIsWhite() {
		// Exact six-character comparison ignoring case, so a value such as "#ffffff" or "fff"
		// counts as not white.
		return getThemeInfo().getHeaderBGColor().equalsIgnoreCase("ffffff");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Phone layout by default; a tablet uses the portrait tablet layout.
		int layoutResId = R.layout.fragment_coupon_page_phone;

		if (isTabletSize()) {
			if(getResources().getBoolean(R.bool.is_portrait)){
				layoutResId = R.layout.fragment_coupon_page_tablet_portrait;
			}else{
				layoutResId = R.layout.fragment_coupon_page_tablet_portrait;
			}

		}

		View view = inflater.inflate(layoutResId, container, false);
		setupViews(view);

		return view;
	}

	private void setupViews(View v) {
		mCouponItemImage = (ImageView) v.findViewById(R.id.coupon_item_image);

		mCouponItemTitle = ((TextView) v.findViewById(R.id.coupon_item_title));
		// Reads mCoupon, so onCreate must have run before the view is created.
		mCouponItemTitle.setText(mCoupon.getPromotionOffer());

		mCouponItemDescription = ((TextView) v
				.findViewById(R.id.coupon_item_description));
		mCouponItemDescription
				.setText(mCoupon.getPromotionDescription());

		mCouponItemExpiry = ((TextView) v
				.findViewById(R.id.coupon_item_expiry_date));
		// The expiry string is parsed as yyyy-MM-dd and shown as "Expires: dd MMM yyyy"; when
		// parsing gives null the expiry text keeps whatever the layout sets.
		Date promotionExpireDate = DateUtils.dateFromString(
				mCoupon.getPromotionExpiryDate(), "yyyy-MM-dd");
		if (promotionExpireDate != null) {

			mCouponItemExpiry.setText(String.format("Expires: %s",
					DateUtils.getFormatedSystemTime("dd MMM yyyy",
							promotionExpireDate.getTime())));
		}

		mRedeemButton = (MCIconButton) v.findViewById(R.id.btn_redeem);
		mRedeemButton.setTextColor(Color.WHITE);
		// The three fields passed here are assigned further down, but a click can only arrive
		// after setupViews returns, so they are bound by then.
		mRedeemButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCouponRedeemClick(mRedeemedFrame, mRedeemButtonFrame,
						mRedeemedDate);

			}
		});

		mShareToRedeemButton = (MCIconButton) v.findViewById(R.id.btn_share_to_redeem);
		mShareToRedeemButton.setTextColor(Color.WHITE);
		mShareToRedeemButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onShareToRedeemClick();

			}
		});

		mRedeemButtonFrame = v.findViewById(R.id.btn_redeem_frame);
		mLoadingView = v.findViewById(R.id.coupon_loading_view);
		mRedeemedFrame = (FrameLayout) v.findViewById(R.id.redeemed_frame);
		mRedeemedDate = (TextView) v.findViewById(R.id.redeemed_date);

		// On a landscape tablet the content is narrowed to 60% of the display width, for example
		// 1280 px becomes 768 px.
		if (isTabletSize() && !getResources().getBoolean(R.bool.is_portrait)) {
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			float baseViewWidth = display.getWidth() * 0.6f;

			LinearLayout contentBaseView = (LinearLayout) v
					.findViewById(R.id.contentBaseView);
			ViewGroup.LayoutParams params = contentBaseView.getLayoutParams();
			params.width = (int) baseViewWidth;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			contentBaseView.setLayoutParams(params);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An empty image URL skips loading entirely. The tag is built from the promotion id and
		// image date, for example id "42" and date "7" give "coupon42_7.png".
		if (!TextUtils.isEmpty(mCoupon.getPromotionImage())) {
			String promotionImgName = String.format("coupon%s_%s.png",
					mCoupon.getPromotionID(), mCoupon.getPromoImageDate());
			mCouponItemImage.setTag(promotionImgName);

			Picasso.with(getContext())
					.load(mCoupon.getPromotionImage())
					.error(R.drawable.loading_error)
					.centerInside()
					.fit()
					.placeholder(getThemeInfo().getPlaceHolderImage())
					.into(mCouponItemImage);

		}

		// A false redeem status always shows no redeem controls; a true status picks the controls
		// by redeem type.
		if (mCoupon.getPromoRedeemStatus()) {
			if (mCoupon.getPromoRedeemType().equalsIgnoreCase(RedeemType.NONE)) {
				setNoneRedeemViews();
			} else if (mCoupon.getPromoRedeemType().equalsIgnoreCase(RedeemType.NORMAL)) {
				setNormalRedeemViews();
			} else if (mCoupon.getPromoRedeemType().equalsIgnoreCase(RedeemType.SHARE)) {
				setShareToRedeemViews();
			}
		} else {
			setNoneRedeemViews();
		}

		applyTheme(getThemeInfo());
	}

	private void setNoneRedeemViews() {
		// INVISIBLE keeps the frame's space in the layout while hiding both buttons.
		mRedeemButtonFrame.setVisibility(View.INVISIBLE);
		UIUtils.setVisible(mRedeemedFrame, false);
	}

	private void setNormalRedeemViews() {
		setRedeemViews(mCoupon.getPromoRedeemDate());

	}

	private void setShareToRedeemViews() {
		// Once shared, the coupon behaves like a normal redeemable coupon
		if (!TextUtils.isEmpty(mCoupon.getPromoShareToRedeemDate())) {
			setRedeemViews(mCoupon.getPromoRedeemDate());
		} else {
			// Not shared yet: the frame shows only the share button, and the redeem button appears
			// after a successful share.
			UIUtils.setVisible(mRedeemButtonFrame, true);
			UIUtils.setVisible(mRedeemButton, false);
			UIUtils.setVisible(mShareToRedeemButton, true);
			UIUtils.setVisible(mRedeemedFrame, false);
		}
	}

	/**
	 * A non-empty date means the coupon is already redeemed; the shown date comes from the
	 * coupon's timestamp getter, not from the string passed in.
	 */
	private void setRedeemViews(String promoRedeemDate) {
		if (!TextUtils.isEmpty(promoRedeemDate)) {
			UIUtils.setVisible(mRedeemButtonFrame, false);
			UIUtils.setVisible(mRedeemedFrame, true);
			UIUtils.setVisible(mCouponItemExpiry, false);
			mRedeemedDate.setText(DateUtils.getFormatedSystemTime("MMM dd, yyyy",
					mCoupon.getPromoRedeemDateTimestamp()));
		} else {
			UIUtils.setVisible(mRedeemButtonFrame, true);
			UIUtils.setVisible(mRedeemButton, true);
			UIUtils.setVisible(mShareToRedeemButton, false);
			UIUtils.setVisible(mRedeemedFrame, false);
		}
	}

	/**
	 * Asks for confirmation, then animates the button frame away, shows today's date, saves the
	 * redeemed coupon and notifies the host. The dialog cannot be dismissed by tapping outside or
	 * pressing back.
	 */
	private void onCouponRedeemClick(final View redeemFrame,
			final View buttonFrame, final TextView redeemDate) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(
				getActivity().getResources().getString(
						R.string.coupon_redeem_mssg))
				.setCancelable(false)
				.setTitle(getString(R.string.lbl_coupon_redeem))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Cleared first so a later onPause does not cancel a dialog that
								// is already closing.
								mRedeemDialog = null;
								dialog.dismiss();
								// Taken now: mListener is null after onDetach, which can happen during the delay.
								final Listener listener = mListener;

								// Fade out the redeem button frame
								final Animation fadeOutAnimation = AnimationUtils
										.loadAnimation(getActivity(),
												R.anim.afade_out);
								buttonFrame.startAnimation(fadeOutAnimation);
								// The swap to the redeemed frame waits 1000 ms so the fade-out can
								// play on the button frame first.
								buttonFrame.postDelayed(new Runnable() {

									@Override
									public void run() {
										// Any exception in this block is logged and the remaining
										// steps are skipped, so a failing cache save also skips
										// the analytics event and the listener call.
										try {
											buttonFrame
													.setVisibility(View.INVISIBLE);
											redeemDate
													.setText(DateUtils
															.getFormatedSystemTime(
																	"MMM dd, yyyy",
																	new Date()
																			.getTime()));
											Animation fadeInAnimation = AnimationUtils
													.loadAnimation(
															redeemFrame.getContext(),
															R.anim.afade_in);
											redeemFrame
													.startAnimation(fadeInAnimation);
											UIUtils.setVisible(redeemFrame, true);
											UIUtils.setVisible(mCouponItemExpiry, false);
											String strToday = DateUtils
													.getCurrentDate();
											// Promotion id is passed to the
											// listener once the coupon is
											// redeemed.
											String promoId = mCoupon
													.getPromotionID();
											// Setting the date before saving makes the cached
											// coupon show the redeemed frame the next time it is
											// opened.
											mCoupon.setPromoRedeemDate(strToday);
											// getTab is called when the delayed task runs, not
											// when the dialog button is pressed.
											mCouponCache.savePromotionInfo(mCoupon, mRID, getTab().getIndex());
											GAUtils.trackDetailEvent(mTabTitle,  mCoupon.getPromotionOffer(),
													redeemFrame.getContext().getString(R.string.ga_redeem)
													);
											if (listener != null) {
												listener
														.onRedeemCouponButtonClick(promoId);
											}
										} catch (Exception e) {
											Log.e("exception", e.toString());
										}
									}
								}, 1000);
							}

						})
				.setNegativeButton(getString(R.string.dismiss),
						new DialogInterface.OnClickListener() {
							// Cancelling leaves the coupon unchanged, so the redeem button stays
							// visible.
							public void onClick(DialogInterface dialog, int id) {
								mRedeemDialog = null;
								dialog.cancel();
							}
						});
		mRedeemDialog = builder.create();
		mRedeemDialog.show();
		
	}

	/**
	 * Shares a link to the coupon on Facebook; FBShareCompleteListener receives the result and
	 * unlocks the redeem button.
	 */
	private void onShareToRedeemClick() {
		GAUtils.trackDetailEvent(mTabTitle,  mCoupon.getPromotionOffer(),
				getString(R.string.ga_share_to_redeem)
				);
		ShareData shareData = new ShareData();
		String couponShareLink = mCoupon.getPromoShareUrl();
		// With no coupon-specific share URL the theme's Google Play URL is shared instead.
		if (TextUtils.isEmpty(couponShareLink)) {
			couponShareLink = getThemeInfo().getGooglePlayUrl();
		}
		shareData.setLink(couponShareLink);
		// The message format gets the coupon offer first and the application name second.
		shareData.setTitle(String.format(getString(R.string.coupon_share_message), 
				mCoupon.getPromotionOffer(), ALCUtils.getApplicationName()));
		shareData.setFbShareType(ShareUtils.ShareType.LINK);
		
		ShareUtils shareUtils = new ShareUtils(getActivity(), shareData,
				getThemeInfo(), null);
		shareUtils.setFBSharePostCompleteListener(new FBShareCompleteListener());
		shareUtils.newFBShare(ShareUtils.FBType.SHARE);
		
	}

	
	/**
	 * A successful share stores the share date and saves the coupon, so setShareToRedeemViews
	 * shows the redeem button on later visits too. A cancelled post is only logged, and any other
	 * error shows a toast; in both cases the share button stays.
	 */
	private class FBShareCompleteListener implements WebDialog.OnCompleteListener{

		@Override
		public void onComplete(Bundle values, FacebookException error) {
			if(error == null){
				UIUtils.showMessageToast(getActivity(),
						getString(R.string.fb_share_success_message));
				mCoupon.setPromoShareToRedeemDate(DateUtils.getCurrentDate());
			    mCouponCache.savePromotionInfo(mCoupon, mRID, getTab().getIndex());
				UIUtils.setVisible(mRedeemButtonFrame, true);
				UIUtils.setVisible(mRedeemButton, true);
				UIUtils.setVisible(mShareToRedeemButton, false);
				UIUtils.setVisible(mRedeemedFrame, false);
				
			} else if (error instanceof FacebookOperationCanceledException) {
			    MCLog.e("Publish cancelled by 'x' button click");
			} else {
			   MCLog.e("Error in posting");
				UIUtils.showMessageToast(getActivity(),
						getString(R.string.fb_share_error_message));
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// An open confirmation is cancelled when the fragment pauses, so the user has to tap
		// redeem again after returning.
		if (mRedeemDialog != null ) { 
			mRedeemDialog.cancel();
		}
	}
	
}
