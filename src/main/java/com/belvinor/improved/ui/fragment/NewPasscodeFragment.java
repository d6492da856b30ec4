/*
 * Shows one of two unlock screens, chosen by whether a feature tab was passed in the arguments.
 * One is a four-digit entry drawn as four dot slots, fed from a hidden text field. The other is a
 * free-text private-mode field over a blurred splash background. Both send the typed code to the
 * parent fragment or activity through OnPasscodeEnteredListener, which is taken in onAttach and
 * dropped in onDetach. The verifier answers through onStartVerify, onSuccess and onFail, which
 * drive the loading indicator, close this fragment on success and clear the entry on failure, but
 * only in the passcode view. The blurred background is cached in a file whose name includes the
 * app version.
 */
package com.belvinor.improved.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.Blur;
import com.belvinor.util.UIUtils;

import java.io.File;

public class NewPasscodeFragment extends FeatureFragment implements NewStampPageFragment.PassCodeVerifyListener {

    private TextView passText1;
    private TextView passText2;
    private TextView passText3;
    private TextView passText4;
    private EditText passcodeET;
    private EditText passcodeHolder;
    private String passCode = "";
    private OnPasscodeEnteredListener mListener;
    private View mLoadingIndicator;
    private boolean isPrivateModeView;
    private ImageView backgroundImageView;
    private static final String BLURRED_IMG_NAME = "blurred_background_image";
    private static final String BLURRED_IMG_NAME_TABLET = "blurred_background_image_tablet";
    /**
     * Static, so every instance shares it; newInstance only ever changes it from false to true,
     * and the blur code reads it to pick the tablet or phone image and file name.
     */
    private static boolean isTabletSize;

    /**
     * Packs the arguments read later; passing a null tab makes onCreateView pick the private mode
     * view.
     */
    public static NewPasscodeFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        NewPasscodeFragment newPasscodeFragment = new NewPasscodeFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        newPasscodeFragment.setArguments(args);
        if (!NewPasscodeFragment.isTabletSize) {
            NewPasscodeFragment.isTabletSize = isTabletSize;
        }
        return newPasscodeFragment;
    }

    private final String TAG = NewPasscodeFragment.class.getSimpleName();


    /**
     * Whether this fragment shows the private mode view (no feature tab given)
     * instead of the passcode view used to unlock a feature.
     *
     * @return boolean
     */
    public Boolean isPrivateModeView() {
        return isPrivateModeView;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() != null) {
            // The host must implement OnPasscodeEnteredListener, or this cast throws
            // ClassCastException; a parent fragment takes priority over the activity.
            mListener = (OnPasscodeEnteredListener) getParentFragment();
        } else {
            mListener = (OnPasscodeEnteredListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_new_passcode, container, false);
        Tab tab = getArguments().getParcelable("featureTab");
        // A null feature tab selects private mode, and every later branch on isPrivateModeView
        // depends on this being set before setupViews runs.
        isPrivateModeView = tab == null;
        setupViews(inflatedView);
        return inflatedView;
    }

    private void setupViews(View inflatedView) {
        mLoadingIndicator = inflatedView.findViewById(R.id.fullscreen_loading_indicator);
        if (isPrivateModeView) {
            setupPrivateModeView(inflatedView);
        } else {
            setupPasscodeView(inflatedView);
        }
    }

    private void setupPrivateModeView(View inflatedView) {

        UIUtils.setVisible(inflatedView.findViewById(R.id.passcode_view), false);
        UIUtils.setVisible(inflatedView.findViewById(R.id.private_view), true);
        UIUtils.setVisible(inflatedView.findViewById(R.id.pass_overlay_image),true);
        backgroundImageView = inflatedView.findViewById(R.id.pass_overlay_image);
        createAndSetBlurBackground();
        passcodeET = inflatedView.findViewById(R.id.passcode_field);
        MCIconButton enterBtn = inflatedView.findViewById(R.id.btn_passcode_enter);
        // Starts disabled and is enabled by the watcher below only while the field holds at least
        // one character, so the button never sends an empty code.
        enterBtn.setEnabled(false);
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.closeSoftKeyboard(v.getContext(), passcodeET);
                verifyCode(passcodeET.getText().toString());
            }
        });
        passcodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                enterBtn.setEnabled(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    private void createAndSetBlurBackground(){
        // The app version is part of the file name, so after a version change the cache misses and
        // the image is regenerated.
        final String imageFileName = String.format("%s_%s", isTabletSize ? BLURRED_IMG_NAME_TABLET : BLURRED_IMG_NAME,  ALCUtils.getCurrentApplicationVersion());


        final File blurredImage = new File(getActivity().getCacheDir(), imageFileName);
        if (!blurredImage.exists()) {

            // Decoding, blurring and writing run off the UI thread, and only setting the image is
            // posted back to it. The activity is taken now, as the user may leave the screen while
            // the thread runs.
            final Activity activity = getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // delete the blurred images left over from older versions
                    for(File oldFile: activity.getCacheDir().listFiles()) {
                        if (oldFile.isFile() && oldFile.getName().startsWith(BLURRED_IMG_NAME))
                        {
                            oldFile.delete();
                        }
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at half width and half height, a quarter of the pixels, before
                    // blurring; setBackgroundImage later scales the result up to screen width.
                    options.inSampleSize = 2;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap image = BitmapFactory.decodeResource(activity.getResources(), isTabletSize ? R.drawable.tablet_splash_icon : R.drawable.background_splash, options);
                    Bitmap newImg = Blur.fastblur(activity, image, 25, 180);

                    // The file is written before the UI update, so any later call finds it and
                    // takes the cached branch.
                    FileLoader.storeImage(newImg, blurredImage);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A screen left meanwhile shows nothing; the file is kept for later.
                            if (!isAdded()) return;
                            String imagePath = blurredImage.getAbsolutePath();
                            setBackgroundImage(imagePath);
                        }
                    });
                }
            }).start();

        } else {
            // On a cache hit the file is decoded and set directly on the calling thread.
            String imagePath = blurredImage.getAbsolutePath();
            setBackgroundImage(imagePath);
        }
    }

    private void setBackgroundImage(String filePath) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // scale to screen width, keeping the aspect ratio
        Bitmap bmpBlurred = BitmapFactory.decodeFile(filePath);
        // The new height keeps the aspect ratio. For example, a 540x960 file on a 1080-pixel-wide
        // screen becomes 1080x1920; the float cast keeps the fractional ratio until the final
        // truncation to int.
        bmpBlurred = Bitmap.createScaledBitmap(bmpBlurred, screenWidth, (int) ((float) bmpBlurred.getHeight() * screenWidth / bmpBlurred.getWidth()), false);
        backgroundImageView.setImageBitmap(bmpBlurred);

    }


    private void setupPasscodeView(View inflatedView) {
        UIUtils.setVisible(inflatedView.findViewById(R.id.passcode_view), true);
        UIUtils.setVisible(inflatedView.findViewById(R.id.private_view), false);
        UIUtils.setVisible(inflatedView.findViewById(R.id.pass_overlay_image),false);
        passText1 = inflatedView.findViewById(R.id.pass_text1);
        passText2 = inflatedView.findViewById(R.id.pass_text2);
        passText3 = inflatedView.findViewById(R.id.pass_text3);
        passText4 = inflatedView.findViewById(R.id.pass_text4);
        passcodeHolder = inflatedView.findViewById(R.id.editText1);
        initInputField();
    }

    private void initInputField() {
        passcodeHolder.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // passCode always mirrors the whole field text, while the dot slots are updated
                // only for single-character edits.
                passCode = s.toString();

                // When one character is typed, the new length is the slot to fill, so the third
                // digit gives length 3 and fills passText3. When one is deleted, the old length is
                // length+1, so going from "123" to "12" clears passText3. Pastes and
                // multi-character deletions touch no slot.
                if (before == 0 && count == 1) {
                    setPassCodeToTextView(s.length(), "add");
                } else if (before == 1 && count == 0) {
                    setPassCodeToTextView(s.length() + 1, "del");
                }

                // Reaching exactly four characters sends the code at once; a fifth character
                // neither verifies again nor fills a slot.
                if (s.length() == 4) {
                    verifyCode(passCode);
                    ALCUtils.closeSoftKeyboard(getActivity(), passcodeHolder);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // show default numeric keyboard
        ALCUtils.showSoftKeyBoard(getActivity());

        // consume the keyboard's search action
        passcodeHolder.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                // Returning true swallows the search action so it does nothing; all other actions
                // fall back to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * Lengths 1 to 4 map to the four slots; any other length, and any type other than "add" or
     * "del", changes nothing.
     */
    private void setPassCodeToTextView(int strLenth, String type) {

        if (type.equalsIgnoreCase("add")) {
            switch (strLenth) {
                case 1:
                    passText1.setText(".");
                    break;
                case 2:
                    passText2.setText(".");
                    break;
                case 3:
                    passText3.setText(".");
                    break;
                case 4:
                    passText4.setText(".");
                    break;
            }
        } else if (type.equalsIgnoreCase("del")) {
            switch (strLenth) {
                case 1:
                    passText1.setText("");
                    break;
                case 2:
                    passText2.setText("");
                    break;
                case 3:
                    passText3.setText("");
                    break;
                case 4:
                    passText4.setText("");
                    break;
            }
        }
    }

    /**
     * The code is dropped if no listener is attached, that is before onAttach or after onDetach.
     */
    private void verifyCode(String code) {
        if (mListener != null) {
            mListener.onPasscodeEntered(code);
        }
    }

    public void clearPasscode() {
        if (isPrivateModeView) {
            // Triggers the text watcher, which disables the enter button again.
            passcodeET.setText("");
        } else {
            passCode = "";
            // Emptying the hidden field removes several characters at once, which the watcher
            // treats as neither add nor delete, so the four slots are cleared by hand below.
            passcodeHolder.setText("");
            passText1.setText("");
            passText2.setText("");
            passText3.setText("");
            passText4.setText("");
        }
    }

    private void showLoadingIndicator(final boolean show) {
        mLoadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStartVerify() {
        // The verify callbacks act only in the passcode view and are ignored in private mode.
        if (!isPrivateModeView) {
            showLoadingIndicator(true);
        }
    }

    @Override
    public void onSuccess() {
        if (!isPrivateModeView) {
            ALCUtils.closeSoftKeyboard(getActivity(), passcodeHolder);
            showLoadingIndicator(false);

            if (mFragmentNavigationListener != null) {
                // On success this fragment removes itself from the top of navigation, but only if
                // a navigation listener is set.
                mFragmentNavigationListener.removeFragmentFromTop(this);
            }
        }
    }

    @Override
    public void onFail() {
        if (!isPrivateModeView) {
            showLoadingIndicator(false);
            // A rejected code empties the field and all four slots so entry starts over.
            clearPasscode();
        }
    }

    public enum PasscodeError {
        PASSCODE_CORRECT,
        PASSCODE_EXPIRED,
        PASSCODE_INCORRECT
    };

    public interface OnPasscodeEnteredListener {
        void onPasscodeEntered(String passcode);
    }


}
