/*
 * Shows one branch's stamp card in a fragment and keeps it in step with a local cache and the
 * stamp service. newInstance packs the branch, RID, theme, branch index and tablet flag into
 * arguments. onCreate reads them back. onCreateView then builds themed views, draws any cached
 * stamps and requests fresh stamps from the server. Both the server reply and passcode redemption
 * save to the cache and call updateViews, which picks the stamp grid, the congratulation frame or
 * the load-failed state. mStampInfo is the state each step reads and replaces; the host hears of
 * clicks and redemption results through the two listener interfaces.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.stamps.RetrofitStampService;
import com.belvinor.API.network.stamps.StampService;
import com.belvinor.API.network.stamps.response.Branch;
import com.belvinor.API.network.stamps.response.StampsInfo;
import com.belvinor.R;
import com.belvinor.cache.stamp.OrmliteStampCache;
import com.belvinor.cache.stamp.StampCache;
import com.belvinor.error.PuttiException;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.Md5;
import com.belvinor.util.UIUtils;
import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewStampPageFragment extends Fragment {
    private static final String TAG = NewStampPageFragment.class.getSimpleName();
    /**
     * Size in sp given to the expiry text only once the card is valid for an offer, replacing the
     * tablet size set in setupViews.
     */
    private static final float CARD_OFFER_EXPIRY_FONT_SIZE = 18;

    private static final String STATE_STAMPS_INFO = "stampsInfo";

    /**
     * Argument keys are prefixed with the class's simple name.
     */
    private static final String ARGUMENT_RID = TAG + "ARGUMENT_RID";
    private static final String ARGUMENT_THEME = TAG + "ARGUMENT_THEME";
    private static final String ARGUMENT_BRANCH_INDEX = TAG + "ARGUMENT_BRANCH_INDEX";
    private static final String ARGUMENT_BRANCH = TAG + "ARGUMENT_BRANCH";
    private static final String ARGUMENT_TABLET_SIZE = TAG + "ARGUMENT_TABLET_SIZE";

    public LinearLayout contentView;
    public ImageView mStampCardImageView;
    public TextView mOfferDesc;
    public TextView mOfferExpiry;
    public MCIconButton mGetStampButton;
    public MCIconButton mReloadStampButton;
    public MCIconButton mResetStampButton;
    public FrameLayout mStampCardFrame;
    public FrameLayout mCongratulationFrame;
    public TextView mCongratsText;
    public TextView mStampExpiredText;
    public TextView loadFailed;
    public LinearLayout mCongratulationInnerLayout;
    public TextView mCongratulationOfferDescText;

    private StampCache mStampCache;
    private StampService mStampService;
    /**
     * Current stamp data. It starts as the branch's own info, is replaced by the cache and server
     * results, and is set to null when a result is not marked successful.
     */
    private StampsInfo mStampInfo;

    private String mRID;
    private ThemeInfo mThemeInfo;
    private Branch mBranch;
    private int mBranchIndex;
    private boolean isTabletSize;

    /**
     * Full-screen spinner, shown while the server stamp request is in flight.
     */
    private View mLoadingIndicator;


    private Listener mListener;
    private PassCodeVerifyListener mPassCodeVerifyListener;

    /**
     * The branch goes in as a Serializable and the theme as a Parcelable, so both must support
     * those forms to survive the arguments bundle.
     */
    public static NewStampPageFragment newInstance(Branch branch, String pRid, ThemeInfo theme, int branchIndex, boolean isTabletSize) {
        NewStampPageFragment f = new NewStampPageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_BRANCH, branch);
        args.putString(ARGUMENT_RID, pRid);
        args.putParcelable(ARGUMENT_THEME, theme);
        args.putInt(ARGUMENT_BRANCH_INDEX, branchIndex);
        args.putBoolean(ARGUMENT_TABLET_SIZE, isTabletSize);
        f.setArguments(args);
        return f;
    }


    /**
     * Implemented by the parent fragment or, failing that, the activity; it receives taps on the
     * get-stamp button.
     */
    public interface Listener {
        void onGetStampButtonClick();
    }

    /**
     * onStartVerify fires before a redeem request is sent. onSuccess fires on error code 0. onFail
     * fires on a network failure or on codes 1 to 3.
     */
    public interface PassCodeVerifyListener {
        void onStartVerify();

        void onSuccess();

        void onFail();
    }

    public void setmPassCodeVerifyListener(PassCodeVerifyListener mPassCodeVerifyListener) {
        this.mPassCodeVerifyListener = mPassCodeVerifyListener;
    }

    /**
     * Whoever hosts this fragment must implement Listener, otherwise the cast throws
     * ClassCastException at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getParentFragment() != null) {
            mListener = (Listener) getParentFragment();
        } else {
            mListener = (Listener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the get-stamp click handler, which null-checks it, does nothing after detach.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRID = getArguments().getString(ARGUMENT_RID);
        mThemeInfo = getArguments().getParcelable(ARGUMENT_THEME);
        mBranch = (Branch) getArguments().getSerializable(ARGUMENT_BRANCH);
        // The branch's embedded stamps info is the first value, used until a saved state, the
        // cache or the server supplies another.
        mStampInfo = mBranch.getStampsInfo();
        mBranchIndex = getArguments().getInt(ARGUMENT_BRANCH_INDEX);
        isTabletSize = getArguments().getBoolean(ARGUMENT_TABLET_SIZE);

        mStampService = new RetrofitStampService();
        mStampCache = new OrmliteStampCache(getContext());

        // A stamps info found under STATE_STAMPS_INFO in saved state takes precedence; if none is
        // stored, the branch's value is kept.
        if (savedInstanceState != null) {
            StampsInfo infoFromState = (StampsInfo) savedInstanceState.getSerializable(STATE_STAMPS_INFO);
            if (infoFromState == null)
                infoFromState = mStampInfo;
            mStampInfo = infoFromState;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stamp_page, container, false);
        setupViews(v);
        // Cache first so a stored card shows at once. loadStampFromCache assigns its result even
        // when it is null, so it overrides what onCreate chose.
        loadStampFromCache();
        // The server request runs after the cache load, and its reply replaces whatever the cache
        // drew.
        loadStampFromServer();
        return v;
    }

    private void setupViews(View v) {
        contentView = (LinearLayout) v.findViewById(R.id.content_view);

        int titleFontColor = ALCUtils.getColorInt(mThemeInfo.getTitleFontColor());
        Typeface titleFontTypeFace = mThemeInfo.getTitleFontTypeface();

        int headerColor = ALCUtils.getColorInt(mThemeInfo.getHeaderColor());
        int headerBGColor = ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor());

        TextView branchName = (TextView) v.findViewById(R.id.branch_name);
        branchName.setTextColor(titleFontColor);
        branchName.setTypeface(titleFontTypeFace);
        branchName.setText(mBranch.getBranchName());
        // loading indicator
        mLoadingIndicator = v.findViewById(R.id.fullscreen_loading_indicator);

        // stamp card frame
        mStampCardFrame = (FrameLayout) v.findViewById(R.id.stampcard_frame);

        // stamp card image view
        mStampCardImageView = (ImageView) v.findViewById(R.id.stampcard_image);

        // description text
        mOfferDesc = (TextView) v.findViewById(R.id.offer_desc_text);
        mOfferDesc.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
        mOfferDesc.setTypeface(mThemeInfo.getBodyFontTypeface());


        // reload stamp button
        mReloadStampButton = (MCIconButton) v.findViewById(R.id.btn_reload);
        mReloadStampButton.setThemeInfo(mThemeInfo);
        mReloadStampButton.setBackgroundColor(headerBGColor);
        mReloadStampButton.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);
        mReloadStampButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // get stamp button
        mGetStampButton = (MCIconButton) v.findViewById(R.id.btn_getstamp);
        mGetStampButton.setThemeInfo(mThemeInfo);
        mGetStampButton.setBackgroundColor(headerBGColor);
        mGetStampButton.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);
        mGetStampButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onGetStampButtonClick();
            }
        });
        // Tablet layouts get a larger label on this button only; the other tablet text sizes are
        // set further down.
        if (isTabletSize)
            mGetStampButton.setTextSize(20);

        // reset stamp button
        mResetStampButton = (MCIconButton) v.findViewById(R.id.btn_reset);
        mResetStampButton.setThemeInfo(mThemeInfo);
        // Background colour 0 with the header colour as border gives an outlined look, unlike the
        // filled reload and get-stamp buttons.
        mResetStampButton.setBackgroundAndBorderColor(0, headerColor);
        mResetStampButton.setTextColor(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()));
        mResetStampButton.setTypeface(mThemeInfo.getTitleFontTypeface());
        // Resetting zeroes the collected count and clears the offer flag, persists that to the
        // cache for this RID and branch index, then redraws.
        mResetStampButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStampInfo.setStampCollected(0);
                mStampInfo.setValidForOffer(false);
                mStampCache.saveStamp(mStampInfo, mRID, mBranchIndex);
                updateViews();
            }
        });

        // offer expiry text
        mOfferExpiry = (TextView) v.findViewById(R.id.offer_exp_text);
        mOfferExpiry.setTextColor(titleFontColor);
        mOfferExpiry.setTypeface(titleFontTypeFace);

        loadFailed = (TextView) v.findViewById(R.id.load_failed_text);
        loadFailed.setTextColor(titleFontColor);
        loadFailed.setTypeface(titleFontTypeFace);

        // congratulation frame
        mCongratulationFrame = (FrameLayout) v.findViewById(R.id.congratulation_frame);

        // inner frame layout
        mCongratulationInnerLayout = (LinearLayout) v.findViewById(R.id.inner_layout);
        mCongratulationInnerLayout.setBackgroundColor(headerBGColor);

        // congrats text
        mCongratsText = (TextView) v.findViewById(R.id.congrats_text);
        mCongratsText.setTypeface(titleFontTypeFace);
        mCongratsText.setTextColor(headerColor);

        // congratulation offer desc title
        mCongratulationOfferDescText = (TextView) v.findViewById(R.id.congratulation_offer_desc_text);
        mCongratulationOfferDescText.setTypeface(titleFontTypeFace);
        mCongratulationOfferDescText.setTextColor(headerColor);

        // show stamp expired text
        mStampExpiredText = (TextView) v.findViewById(R.id.expired_text);
        mStampExpiredText.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);

        if (isTabletSize) {
            branchName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            mOfferDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mOfferExpiry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mCongratsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            mCongratulationOfferDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }

        // On API 11 and up the expired label is rotated directly. Older devices use a rotate
        // animation with fillAfter so the label stays at its end angle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mStampExpiredText.setRotation(-30);
        } else {
            RotateAnimation rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            rotateAnim.setFillAfter(true);
            mStampExpiredText.setAnimation(rotateAnim);
        }
    }

    /**
     * Looks the card up by branch ID, device ID, RID and branch index, and redraws only if
     * something was stored.
     */
    private void loadStampFromCache() {
        mStampInfo = mStampCache.getStamp(mBranch.getBranchID(), ALCUtils.getDeviceID(), mRID, mBranchIndex);
        if (mStampInfo != null)
            updateViews();
    }

    /**
     * The spinner is hidden in both callbacks. View and cache work happens only while the fragment
     * is still added, because the reply can arrive after it has gone.
     */
    private void loadStampFromServer() {
        showLoadingIndicator(true);
        mStampService.getStampsRequest(mRID, mBranch.getBranchID(), ALCUtils.getDeviceID(), mBranchIndex, new Callback<StampsInfo>() {
            @Override
            public void onSuccess(StampsInfo stampsInfo) {
                showLoadingIndicator(false);
                if (isAdded()) {
                    mStampInfo = stampsInfo;
                    // Server data is marked successful so updateViews takes the normal display
                    // path, not the load-failed one.
                    mStampInfo.setSuccess(true);
                    // The cached copy is read before the new info is saved over it.
                    StampsInfo oldStamp = mStampCache.getStamp(mBranch.getBranchID(), ALCUtils.getDeviceID(), mRID, mBranchIndex);
                    // A card already marked valid for an offer in the cache stays valid even if
                    // the server reply does not say so.
                    if (oldStamp != null && oldStamp.isValidForOffer()) {
                        mStampInfo.setValidForOffer(true);
                    }
                    mStampCache.saveStamp(mStampInfo, mRID, mBranchIndex);
                    updateViews();
                }
            }

            @Override
            public void onFailure(PuttiException putti) {
                showLoadingIndicator(false);
            }
        });
    }

    private void showLoadingIndicator(boolean show) {
        mLoadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing until both a branch and stamp info exist; updateViews clears mStampInfo when a
     * load is not successful. When isPasscodeEncrypted is true the passcode is passed through
     * Md5.md5 before it is sent.
     */
    public void verifyPasscode(String passcode, boolean isPasscodeEncrypted) {
        if (mBranch != null && mStampInfo != null) {
            if (mPassCodeVerifyListener != null)
                mPassCodeVerifyListener.onStartVerify();
            mStampService.redeemStampRequest(isPasscodeEncrypted ? Md5.md5(passcode) : passcode, mRID, mBranch.getBranchID(), mStampInfo.getStampCardID(), ALCUtils.getDeviceID(), mBranchIndex, new Callback<StampsInfo>() {
                @Override
                public void onSuccess(StampsInfo stampsInfo) {
                    // Replies with error -1 are not handled here. Any other code is serialised
                    // back to JSON so updateStatusOnErrorPasscode can read the raw fields.
                    if (isAdded() && stampsInfo.getError() != -1) {
                        showLoadingIndicator(false);
                        String jsonResponse = new Gson().toJson(stampsInfo);
                        updateStatusOnErrorPasscode(stampsInfo.getError(), jsonResponse);
                    }
                }

                @Override
                public void onFailure(PuttiException putti) {
                    // TODO: custom message
                    showLoadingIndicator(false);
                    if (mPassCodeVerifyListener != null)
                        mPassCodeVerifyListener.onFail();
                    if (isAdded())
                        UIUtils.showMessageToast(getActivity(), "Something went wrong. Try again.");
                }
            });
        }
    }

    /**
     * Maps the redeem error code to UI and cache updates. Code 0 means success, and codes 1 to 3
     * show their own toast and report onFail. Any other code is ignored.
     */
    private void updateStatusOnErrorPasscode(int ErrorCode, String mResponse) {

        switch(ErrorCode) {
            case 0:
                if (mStampInfo != null) {
                    //If the last stamp is & No of Count left is 0. It Is valid.
                    if (mStampInfo.getStampCollected() + 1 == mStampInfo.getStampCardType() && JSONResponseParseHandler.parseAndGetNoOfStampsCollected(mResponse) == 0) {
                        mStampInfo.setValidForOffer(true);
                    }else{

                        try {
                            JSONObject jsonMain = new JSONObject(mResponse);

                            // optInt returns 0 when the key is missing, so a reply without
                            // StampCollected resets the local count to zero.
                            int stampCollected = jsonMain.optInt("StampCollected");
                            mStampInfo.setStampCollected(stampCollected);
                        } catch(JSONException e) {
                            Log.e(TAG, "Could not update stamp: ", e);
                        }
                    }
                    // Saved in either branch so the cache matches what is drawn.
                    mStampCache.saveStamp(mStampInfo, mRID, mBranchIndex);
                }
                if (mPassCodeVerifyListener != null)
                    mPassCodeVerifyListener.onSuccess();
                updateViews();
                playStampRedeemSound();
                break;
            case 1:
                // passcode expired
                if (mPassCodeVerifyListener != null)
                    mPassCodeVerifyListener.onFail();
                UIUtils.showMessageToast(getActivity(), getString(R.string.passcode_expired));
                break;
            case 2:
                // passcode is wrong
                if (mPassCodeVerifyListener != null)
                    mPassCodeVerifyListener.onFail();
                UIUtils.showMessageToast(getActivity(), getString(R.string.passcode_incorrect));
                break;
            case 3:
                // passcode check failed
                if (mPassCodeVerifyListener != null)
                    mPassCodeVerifyListener.onFail();
                UIUtils.showMessageToast(getActivity(), getString(R.string.passcode_failed));
                break;
            default:
                break;

        }
    }

    /**
     * The player releases itself when playback completes, so no reference needs to be kept.
     */
    private void playStampRedeemSound() {
        final MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.stamp_redeem);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Redraws everything from mStampInfo. It is safe to call repeatedly and returns early when
     * there is no data yet.
     */
    public void updateViews() {
        if (mStampInfo == null)
            return;

        // These margins are in pixels and are applied on small screens only.
        if(ALCUtils.isSmallScreen()) {
            LinearLayout.LayoutParams lpDesc = (LinearLayout.LayoutParams) mOfferDesc.getLayoutParams();
            lpDesc.setMargins(0, 20, 0, 0);
            mOfferDesc.setLayoutParams(lpDesc);

            LinearLayout.LayoutParams lpExp = (LinearLayout.LayoutParams) mOfferExpiry.getLayoutParams();
            lpExp.setMargins(0, 15, 0, 20);
            mOfferExpiry.setLayoutParams(lpExp);
        }

        if (mStampInfo.isSuccess()) {
            loadFailed.setVisibility(View.GONE);
            mReloadStampButton.setVisibility(View.GONE);
            mReloadStampButton.setTag(mBranchIndex);
            // The expiry text is changed only when the date parses with the yyyy-MM-dd pattern.
            // Example: 2020-03-05 becomes "Expires: 05 Mar 2020".
            if (!TextUtils.isEmpty(mStampInfo.getStampExpireDate())) {
                Date stampExpDate = DateUtils.dateFromString(mStampInfo.getStampExpireDate(), "yyyy-MM-dd");
                if (stampExpDate != null)
                    mOfferExpiry.setText(String.format("Expires: %s", DateUtils.getFormatedSystemTime("dd MMM yyyy", stampExpDate.getTime())));
            }
            // A card that is valid for its offer swaps the grid, get-stamp button and description
            // for the congratulation frame, and restyles the expiry text.
            if (mStampInfo.isValidForOffer()) {
                // show congratulation frame
                mOfferExpiry.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
                mOfferExpiry.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mOfferExpiry.setTextSize(TypedValue.COMPLEX_UNIT_SP, CARD_OFFER_EXPIRY_FONT_SIZE);
                mCongratulationOfferDescText.setText(mStampInfo.getStampCardOffer());
                mCongratulationFrame.setVisibility(View.VISIBLE);
                mStampCardFrame.setVisibility(View.GONE);
                mGetStampButton.setVisibility(View.GONE);
                mOfferDesc.setVisibility(View.GONE);
            } else {
                // show stamp card frame
                mStampCardFrame.setVisibility(View.VISIBLE);
                mGetStampButton.setVisibility(View.VISIBLE);
                mReloadStampButton.setVisibility(View.GONE);

                // set image & bg color for stamp card image view
                if (mBranch.isUsingStampCard()) {
                    int drawableId = getStampCardTypeDrawableId(mStampInfo.getStampCardType());
                    mStampCardImageView.setImageResource(drawableId);
                    mStampCardImageView.setBackgroundColor(getActivity().getResources().getColor(R.color.stamp_bg));
                }

                // An empty expiry date is shown the same way as an expired card: the get-stamp
                // button is hidden and the expired label is raised. In this case the expiry text
                // is made invisible, not shown.
                if (mStampInfo.getStampExpireDate().length() != 0) {
                    // Expiry is judged against the server time carried in the reply, not the
                    // device clock.
                    if (ALCUtils.isStampExpired(mStampInfo.getStampExpireDate(), mStampInfo.getServerTime())) {
                        mGetStampButton.setVisibility(View.INVISIBLE);
                        // bringToFront keeps the rotated label above the card image and check
                        // marks inside the frame.
                        mStampExpiredText.bringToFront();
                        mStampExpiredText.setVisibility(View.VISIBLE);
                        mOfferExpiry.setVisibility(View.VISIBLE);
                    } else {
                        mStampExpiredText.setVisibility(View.GONE);
                        loadStampView();
                    }
                } else {
                    mGetStampButton.setVisibility(View.INVISIBLE);
                    mStampExpiredText.bringToFront();
                    mStampExpiredText.setVisibility(View.VISIBLE);
                    mOfferExpiry.setVisibility(View.INVISIBLE);
                }
                mCongratulationFrame.setVisibility(View.GONE);
                mOfferDesc.setText(mStampInfo.getStampCardOffer());
            }
            contentView.setVisibility(View.VISIBLE);
        } else {
            loadFailed.setVisibility(View.VISIBLE);
            mReloadStampButton.setVisibility(View.VISIBLE);
            mReloadStampButton.setTag(mBranchIndex);
            mGetStampButton.setVisibility(View.GONE);
            mStampCardFrame.setVisibility(View.GONE);
            // Dropping the data makes getStampsInfo return null and makes verifyPasscode a no-op
            // until a later load succeeds.
            mStampInfo = null;
        }
    }

    public Branch getBranch() {
        return mBranch;
    }

    @Nullable
    public StampsInfo getStampsInfo() {
        return mStampInfo;
    }


    /**
     * Redraws one check mark per collected stamp, laid out on a grid over the card image.
     */
    public void loadStampView() {

        // Keeps the first child of the frame and removes every check mark added by an earlier
        // call, so marks never pile up.
        mStampCardFrame.removeViews(1, mStampCardFrame.getChildCount() - 1);

        int totalStampBox = mStampInfo.getStampCardType();

        int drawableId = getStampCardTypeDrawableId(totalStampBox);
        Drawable stampDrawable = ContextCompat.getDrawable(getActivity(), drawableId);

        // Grid cells come from the card drawable's intrinsic size, not the view's measured size.
        int stampWidth = stampDrawable.getIntrinsicWidth();
        int stampHeight = stampDrawable.getIntrinsicHeight();



        int checkDrawableId = R.drawable.stamp_checkmark;
        Drawable stampCheckDrawable = ContextCompat.getDrawable(getActivity(), checkDrawableId);

        int height = stampCheckDrawable.getIntrinsicHeight();
        int width = stampCheckDrawable.getIntrinsicWidth();

        int row = 0;
        // 5-stamp cards have one row; 8- and 10-stamp cards have two.
        switch(totalStampBox) {
            case 5:
                row = 1;
                break;
            case 8:
                row = 2;
                break;
            case 10:
                row = 2;
                break;
            default:
                break;
        }

        // Even counts are split across two rows of half each; odd counts stay on one row. Example:
        // 10 gives 5 columns and 8 gives 4.
        int col = (totalStampBox % 2 == 0) ? totalStampBox / 2 : totalStampBox;
        int stampBoxWidth = stampWidth / col;
        // Example: a 10-stamp card 500 wide and 200 high gives cells 100 by 100. A 60 by 60 check
        // mark then sits 20 px into its cell on each axis.
        int stampBoxHeight = stampHeight / row;


        // showing marks on collected stamps
        int count = 0;
        OUTERLOOP:
        for(int i = 0; i < row; i++){
            for (int j = 0; j < col; j++) {

                // Offsets are measured from the image view's current top and left inside the
                // frame, so marks line up only after the image view has been laid out.
                int top = mStampCardImageView.getTop() + i * stampBoxHeight + (stampBoxHeight - height)/2;
                int left = mStampCardImageView.getLeft() + j * stampBoxWidth + (stampBoxWidth - width)/2;

                // Cells are filled row by row, left to right; once count reaches the collected
                // total the labelled break leaves both loops.
                if(count < mStampInfo.getStampCollected()){
                    ImageView stampCheckImageView = new ImageView(getActivity());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                    lp.setMargins(left, top, 0, 0);
                    stampCheckImageView.setLayoutParams(lp);
                    stampCheckImageView.setImageResource(checkDrawableId);
                    mStampCardFrame.addView(stampCheckImageView);
                    count++;
                }else{
                    break OUTERLOOP;
                }
            }
        }
    }

    /**
     * Resolves stamp5, stamp8 or stamp10 by name for 5, 8 or 10 stamps, adding a _tablet suffix on
     * tablets. getIdentifier returns 0 when no drawable has that name.
     */
    public int getStampCardTypeDrawableId(int stampType) {
        String drawableName = "";
        switch (stampType) {
            case 5:
                drawableName = "stamp5";
                break;
            case 8:
                drawableName = "stamp8";
                break;
            case 10:
                drawableName = "stamp10";
                break;
            default:
                break;
        }
        String drawPath = String.format("drawable/%s", drawableName);
        if (isTabletSize)
            drawPath = String.format("drawable/%s_tablet", drawableName);

        int drawableId = getActivity().getResources().getIdentifier(drawPath, null, getActivity().getPackageName());
        return drawableId;
    }

}
