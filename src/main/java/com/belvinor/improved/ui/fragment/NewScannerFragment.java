/*
 * Hosts an embedded QR-code camera scanner on a feature screen. Each decoded text goes to a
 * listener, and then the fragment removes itself from the top container. Launch options arrive as
 * Bundle arguments from newInstance and are read in onCreate; they steer setupViews and
 * setupToolbar once the view exists. The listener is taken on attach from the parent fragment, or
 * from the activity when there is no parent, and is cleared on detach. The camera follows onResume
 * and onPause, and a main-thread Handler restarts decoding after each result.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.Collection;
import java.util.List;

/** Fragment to show scanner view*/
public class NewScannerFragment extends FeatureFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate, where each flag defaults to
     * false when absent.
     */
    private static final String ARGUMENT_CAN_GO_BACK = "canGoBack";
    private static final String ARGUMENT_DECODE_ONLY_ONCE = "decodeOnlyOnce";
    private static final String ARGUMENT_SHOW_PASSCODE_VIEW = "showPasscodeView";

    private NewALCToolbar mToolbar;
    private MCIconButton mBtnPasscode;
    private CompoundBarcodeView mBarcodeView;
    /**
     * Set in onAttach and nulled in onDetach, so the barcode callback checks it before calling.
     */
    private OnScannedListener mOnScannedListener;

    private boolean mCanGoBack;
    private boolean mDecodeOnlyOnce;
    private boolean mShowPasscodeView;

    public interface OnScannedListener {
        void onScanned(final String barcodeText);
    }

    /**
     * Created in onCreate on the main looper, so delayed decode restarts run on the UI thread; it
     * must exist before the first barcode result arrives.
     */
    private Handler mHandler;

    /**
     * The same callback is passed both when decoding first starts in setupViews and on each
     * delayed restart, so both follow the mode in mDecodeOnlyOnce.
     */
    private BarcodeCallback mBarcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(final BarcodeResult result) {

            // Decoding halts at once so the same code is not reported again while this result is
            // handled.
            mBarcodeView.getBarcodeView().stopDecoding();
            // After 1000 ms decoding resumes in single or continuous mode as chosen at launch; the
            // null check skips the restart if the view is gone.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBarcodeView != null) {
                        // Restart decoding after a short delay.
                        if (mDecodeOnlyOnce) {
                            mBarcodeView.decodeSingle(mBarcodeCallback);
                        } else {
                            mBarcodeView.decodeContinuous(mBarcodeCallback);
                        }
                    }
                }
            }, 1000);

            // A null text leaves the fragment open with only the restart scheduled. Otherwise the
            // text is trimmed (e.g. "  ABC123 " becomes "ABC123"), sent to the listener first, and
            // then the fragment removes itself.
            String barcodeText = result.getText();
            if (barcodeText != null) {
                barcodeText = barcodeText.trim();

                if (mOnScannedListener != null) {
                    mOnScannedListener.onScanned(barcodeText);
                }
                removeFragmentFromTopContainer(NewScannerFragment.this);
            }
        }

        // Candidate points during scanning are ignored.
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * Stores rid, theme, tab and tablet flag under shared string keys, plus the three behaviour
     * flags; creating the fragment any other way leaves getArguments() null and onCreate fails.
     */
    public static NewScannerFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab ,boolean isTabletSize, boolean canGoBack, boolean decodeOnlyOnce, boolean showPasscodeView) {
        NewScannerFragment fragment = new NewScannerFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putBoolean(ARGUMENT_CAN_GO_BACK, canGoBack);
        args.putBoolean(ARGUMENT_DECODE_ONLY_ONCE, decodeOnlyOnce);
        args.putBoolean(ARGUMENT_SHOW_PASSCODE_VIEW, showPasscodeView);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Whichever host is picked must implement OnScannedListener, or the cast throws
        // ClassCastException during attach.
        if (getParentFragment() != null) {
            mOnScannedListener = (OnScannedListener) getParentFragment();
        } else {
            mOnScannedListener = (OnScannedListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnScannedListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reading the flags here means they are fixed before setupViews and setupToolbar run.
        mHandler = new Handler(Looper.getMainLooper());
        mCanGoBack = getArguments().getBoolean(ARGUMENT_CAN_GO_BACK, false);
        mDecodeOnlyOnce = getArguments().getBoolean(ARGUMENT_DECODE_ONLY_ONCE, false);
        mShowPasscodeView = getArguments().getBoolean(ARGUMENT_SHOW_PASSCODE_VIEW, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_scanner, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are set up before the theme is applied so mToolbar and, when shown, mBtnPasscode
        // already exist for applyTheme.
        setupViews(view);
        applyTheme(getThemeInfo());
    }

    /** Initialize views */
    private void setupViews(View view) {
        setupToolbar(view);

        mBarcodeView = (CompoundBarcodeView) view.findViewById(R.id.barcode_view);

        // The integrator only builds a scan intent restricted to QR formats, which configures the
        // embedded view; no scanning activity is started.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        Collection<String> formats = IntentIntegrator.QR_CODE_TYPES;
        integrator.setDesiredBarcodeFormats(formats);
        mBarcodeView.initializeFromIntent(integrator.createScanIntent());

        mBarcodeView.setStatusText(null);

        // Decoding is armed here, while the camera itself starts in onResume.
        if (mDecodeOnlyOnce) {
            mBarcodeView.decodeSingle(mBarcodeCallback);
        } else {
            mBarcodeView.decodeContinuous(mBarcodeCallback);
        }

        // When the passcode option is off, mBtnPasscode stays null, which applyTheme checks before
        // styling it.
        if (mShowPasscodeView) {
            mBtnPasscode = (MCIconButton) view.findViewById(R.id.btn_passcode);
            // Text size is 24 on tablets and 18 otherwise.
            float textSize = isTabletSize() ?
                    24.0F : 18.0F;
            mBtnPasscode.setTextSize(textSize);
            mBtnPasscode.setVisibility(View.VISIBLE);

            mBtnPasscode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the passcode screen with the same rid, theme, tab and tablet flag,
                    // replacing this scanner on the top container.
                    NewPasscodeFragment passcodeFragment = NewPasscodeFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize());
                    replaceFragmentOnTopContainer(passcodeFragment);
                }
            });
        }
    }

    /** Setup Toolbar */
    private void setupToolbar(View view) {
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        mToolbar.setHeaderTitle(getTab().getTitle());

        // The navigation action is chosen in order: a back arrow when going back is allowed, else
        // a home button in freestyle layouts, else a drawer toggle.
        if (mCanGoBack) {
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFragmentFromTopContainer(NewScannerFragment.this);
                }
            });
        } else if (getThemeInfo().isLayoutFreestyle()) {
            mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment parentFragment = getParentFragment();
                    // The click does nothing when the parent is not a ContainerFragment.
                    if (parentFragment instanceof ContainerFragment) {
                        ContainerFragment containerFragment = (ContainerFragment) parentFragment;
                        containerFragment.navigationBtnOnClick();
                    }
                }
            });
        } else {
            mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNavigationDrawer();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mBarcodeView is assigned in onViewCreated, which runs before onResume.
        mBarcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBarcodeView.pause();
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        if (mToolbar != null) {
            mToolbar.setThemeInfo(themeInfo);
        }

        if (mBtnPasscode != null) {
            // The passcode button text takes the theme's header background colour.
            int btnTextColor = ALCUtils.getColorInt(themeInfo.getHeaderBGColor());
            mBtnPasscode.setTextColor(btnTextColor);
        }
    }
}
