/*
 * Builds a screen for writing a guestbook post or a comment on an existing post, and sends it
 * through GuestBookService. The static factories store the mode, location and post in the
 * arguments, and onCreate reads them back. onCreateView builds the toolbar and inputs, and
 * onActivityCreated restores any chosen image after recreation. In post mode an image can come
 * from the camera or the gallery; the fields picturePath, mCaptureImageUri and postImageBitmap
 * hold that image between the chooser, onActivityResult and the upload. Tapping the toolbar's post
 * button calls onPostClick, which picks the user identity from the login type and starts the
 * matching request. On success the screen notifies its listener and removes itself.
 */
package com.belvinor.improved.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.guestbook.GuestBookService;
import com.belvinor.API.network.guestbook.RetrofitGuestBookService;
import com.belvinor.API.network.guestbook.response.AddPostResponse;
import com.belvinor.API.network.guestbook.response.Post;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.active_directory.service.ActiveDirectoryService;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import belrinix.utils.MCLog;

public class NewAddPostFragment extends FeatureFragment {

    /**
     * Chooses the layout and the request: POST shows the image and location controls and calls
     * addPostRequest, while COMMENT hides them and calls addCommentRequest against mPost.
     */
    public enum Type {
        POST, COMMENT
    }

    private static final String TAG = NewAddPostFragment.class.getSimpleName();

    /**
     * Request codes that tell onActivityResult whether a result came from the gallery picker or
     * the camera.
     */
    private static final int GALLERY_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final String USER_TYPE_FB = "1";
    private static String USER_TYPE_TWITTER = "2";
    private final String KEY_IMAGE_PATH = "key_image_path";
    /**
     * Sent as both latitude and longitude whenever a post goes out without location, so the
     * request always carries two coordinate strings.
     */
    public final String INVALID_LAT_LNG_STR = "-200";


    /**
     * Bundle keys shared by the factories, onCreate and the saved-state methods; ARGUMENT_IS_GPS
     * is also used as the saved-state key for mIsGps.
     */
    private static final String ARGUMENT_TYPE = "type";
    private static final String ARGUMENT_LAT_LNG = "latLng";
    private static final String ARGUMENT_POST = "post";
    private static final String ARGUMENT_IS_GPS = "isGps";

    private GuestBookService mGuestBookService;

    private NewALCToolbar mToolbar;
    private View mLoadingIndicator;

    private EditText mPostMessageET;
    private ImageView mPostImage;
    private ToggleButton mLocationToggleBtn;


    /**
     * Filled from the arguments in onCreate; mLatLng may be null, and mIsGps decides whether the
     * location toggle is visible.
     */
    private LatLng mLatLng;
    private Post mPost;
    private boolean mIsGps;

    private Type mType;
    private Bitmap postImageBitmap = null;
    /**
     * Output location handed to the camera; when it is non-null the upload uses it ahead of
     * picturePath.
     */
    private Uri mCaptureImageUri = null;
    private String picturePath;
    /**
     * Snapshot of the image state taken before the camera opens, so a cancelled capture can put
     * back the earlier image.
     */
    private Uri mPreviousCaptureImageUri = null;
    private String mPreviousPicturePath;
    /**
     * Window soft-input mode read in onResume and written back in onPause.
     */
    private int mSoftInputModeBeforeResume;

    /**
     * Optional; told once about a successful submit, just before the fragment removes itself.
     */
    private OnPostAddedListener mOnPostAddedListener;

    /**
     * Creates a fragment in POST mode; latLng may be null, in which case no coordinates are ever
     * sent, and isGps controls whether the location toggle is shown.
     */
    public static NewAddPostFragment forAddingPost(String rid, ThemeInfo themeInfo, Tab tab, boolean isTablet, @Nullable LatLng latLng, boolean isGps) {
        NewAddPostFragment fragment = new NewAddPostFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTablet);
        arguments.putSerializable(ARGUMENT_TYPE, Type.POST);
        arguments.putParcelable(ARGUMENT_LAT_LNG, latLng);
        arguments.putBoolean(ARGUMENT_IS_GPS,isGps);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Creates a fragment in COMMENT mode. No isGps value is stored, so mIsGps reads as false, and
     * the post is kept to read its id and update its comment count.
     */
    public static NewAddPostFragment forAddingComment(String rid, ThemeInfo themeInfo, Tab tab, boolean isTablet, @Nullable LatLng latLng, @Nullable Post post) {
        NewAddPostFragment fragment = new NewAddPostFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTablet);
        arguments.putSerializable(ARGUMENT_TYPE, Type.COMMENT);
        arguments.putParcelable(ARGUMENT_LAT_LNG, latLng);
        arguments.putSerializable(ARGUMENT_POST, post);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the values the factories stored, so this fragment must be created through one of
        // them for getArguments to hold them.
        mType = (Type) getArguments().getSerializable(ARGUMENT_TYPE);
        mLatLng = getArguments().getParcelable(ARGUMENT_LAT_LNG);
        mPost = (Post) getArguments().getSerializable(ARGUMENT_POST);
        mIsGps = getArguments().getBoolean(ARGUMENT_IS_GPS);
        mGuestBookService = new RetrofitGuestBookService();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A gallery path takes priority; a camera image is saved by the file path of its output
        // URI. Either way only a path is kept, not the bitmap.
        if (picturePath != null && !picturePath.isEmpty()) {
            outState.putString(KEY_IMAGE_PATH, picturePath);
        } else if (mCaptureImageUri != null) {
            outState.putString(KEY_IMAGE_PATH, mCaptureImageUri.getPath());
        }
        // Kept so the location toggle's visibility survives recreation.
        outState.putBoolean(ARGUMENT_IS_GPS,mIsGps);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_new_add_post, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only picturePath is restored and mCaptureImageUri stays null, so a later upload builds
        // its file URI from this path.
        if (savedInstanceState != null) {
            picturePath = savedInstanceState.getString(KEY_IMAGE_PATH);
            mIsGps = savedInstanceState.getBoolean(ARGUMENT_IS_GPS);
            // The bitmap is decoded again from disk and re-rotated from its EXIF data, since the
            // bitmap itself was never saved.
            if (picturePath != null && !picturePath.isEmpty()) {
                postImageBitmap = rescaleImage(picturePath);
                if (postImageBitmap != null) {
                    rotateCapturedImageIfRequired(picturePath, postImageBitmap);
                    mPostImage.setImageBitmap(postImageBitmap);
                }
            }
        }
        // Runs here and not in onCreate because applyTheme needs mToolbar, which setupViews
        // creates during onCreateView.
        applyTheme(getThemeInfo());
    }


    private void setupViews(View v) {
        setupToolbar(v);
        mLoadingIndicator = v.findViewById(R.id.fullscreen_loading_indicator);
        mPostMessageET = (EditText) v.findViewById(R.id.et_message);
        // The Done action only hides the keyboard; submitting is left to the toolbar button.
        mPostMessageET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UIUtils.closeSoftKeyboard(getActivity(), mPostMessageET);
                    return true;
                }
                return false;
            }
        });
        // Only post mode looks up mPostImage and mLocationToggleBtn; in comment mode both stay
        // null, and later code reads them only on post paths.
        if (mType == Type.POST) {
            v.findViewById(R.id.bottom_container).setVisibility(View.VISIBLE);
            v.findViewById(R.id.separator).setVisibility(View.VISIBLE);
            mPostMessageET.setHint(R.string.hint_write_something);
            mPostImage = (ImageView) v.findViewById(R.id.post_image);
            mPostImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPostImageSelectionAlert();
                }
            });
            mLocationToggleBtn = (ToggleButton) v.findViewById(R.id.location_toggle);
            // The toggle starts checked, so location is included by default whenever it is
            // visible.
            mLocationToggleBtn.setChecked(true);
            UIUtils.setVisible(mLocationToggleBtn, mIsGps);
            // The listener only records analytics; onPostClick reads the checked state when it
            // builds the request.
            mLocationToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        GAUtils.trackCustomDetailEvent(getTab().getTitle(),
                                "Tap to enable post location", "Enable");

                    } else {
                        GAUtils.trackCustomDetailEvent(getTab().getTitle(),
                                "Tap to disable post location", "Disable");
                    }
                }
            });
        } else {
            // Comment mode keeps the bottom container and separator in their layout state and only
            // changes the hint.
            mPostMessageET.setHint(R.string.hint_write_comment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPostMessageET is null until onCreateView has run, so this check guards both the focus
        // request and the change to the soft-input mode.
        if (mPostMessageET != null) {
            mPostMessageET.requestFocus();
            UIUtils.showSoftKeyBoard(getActivity());
            // The current mode is saved before forcing the keyboard visible, so onPause can put it
            // back for whatever screen comes next.
            mSoftInputModeBeforeResume = getActivity().getWindow().getAttributes().softInputMode;
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the changes made in onResume.
        if (mPostMessageET != null) {
            UIUtils.closeSoftKeyboard(getContext(), mPostMessageET);
            getActivity().getWindow().setSoftInputMode(mSoftInputModeBeforeResume);
        }
    }

    private void setupToolbar(View v) {
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Back navigation hides the keyboard first, then removes this fragment from the top
        // container.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.closeSoftKeyboard(getActivity(), mPostMessageET);
                removeFragmentFromTopContainer(NewAddPostFragment.this);
            }
        });

        // The only place a submit starts; every post or comment request goes through onPostClick.
        mToolbar.setToolbarRightButton1(Menu.NONE, getString(R.string.btn_menu_post) + "   ", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onPostClick();
                return true;
            }
        });

        // The header text follows the mode chosen in the arguments.
        final String headerText = getString(mType == Type.POST ? R.string.header_add_post : R.string.header_add_comment);
        mToolbar.setHeaderTitle(headerText);
        mToolbar.showHeaderImageView(false);
    }

    public void setOnPostAddedListener(OnPostAddedListener onPostAddedListener) {
        this.mOnPostAddedListener = onPostAddedListener;
    }

    private void onPostClick() {
        UIUtils.closeSoftKeyboard(getActivity(), mPostMessageET);
        // The text is trimmed, so input made only of spaces counts as empty and shows the alert
        // instead of a request.
        String message = mPostMessageET.getText().toString().trim();

        if (!TextUtils.isEmpty(message)) {
            if (mType == Type.POST) {
                GAUtils.trackEvent(getTab().getTitle(), "Send Post");
            } else if (mType == Type.COMMENT) {
                // Comment mode reads the post id from mPost here and again in the request.
                String postId = mPost.getPid();
                GAUtils.trackCustomDetailEvent(
                        String.format("%s > Guestbook Detail: <%s>", getTab().getTitle(), postId),
                        String.format("Tap to send comment for post <%s>", postId),
                        "Send comment");
            }

            // Starts with the member id, or null; only the FACEBOOK branch replaces it.
            String userId = MemberUtils.memberIdOrNull();
            String username = null;
            String profilePic = null;
            // ACTIVE_DIRECTORY sets only the name from the profile; FACEBOOK takes name, id and
            // picture URL from shared preferences, each defaulting to an empty string; any other
            // login type sends a null name and picture.
            switch (NewGuestBookFragment.getLoginType(getThemeInfo())) {
                case ACTIVE_DIRECTORY:
                    username =  ActiveDirectoryService.getInstance().getProfile().getFullName();
                    break;
                case FACEBOOK:
                    username = ALCUtils.getSharedPreference().getString("fb_username", "");
                    userId = ALCUtils.getSharedPreference().getString("fb_username_id","");
                    profilePic = ALCUtils.getSharedPreference().getString("fb_profile_pic_url", "");
                    break;
                default:
                    break;
            }

            if (mType == Type.POST) {
                // Both coordinates start as the no-location value and change together, so the
                // request never has one real coordinate and one placeholder.
                String lat = INVALID_LAT_LNG_STR;
                String lng = INVALID_LAT_LNG_STR;
                // All three checks must pass. isShown is false when the toggle was hidden because
                // mIsGps was false, so an unchecked or hidden toggle, or a null location, sends
                // the placeholder.
                if (mLatLng != null && mLocationToggleBtn.isShown() && mLocationToggleBtn.isChecked()) {
                    lat = String.valueOf(mLatLng.latitude);
                    lng = String.valueOf(mLatLng.longitude);
                }
                performAddNewPostRequest(message, lat, lng, username, userId, profilePic);
            } else if (mType == Type.COMMENT) {
                performAddNewCommentRequest(message, username, userId, profilePic);
            }
        } else {
            // An empty message gets a mode-specific toast and no request.
            String alertMessage = getString(mType == Type.POST ? R.string.alert_enter_post_message : R.string.alert_enter_comment);
            UIUtils.showMessageToast(getActivity(), alertMessage);
        }
    }

    /**
     * Sends the comment for mPost with the login type's string form and shows the loading view
     * until a callback hides it again.
     */
    private void performAddNewCommentRequest(String desc, String username, String userId, String profilePicUrl) {
        MCLog.d(TAG, desc + "\n" + username + "\n" + userId + "\n" + profilePicUrl);
        showLoadingView(true);
        mGuestBookService.addCommentRequest(mRID,
                mPost.getPid(),
                userId, NewGuestBookFragment.getLoginType(getThemeInfo()).toString(),
                desc, username, profilePicUrl,
                new Callback<AddPostResponse>() {
                    @Override
                    public void onSuccess(AddPostResponse addPostResponse) {
                        // A response counts as success only when its error number is "1", compared
                        // without regard to case; isAdded keeps the callback from touching a
                        // detached fragment.
                        if (isAdded() && addPostResponse != null && "1".equalsIgnoreCase(addPostResponse.getErrorNo())) {
                            showLoadingView(false);
                            if (!TextUtils.isEmpty(addPostResponse.getMessage())) {
                                UIUtils.simpleMessageAlert(getActivity(), addPostResponse.getMessage());
                            }
                            // Updates the shared Post object with the server's comment count, then
                            // broadcasts locally so other screens can refresh.
                            if (mType == Type.COMMENT) {
                                mPost.setCommentsCount(addPostResponse.getCommentCount());
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("new_post_comment_added"));
                            }
                            if (mOnPostAddedListener != null) {
                                mOnPostAddedListener.onPostAddedSuccess();
                            }
                            // Closes the screen only on success; on failure the fragment stays so
                            // the text can be sent again.
                            removeFragmentFromTopContainer(NewAddPostFragment.this);
                        } else if (isAdded()) {
                            showLoadingView(false);
                            if (addPostResponse != null && !TextUtils.isEmpty(addPostResponse.getErrorMessage())) {
                                UIUtils.simpleMessageAlert(getActivity(), addPostResponse.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(PuttiException exception) {
                        // A transport failure shows a short error toast and leaves the input as it
                        // was.
                        if (isAdded()) {
                            showLoadingView(false);
                            PuttiExceptionHandler.showErrorToast(getContext(), exception, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void performAddNewPostRequest(String desc, String lat, String lng, String username, String userId, String profilePic) {
        MCLog.d(TAG, desc + "\n" + username + "\n" + userId + "\n" + profilePic + "\n" + lat + "\n" + lng);
        showLoadingView(true);
        // A camera output URI wins; when it is null, a gallery or restored path becomes a file
        // URI. With neither, imagePath is null.
        Uri imagePath = mCaptureImageUri;
        if (imagePath == null && picturePath != null) {
            imagePath = Uri.parse("file://" + picturePath);
        }
        mGuestBookService.addPostRequest(mRID, userId,
                NewGuestBookFragment.getLoginType(getThemeInfo()).toString(),
                desc, username, profilePic,
                lat, lng,
                getTab().getIndex(),
                imagePath,
                new Callback<AddPostResponse>() {
                    @Override
                    public void onSuccess(AddPostResponse addPostResponse) {
                        // Same success test as the comment request: isAdded, a non-null response
                        // and an error number of "1".
                        if (isAdded() && addPostResponse != null && "1".equalsIgnoreCase(addPostResponse.getErrorNo())) {
                            if (!TextUtils.isEmpty(addPostResponse.getMessage())) {
                                UIUtils.simpleMessageAlert(getActivity(), addPostResponse.getMessage());
                            }
                            showLoadingView(false);
                            if (mType == Type.COMMENT) {
                                mPost.setCommentsCount(addPostResponse.getCommentCount());
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("new_post_comment_added"));
                            }
                            if (mOnPostAddedListener != null) {
                                mOnPostAddedListener.onPostAddedSuccess();
                            }
                            // Removal comes after the listener call, so the listener runs while
                            // the fragment is still attached.
                            removeFragmentFromTopContainer(NewAddPostFragment.this);
                        } else if (isAdded()) {
                            showLoadingView(false);
                            if (addPostResponse != null && !TextUtils.isEmpty(addPostResponse.getErrorMessage())) {
                                UIUtils.simpleMessageAlert(getActivity(), addPostResponse.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(PuttiException exception) {
                        if (isAdded()) {
                            showLoadingView(false);
                            PuttiExceptionHandler.showErrorToast(getContext(), exception, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Opens a chooser whose options depend on whether an image is already shown; the choice starts
     * the camera, the gallery picker, or clears the image.
     */
    private void showPostImageSelectionAlert() {
        String[] items = getResources().getStringArray(R.array.select_photo_options);
        String[] itemsWithRemove = getResources().getStringArray(R.array.select_photo_with_remove_options);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.lbl_select_image));
        // The item index order must match the string arrays: 0 camera, 1 gallery, 2 remove. The
        // remove option exists only in itemsWithRemove, which is shown only while postImageBitmap is
        // non-null.
        builder.setItems(postImageBitmap != null ? itemsWithRemove : items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0://camera
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imgUri = FileCache.getGuestbookImageLocationPathUri();
                        // The earlier URI and path are saved before anything changes, so
                        // onActivityResult can restore them if the capture is cancelled.
                        mPreviousCaptureImageUri = mCaptureImageUri;
                        mPreviousPicturePath = picturePath;
                        // EXTRA_OUTPUT is set only when a cache location was available; otherwise
                        // mCaptureImageUri keeps its earlier value.
                        if (imgUri != null) {
                            mCaptureImageUri = imgUri;
                            MCLog.d(imgUri.toString());
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        }
                        // Set just before each external activity is launched.
                        GlobalVariables.isComingFromOutsideApp = true;
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
                        // Cleared once the camera is launched, so after a capture the path comes
                        // from mCaptureImageUri and not from an older gallery pick.
                        picturePath = null;
                        break;
                    // Gallery picks arrive in onActivityResult as a content URI and are turned
                    // into a file path there.
                    case 1:
                        Intent i = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        GlobalVariables.isComingFromOutsideApp = true;
                        startActivityForResult(i, GALLERY_REQUEST_CODE);
                        break;
                    case 2:
                        mPostImage.setImageBitmap(null);
                        // Reached only from the itemsWithRemove list, so postImageBitmap is non-null here.
                        // It is detached from the view before being recycled.
                        postImageBitmap.recycle();
                        postImageBitmap = null;
                        mCaptureImageUri = null;
                        picturePath = null;
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result replaces the image; a camera cancel is undone in the outer
        // else, and a gallery cancel changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY_REQUEST_CODE) {
                try {
                    // The picked content URI is queried for its file path column; any failure,
                    // such as a missing cursor, is caught and printed.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // The file path becomes the source for both the preview and the upload.
                    picturePath = cursor.getString(columnIndex);
                    // Clearing the camera URI makes performAddNewPostRequest fall back to this
                    // gallery path.
                    mCaptureImageUri = null;
                    cursor.close();
                    postImageBitmap = rescaleImage(picturePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                // Asks for a collection before decoding a full camera image.
                System.gc();
                if (mCaptureImageUri != null) {
                    // The camera wrote to the output URI, so its path is read and decoded like a
                    // gallery file.
                    picturePath = mCaptureImageUri.getPath();
                    postImageBitmap = rescaleImage(picturePath);
                    // Camera files may carry an EXIF orientation, so the decoded bitmap is turned
                    // upright.
                    rotateCapturedImageIfRequired(picturePath, postImageBitmap);
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            mCaptureImageUri = mPreviousCaptureImageUri;
            picturePath = mPreviousPicturePath;
        }

        // Shows the current bitmap whenever there is one, including the earlier image after a
        // cancelled capture.
        if (postImageBitmap != null) {
            mPostImage.setImageBitmap(postImageBitmap);
        }
    }

    public interface OnPostAddedListener {
        void onPostAddedSuccess();
    }

    /**
     * Shows or hides the full-screen loader; each request shows it, and each callback that runs
     * while attached hides it.
     */
    private void showLoadingView(boolean show) {
        mLoadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Decodes the file in two passes: the first reads only the size, the second decodes pixels at
     * a power-of-two sample size. It returns null when reading fails.
     */
    private Bitmap rescaleImage(String picturePath) {
        MCLog.d("rescaleImage", picturePath);
        Bitmap bitmap = null;
        try {
            File f = new File(picturePath);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o.inPurgeable = true;
            // With inJustDecodeBounds set, the first decode fills outWidth and outHeight without
            // loading pixels.
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            System.gc();
            int scale = 1;
            // Scaling starts only when a side exceeds 640 pixels; smaller images decode at full
            // size.
            if (o.outHeight > 640 || o.outWidth > 640) {
                // The exponent is log base one half of 640 divided by the longer side, rounded.
                // For 2560 by 1920 the ratio is 0.25 and the exponent 2, so scale is 4 and the
                // result is 640 by 480. For 1000 by 800 the exponent 0.64 rounds to 1, so scale is
                // 2. For 900 pixels it rounds to 0, so scale stays 1.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(640 / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }
            // The second pass uses fresh options with only the sample size set, so it decodes full
            // pixel data.
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads the EXIF orientation tag, treating a missing tag as normal, and for a 90, 180 or 270
     * degree value replaces the postImageBitmap field with a rotated copy.
     */
    private void rotateCapturedImageIfRequired(String picturePath, Bitmap postImageBitmap) {
        try {
            ExifInterface exifInterface = new ExifInterface(picturePath);
            int rotation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotationInDegrees = 0;
            // Only the three pure rotations change the angle; any other orientation value, such as
            // a mirrored one, leaves it at 0 so nothing is rotated.
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationInDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationInDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationInDegrees = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    rotationInDegrees = 0;
                    break;
            }
            if (rotationInDegrees > 0) {
                int w = this.postImageBitmap.getWidth();
                int h = this.postImageBitmap.getHeight();
                Matrix mtx = new Matrix();
                mtx.postRotate(rotationInDegrees);
                // The full-size rotated copy is stored in the field, with filtering turned on.
                this.postImageBitmap = Bitmap.createBitmap(postImageBitmap, 0, 0, w, h, mtx, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the current bitmap to JPEG at quality 90; returns null when no image is chosen.
     */
    private byte[] getPostImageBytes() {
        byte[] byteArray = null;

        if (postImageBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            postImageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byteArray = stream.toByteArray();
        }

        return byteArray;
    }

}
