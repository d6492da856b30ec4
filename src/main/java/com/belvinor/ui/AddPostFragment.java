/*
 * Lets the user write a new guestbook post or a comment on an existing post, depending on the add
 * type in the fragment arguments, which onCreate reads along with theme, tab, location and, for
 * comments, the post. setupViews wires the text field and, in post mode only, the image picker and
 * location toggle. The toolbar's post button runs onPostClick, which checks the text, tracks the
 * event and builds the request from user details stored in shared preferences. A picked or
 * captured photo is downscaled by rescaleImage, turned upright from its EXIF orientation and held
 * in postImageBitmap. Its file path is kept across state saves so onActivityCreated can rebuild
 * it. Comment replies are handled in the service callback, which alerts the user, updates the
 * post's comment count, broadcasts the change and pops the screen when a listener is set.
 */
package com.belvinor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.guestbook.GuestBookService;
import com.belvinor.API.network.guestbook.RetrofitGuestBookService;
import com.belvinor.API.network.guestbook.response.AddPostResponse;
import com.belvinor.API.network.guestbook.response.Post;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import belrinix.utils.MCLog;

public class AddPostFragment extends Fragment {

    private static final String LOGID = AddPostFragment.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores the image file path and onActivityCreated
     * reads it back.
     */
    private final String KEY_IMAGE_PATH = "key_image_path";
    /**
     * Sent as both latitude and longitude when location is not attached; -200 lies outside every
     * valid latitude (-90 to 90) and longitude (-180 to 180).
     */
    public final String INVALID_LAT_LNG_STR = "-200";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick from a camera capture.
     */
    private static final int GALLERY_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;

    private Type mType;
    private GuestBookService mGuestBookRequests;
    private ThemeInfo mThemeInfo;
    /**
     * File path of the current image, from the MediaStore data column for gallery picks or from
     * the capture URI for camera shots; null or empty when none.
     */
    private String picturePath;
    /**
     * Downscaled, upright bitmap shown in the preview; whether it is set decides if the selection
     * dialog offers the remove option.
     */
    private Bitmap postImageBitmap = null;
    private EditText mPostMessageET;
    private ImageView mPostImage;
    /**
     * Output URI handed to the camera; set just before launching it and read back in
     * onActivityResult to locate the captured file.
     */
    private Uri mCaptureImageUri = null;
    private OnPostAddedListener mOnPostAddedListener;
    /**
     * Device location passed in by the caller; when null, a post carries the -200 coordinates.
     */
    private LatLng mLatLng;
    /**
     * The post being commented on, only set in COMMENT mode; its id is sent with the comment and
     * its count is updated on success.
     */
    private Post mPost;
    private static final String USER_TYPE_FB = "1";
    private static String USER_TYPE_TWITTER = "2";
    private ToggleButton mLocationToggleBtn;
    private Tab mFeatureTab;

    /**
     * Chooses between post and comment mode; it affects hints, visible controls, toolbar title,
     * tracking and which request is made.
     */
    public enum Type {
        POST,
        COMMENT
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before the fragment is created; these keys supply the
        // mode, the theme colors, the tab title used in tracking and the optional location.
        mType = (Type) getArguments().getSerializable("key_add_type");
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
        mLatLng = getArguments().getParcelable("lat_lng");
        mGuestBookRequests = new RetrofitGuestBookService();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save screen state
        if (picturePath != null && !picturePath.isEmpty()) {
            outState.putString(KEY_IMAGE_PATH, picturePath);
        } else if (mCaptureImageUri != null) {
            outState.putString(KEY_IMAGE_PATH, mCaptureImageUri.getPath());
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_add_post, container, false);
        setupViews(v);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restore screen state
        if (savedInstanceState != null) {
            // Runs after onCreateView, so the preview view exists; the image is decoded again from
            // disk rather than kept in the bundle, and goes through the EXIF rotation whether it
            // came from the camera or the gallery.
            picturePath = savedInstanceState.getString(KEY_IMAGE_PATH);
            if (picturePath != null && !picturePath.isEmpty()) {
                postImageBitmap = rescaleImage(picturePath);
                if (postImageBitmap != null) {
                    rotateCapturedImageIfRequired(picturePath, postImageBitmap);
                    mPostImage.setImageBitmap(postImageBitmap);
                }
            }
        }

    }

    private void setupViews(View v) {
        setToolBar(v);
        mPostMessageET = (EditText) v.findViewById(R.id.et_message);
        mPostMessageET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action closes the keyboard and consumes the event; other actions
                // return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UIUtils.closeSoftKeyboard(getActivity(), mPostMessageET);
                    handled = true;
                }
                return handled;
            }
        });

        // Post mode shows the bottom bar with the image preview and location toggle; comment mode
        // leaves their visibility as the layout sets it and never assigns mPostImage or
        // mLocationToggleBtn.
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

            // The toggle is checked by default but visible only when the caller passes is_gps;
            // since onPostClick checks isShown, a hidden toggle means no location is sent.
            boolean showGpsToggleBtn = getArguments().getBoolean("is_gps", false);
            mLocationToggleBtn = (ToggleButton) v.findViewById(R.id.location_toggle);
            // Checked before the listener is attached, so this initial state is not tracked as a
            // tap.
            mLocationToggleBtn.setChecked(true);
            UIUtils.setVisible(mLocationToggleBtn, showGpsToggleBtn);
            mLocationToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        GAUtils.trackCustomDetailEvent(mFeatureTab.getTitle(), "Tap to enable post location", "Enable");
                    } else {
                        GAUtils.trackCustomDetailEvent(mFeatureTab.getTitle(), "Tap to disable post location", "Disable");
                    }
                }
            });
        } else {
            mPost = (Post) getArguments().getSerializable("key_post");
            mPostMessageET.setHint(R.string.hint_write_comment);
        }
    }

    private void setToolBar(View v) {
        final ALCToolbar toolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        toolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        Drawable leftIcon = toolbar.getNavigationIcon();
        if (leftIcon != null) {
            // mutate gives this drawable its own state, so tinting it with the header color does
            // not change other drawables loaded from the same resource.
            leftIcon.mutate().setColorFilter(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()), PorterDuff.Mode.SRC_IN);
            toolbar.setNavigationIcon(leftIcon);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard tied to the message field before the fragment is removed.
                UIUtils.closeSoftKeyboard(getActivity(), mPostMessageET);
                AppClient.popTopFragment();
            }
        });

        // The right toolbar button is the submit action; it always reports the click as handled.
        toolbar.setToolbarRightButton1(0, getString(R.string.btn_menu_post), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onPostClick();
                return true;
            }
        });

        // set toolbar header title
        String headerText = getString(mType == Type.POST ? R.string.header_add_post : R.string.header_add_comment);
        toolbar.setHeaderTitle(headerText);

        // hide header icon
        toolbar.showHeaderImageView(false);
    }

    public void setOnPostAddedListener(OnPostAddedListener onPostAddedListener) {
        mOnPostAddedListener = onPostAddedListener;
    }

    private void onPostClick() {
        UIUtils.closeSoftKeyboard(getActivity(), mPostMessageET);
        // The message is trimmed, so text made only of whitespace counts as empty and shows the
        // enter-message toast instead of sending.
        String postMessage = mPostMessageET.getText().toString().trim();

        if (!TextUtils.isEmpty(postMessage)) {
            // track
            if (mType == Type.POST) {
                GAUtils.trackEvent(mFeatureTab.getTitle(), "Send Post");
            } else if (mType == Type.COMMENT) {
                // The comment event labels use the post_id argument, separate from the Post object
                // whose id is sent to the service.
                String post_id = getArguments().getString("post_id");
                GAUtils.trackCustomDetailEvent(String.format("%s > Guestbook Detail: <%s>",
                        mFeatureTab.getTitle(), post_id), String.format("Tap to send comment for post <%s>", post_id), "Send comment");
            }

            // User name, id and picture URL come from shared preferences and fall back to empty
            // strings when not stored.
            String userName = ALCUtils.getSharedPreference().getString("fb_username", "");
            String userId = ALCUtils.getSharedPreference().getString("fb_username_id", "");
            String imgUrl = ALCUtils.getSharedPreference().getString("fb_profile_pic_url", "");

            if (mType == Type.POST) {
                // Add New Post
                String lat = INVALID_LAT_LNG_STR, lng = INVALID_LAT_LNG_STR;
                // Coordinates are attached only when a location exists and the toggle is both on
                // screen and checked. For example, a hidden toggle with a known location still
                // sends -200 and -200.
                if (mLatLng != null && mLocationToggleBtn.isShown() && mLocationToggleBtn.isChecked()) {
                    lat = String.valueOf(mLatLng.latitude);
                    lng = String.valueOf(mLatLng.longitude);
                }
                performAddNewPostRequest(postMessage, lat, lng, userName, userId, imgUrl);
            } else if (mType == Type.COMMENT) {
                // Add new comment
                performAddNewCommentRequest(postMessage, userName, userId, imgUrl);
            }
        } else {
            String msg = getString(mType == Type.POST ? R.string.alert_enter_post_message : R.string.alert_enter_comment);
            UIUtils.showMessageToast(getActivity(), msg);
        }
    }

    /**
     * Call the service to add new comment
     */
    private void performAddNewCommentRequest(String postMessage, String userName, String userId, String imgUrl) {
        // Logs the message and user details, then shows the activity's loading view, which each
        // callback branch hides again.
        MCLog.d(LOGID, postMessage + "\n" + userName + "\n" + userId + "\n" + imgUrl);
        showLoadingView(true);

        // Passes the theme's RID, the post id, the user id and type, the text, the name and the
        // picture URL to the service in this order.
        mGuestBookRequests.addCommentRequest(
                mThemeInfo.getRID(),
                mPost.getPid(),
                userId,
                USER_TYPE_FB,
                postMessage,
                userName,
                imgUrl,
                new Callback<AddPostResponse>() {
                    @Override
                    public void onSuccess(AddPostResponse addPostResponse) {
                        // Only an error number of "1" is handled as success, and only while the
                        // fragment is added: a reply after it was removed takes the other branch,
                        // which hides the activity's loading view. A blank server message falls
                        // back to the local success string.
                        if (isAdded() && addPostResponse != null && "1".equalsIgnoreCase(addPostResponse.getErrorNo())) {
                            String msg = addPostResponse.getErrorMessage();
                            if (TextUtils.isEmpty(msg)) {
                                msg = getString(mType == Type.POST ? R.string.alert_add_post_success : R.string.alert_add_comment_success);
                            }
                            showLoadingView(false);
                            UIUtils.simpleMessageAlert(getActivity(), msg);
                            if (mType == Type.COMMENT) {
                                // The count from the reply is written into the Post before the
                                // new_post_comment_added broadcast goes out.
                                mPost.setCommentsCount(addPostResponse.getCommentCount());
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("new_post_comment_added"));
                            }
                            // The screen is popped only when a listener is registered; without one
                            // the alert shows and the form stays open.
                            if (mOnPostAddedListener != null) {
                                mOnPostAddedListener.onPostAddedSuccess();
                                AppClient.popTopFragment();
                            }
                        } else {
                            showLoadingView(false);
                            // An error reply with no message only hides the loading view and shows
                            // no alert.
                            if (addPostResponse != null && !TextUtils.isEmpty(addPostResponse.getErrorMessage())) {
                                UIUtils.simpleMessageAlert(getActivity(), addPostResponse.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        // Failures reported by the service show as a toast with the exception
                        // message.
                        showLoadingView(false);
                        UIUtils.showMessageToast(getActivity(), e.getMessage());
                    }
                }
        );
    }

    /**
     * Start adding a new post
     */
    private void performAddNewPostRequest(String postMessage, String lat, String lng, String userName, String userId, String imgUrl) {
        // Logs the post fields, including the coordinates, and shows the activity's loading view.
        MCLog.d(LOGID, postMessage + "\n" + userName + "\n" + userId + "\n" + imgUrl+ "\n" + lat + "\n" + lng);
        showLoadingView(true);
    }

    /**
     * show alert for captured/selected image from gallery or camera
     */
    private void showPostImageSelectionAlert() {
        // Two option lists; the second adds a remove entry at index 2 and is offered only while a
        // bitmap is set.
        final String[] items = getResources().getStringArray(R.array.select_photo_options);
        final String[] itemsWithRemove = getResources().getStringArray(R.array.select_photo_with_remove_options);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.lbl_select_image));

        // show option for remove image if already set
        builder.setItems(postImageBitmap != null ? itemsWithRemove : items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture URI is stored before launching so onActivityResult can find
                        // the file. If FileCache returns null, no output location is set and the
                        // field keeps its previous value.
                        final Uri imgUri = FileCache.getGuestbookImageLocationPathUri();
                        if (imgUri != null) {
                            mCaptureImageUri = imgUri;
                            MCLog.d(imgUri.toString());
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        }
                        GlobalVariables.isComingFromOutsideApp = true;
                        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);// CAMERA_REQUEST = 2;
                        break;
                    case 1:
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        GlobalVariables.isComingFromOutsideApp = true;
                        startActivityForResult(pickPhoto, GALLERY_REQUEST_CODE); //GALLERY_REQUEST pick
                        break;
                    case 2:
                        // remove already set image if any
                        mPostImage.setImageBitmap(null);
                        // recycle frees the bitmap's pixel memory at once, and all four fields are
                        // cleared so a later state save or preview sees no image.
                        postImageBitmap.recycle();
                        postImageBitmap = null;
                        mCaptureImageUri = null;
                        picturePath = null;
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
    * override this method to fetch the image from camera or select from gallery
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == GALLERY_REQUEST_CODE) {
                try {
                    Uri selectedImage = data.getData();
                    // Resolves the picked content URI to a file path through the MediaStore data
                    // column; any exception in this lookup or decode is caught and printed.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // Gallery images are only downscaled here; EXIF rotation is applied to camera
                    // shots, and to gallery images only when they are restored from saved state.
                    postImageBitmap = rescaleImage(picturePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                System.gc();//free memory before decoding the bitmap
                if (mCaptureImageUri != null) {
                    // The camera wrote to the file behind the stored URI, so its path is decoded
                    // and then rotated upright.
                    picturePath = mCaptureImageUri.getPath();
                    postImageBitmap = rescaleImage(picturePath);
                    rotateCapturedImageIfRequired(picturePath, postImageBitmap);
                }
            }
        }

        // Runs for any result, so a cancelled pick shows the bitmap already held, if any.
        if (postImageBitmap != null)
            mPostImage.setImageBitmap(postImageBitmap);
    }

    /**
     * Show/Hide loading bar
     *
     * @param showLoadingView true to show, false to hide
     */
    private void showLoadingView(boolean showLoadingView) {
        // Skipped when the fragment is detached; the host must be a BaseActivity for the cast to
        // succeed.
        if (getActivity() != null) ((BaseActivity) getActivity()).showLoadingView(showLoadingView);
    }


    /**
     * Method to rescale image. This is used when user captures from camera or select from gallery.
     *
     * @param filePath image file path
     * @return Rescaled bitmap
     */
    private Bitmap rescaleImage(String filePath) {
        MCLog.d("rescaleImage", filePath);

        Bitmap b = null;
        try {
            File f = new File(filePath);

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass sets inJustDecodeBounds, so only outWidth and outHeight are filled
            // and no pixels are allocated.
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            o.inPurgeable = true;
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            System.gc();

            int scale = 1;
            // scale is 2 raised to log2(longest side / 640), rounded, which gives a power of two
            // for inSampleSize. For example, 3264x2448 gives log2(5.1) = 2.35, rounded to 2, so
            // scale 4 decodes to 816x612. A 1000-pixel side gives 1 and halves to 500, and 800
            // rounds to 0 and stays full size.
            if (o.outHeight > 640 || o.outWidth > 640) {
                scale = (int) Math.pow(2, (int) Math.round(Math.log(640.0 / Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

            System.gc();

        } catch (IOException e) {
            // A missing or unreadable file is caught here and null is returned; a file the decoder
            // cannot read also yields null.
            e.printStackTrace();
        }
        return b;
    }

    // rotate the camera captured image
    private void rotateCapturedImageIfRequired(String imagePath, Bitmap b) {
        // Only the three pure rotations set an angle; normal, missing or mirrored orientations
        // leave it at 0 and the bitmap untouched.
        int angle = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    angle = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    angle = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    angle = 270;
                    break;
                }
            }
            if (angle > 0) {
                // The result replaces postImageBitmap rather than being returned. Callers pass
                // that same field as b, so w and h are b's size, and createBitmap with the
                // rotation matrix swaps them for 90 and 270.
                int w = postImageBitmap.getWidth();
                int h = postImageBitmap.getHeight();
                Matrix mtx = new Matrix();
                mtx.postRotate(angle);
                postImageBitmap = Bitmap.createBitmap(b, 0, 0, w, h, mtx, true);//rotated Bitmap
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the held bitmap as JPEG at quality 90 into a byte array, or returns null when no
     * image is set.
     */
    private byte[] getPostImageBytes() {
        byte[] bytes = null;
        if (postImageBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            postImageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            bytes = stream.toByteArray();
        }
        return bytes;
    }

    /**
     * Callback for the code that opens this screen; it is invoked after a reply with error number
     * 1, just before the fragment pops itself.
     */
    public interface OnPostAddedListener {
        public void onPostAddedSuccess();
    }
}
