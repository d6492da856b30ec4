/*
 * Shows a ZXing CompoundBarcodeView limited to QR formats, reading the theme, tab type and single
 * or continuous mode from its arguments. Each decoded result stops decoding, re-arms it one second
 * later on the main thread, and passes the trimmed text to the ScannerResultHandler if one is set,
 * or otherwise to LaunchScreen. On Stamp tabs a passcode button asks a StampsHostFragment handler
 * to show its passcode view. The camera view is resumed and paused together with the fragment.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.R;
import com.belvinor.ScannerResultHandler;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.List;

/**
 * QR code scanner fragment.
 */
public class ScannerFragment extends Fragment {

  /**
   * Argument key for the decoding mode. If it is missing, the default of false selects continuous
   * decoding.
   */
  public static final String KEY_DECODE_ONLY_ONCE = "decodeOnlyOnce";

  private ThemeInfo mThemeInfo;
  private String mFeatureType;

  private CompoundBarcodeView mBarcodeView;
  private boolean mDecodeOnlyOnce;
  private Handler mHandler;
  ScannerResultHandler mScanResultHandler;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Main-looper handler used only to delay restarting decoding after a result.
    mHandler = new Handler(Looper.getMainLooper());

    if (getArguments() != null) {
      mThemeInfo = getArguments().getParcelable("key_theme_info");
      mFeatureType = getArguments().getString("key_tab_type");
      mDecodeOnlyOnce = getArguments().getBoolean(KEY_DECODE_ONLY_ONCE, false);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_scanner, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setupViews(view);
  }

  private void setupViews(View view) {
    mBarcodeView = (CompoundBarcodeView) view.findViewById(R.id.barcode_view);

    IntentIntegrator integrator = IntentIntegrator.forSupportFragment(ScannerFragment.this);
    integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
    mBarcodeView.initializeFromIntent(integrator.createScanIntent());
    mBarcodeView.setStatusText(null);

    //when decodeOnlyOnce true, triggers only once. set false to read continuously
    if (mDecodeOnlyOnce) {
      mBarcodeView.decodeSingle(mBarcodeCallback);
    } else {
      mBarcodeView.decodeContinuous(mBarcodeCallback);
    }

    // The button text uses the theme's header background color, so the "key_theme_info" argument
    // is required.
    int btnTextColor = ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor());
    MCIconButton btnPasscode = (MCIconButton) view.findViewById(R.id.btn_passcode);
    btnPasscode.setTextColor(btnTextColor);

    // Adding button for passcode as an option
    if (mFeatureType != null && mFeatureType.equalsIgnoreCase("Stamp")) {
      btnPasscode.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (mScanResultHandler instanceof StampsHostFragment) {
            ((StampsHostFragment) mScanResultHandler).showPasscodeView();
          }
        }
      });
      btnPasscode.setVisibility(View.VISIBLE);
    }

    btnPasscode.setTextSize(MainFragment.isFragmentContainerTabletSize ? 24 : 18);
  }

  private BarcodeCallback mBarcodeCallback = new BarcodeCallback() {
    @Override
    public void barcodeResult(BarcodeResult result) {
      // Decoding is stopped so the same code is not reported again right away. After 1000 ms it is
      // re-armed in the configured mode, which means even single mode scans again after each
      // result.
      mBarcodeView.getBarcodeView().stopDecoding();
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Guards against the view field being null when the delayed restart runs.
          if (mBarcodeView != null) {
            if (mDecodeOnlyOnce) {
              mBarcodeView.decodeSingle(mBarcodeCallback);
            } else {
              mBarcodeView.decodeContinuous(mBarcodeCallback);
            }
          }
        }
      }, 1000);

      String resultStr = result.getText();

      // Results without text are ignored. Trimming turns, for example, "  ABC\n" into "ABC".
      if (resultStr != null) {
        resultStr = resultStr.trim();

        //handle result
        if (mScanResultHandler != null) {
          mScanResultHandler.scanResult(resultStr);
        } else {
          //no result handler set; let the launch screen process the result
          LaunchScreen scan = new LaunchScreen(getActivity());
          scan.processScannedResults(resultStr, mThemeInfo);
        }
      }
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
  };

  @Override
  public void onResume() {
    super.onResume();
    // Starts and stops the camera in step with the fragment, so onViewCreated must already have
    // set mBarcodeView.
    mBarcodeView.resume();
  }

  @Override
  public void onPause() {
    super.onPause();
    mBarcodeView.pause();
  }

  /**
   * The handler is read at each result, so it can be set or replaced after the view is created.
   */
  public void setScanResultHandler(ScannerResultHandler scanResultHandler) {
    mScanResultHandler = scanResultHandler;
  }
}
