/*
 * Shows a member sign-up or profile-edit form as a RecyclerView of fields, loaded from the member
 * service and held in a MemberFields model. The adapter places the model's items between a header
 * row and a null footer row and picks a row layout for each field type. Taps on date, select and
 * change-password rows come back to onFieldClicked, which opens a date picker, the right-hand
 * option drawer or the change-password screen. Typed text goes straight into each Fields object,
 * so onRegisterBtnClick validates and serialises that same memberFields instance for one of three
 * requests. The form model and the camera output Uri survive recreation through instance state,
 * and a layout listener broadcasts keyboard open and close changes.
 */
package com.belrinix.membership.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.Fields;
import com.belrinix.membership.model.MemberFields;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.model.ProfileResponse;
import com.belrinix.membership.model.RegistrationFieldsResponse;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.belvinor.util.CircleTransform;
import com.belrinix.membership.util.CustomEvent;
import com.belrinix.membership.util.ErrorHandler;
import com.belrinix.membership.util.MembershipLoginEvent;
import com.belrinix.membership.util.Utils;
import com.putti.puttimembership.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * Helpers called here but not defined in this class, such as getTheme, getRID, getToolbar,
 * showLoadingView, showDialog and pushFragment, come from the superclass chain; the fragment also
 * acts as click listener for the footer's terms text.
 */
public class NewSignUpFragment extends BaseMembershipFragment implements View.OnClickListener {
    /**
     * The first and third keys are for instance state; the second is the argument that newInstance
     * writes and onCreate reads.
     */
    private static final String STATE_MEMBER_FIELDS = "memberFields";
    private static final String KEY_EDIT_PROFILE = "editProfile";
    private static final String STATE_OUTPUT_FILE_URI = "outputFileUri";
    private boolean mEditProfile;
    private ImageView backBtn;
    private View baseTitleView;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick from a camera capture.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Static, so every instance of this fragment shares it. It holds the MediaStore row created
     * before the camera starts and is read back in onActivityResult. It is also saved in instance
     * state, so a recreated fragment still knows where the photo was written.
     */
    private static Uri mOutputFileUri;
    /**
     * Set only by a successful registration-fields response; until then it is null when passed to
     * either terms screen.
     */
    private String termsAndConditionsStr;
    private MemberService mMemberService;
    private RecyclerView inputListView;
    private LinearLayoutManager inputListViewLayoutManager;
    private RegisterFieldsAdapter fieldsAdapter;

    /**
     * The form model that rows read from and write into. It is null until a fields request
     * succeeds or instance state restores it, and register, image results and the adapter all read
     * it after that point.
     */
    private MemberFields memberFields = null;
    /**
     * The listener instance is kept so onDestroyView can remove the same object.
     * hasKeyBoardListener guards that removal, and isKeyboardOpen stops repeated broadcasts for a
     * state already reported.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private boolean hasKeyBoardListener = false;
    private boolean isKeyboardOpen = false;
    private DrawerLayout drawerLayout;
    private NewRightDrawer mRightDrawer;
    /**
     * True while a date picker is on screen, so a second tap does not stack another dialog; the
     * date-set, dismiss and cancel callbacks clear it.
     */
    private boolean showing = false;

    /**
     * Packs the arguments under fixed keys; of these, only the edit-profile key is read in this
     * class, in onCreate.
     */
    public static NewSignUpFragment newInstance(String rid, NewTheme theme, boolean isTabletSize, boolean editProfile) {
        NewSignUpFragment fragment = new NewSignUpFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("theme", theme);
        arguments.putBoolean("isTabletSize", isTabletSize);
        arguments.putBoolean(KEY_EDIT_PROFILE, editProfile);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Read by the adapter's footer binding to switch the form into update mode.
     */
    public boolean isEditProfile() {
        return mEditProfile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Defaults to sign-up mode when the argument is missing.
        mEditProfile = args.getBoolean(KEY_EDIT_PROFILE, false);

        // Edit mode sets both static PuttiMember flags before any field request. As a result,
        // initRegistrationFields can add the profile-image row for a logged-in member, and the
        // header's subscribe layout is hidden.
        if (mEditProfile) {
            PuttiMember.isExists = true;
            PuttiMember.isSubscribed = true;
        }
        // Each fragment instance gets its own service object; every request below goes through it.
        mMemberService = new RetrofitMemberService();
        // Runs before onCreateView, so memberFields is ready when the adapter is rebuilt there
        // from saved state.
        restoreInstanceStateIfNeeded(savedInstanceState);
    }

    /**
     * Restores the member fields saved in the instance state, if any.
     *
     * @param savedInstanceState
     */
    private void restoreInstanceStateIfNeeded(Bundle savedInstanceState) {
        // Only a recreation restores anything; on a first launch nothing changes here, and
        // onCreateView loads fields from the network instead.
        if (savedInstanceState != null) {
            memberFields = savedInstanceState.getParcelable(STATE_MEMBER_FIELDS);
            mOutputFileUri = savedInstanceState.getParcelable(STATE_OUTPUT_FILE_URI);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the model with its typed values lets entries survive rotation without another
        // fields request.
        outState.putParcelable(STATE_MEMBER_FIELDS, memberFields);
        outState.putParcelable(STATE_OUTPUT_FILE_URI, mOutputFileUri);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets up the drawer, the field list and the keyboard listener, then either requests fields or
     * rebuilds the adapter from restored state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_sign_up, container, false);
        view.setBackgroundColor(getTheme().getBgColor());

        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        // Locked closed so the user can't swipe the option drawer open; it opens only through the
        // openDrawer call in onFieldClicked, which a locked drawer still allows.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        baseTitleView = view.findViewById(R.id.sign_up_title_base_view);
        backBtn = (ImageView) view.findViewById(R.id.btn_back);


        drawerLayout.findViewById(R.id.option_list_header).setBackgroundColor(getTheme().getSlideHeaderBackgroundColor());

        // Only the close event is handled: rebinding every row then refreshes the text shown for
        // the field the drawer was set up with.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                fieldsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        mRightDrawer = (NewRightDrawer) view.findViewById(R.id.right_drawer);
        mRightDrawer.setTheme(getTheme());

        // The drawer asks the fragment to close it on the END side, where onFieldClicked opened
        // it.
        mRightDrawer.setListener(new NewRightDrawer.Listener() {
            @Override
            public void closeDrawer() {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });

        inputListView = (RecyclerView) view.findViewById(R.id.input_fields_list);
        // FOCUS_AFTER_DESCENDANTS lets the text fields inside rows take focus before the list
        // itself does, which the requestFocus calls on marked rows depend on.
        inputListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        inputListViewLayoutManager = new LinearLayoutManager(getActivity());
        inputListView.setLayoutManager(inputListViewLayoutManager);


        // Infers the soft keyboard from the fragment view's height between layouts. A shrink of
        // 300 px or more marks it open, growth of more than 300 marks it closed, and smaller
        // changes are ignored. For example, 1800 to 1100 is -700, which broadcasts
        // "sign_up_keyboard_active" once; 1100 back to 1800 is +700 and sends
        // "sign_up_keyboard_dismiss".
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mPreviousHeight;

            @Override
            public void onGlobalLayout() {
                int newHeight = getView().getHeight();
                // The first layout only records a baseline height, since there is nothing yet to
                // compare against.
                if (mPreviousHeight != 0) {
                    if (((newHeight - mPreviousHeight) > 300) && (newHeight - mPreviousHeight) != 0) {
                        // isKeyboardOpen limits broadcasts to one per actual change, even when
                        // several layouts in a row pass the threshold.
                        if (isKeyboardOpen) {
                            isKeyboardOpen = false;

                            Intent intent = new Intent("sign_up_keyboard_dismiss");
                            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);

                        }
                    } else if ((newHeight - mPreviousHeight) <= -300 && (newHeight - mPreviousHeight) != 0) {
                        if (!isKeyboardOpen) {
                            isKeyboardOpen = true;

                            Intent intent = new Intent("sign_up_keyboard_active");
                            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);

                        }
                    }
                }
                // Updated on every pass, so each comparison is against the previous layout rather
                // than the first one.
                mPreviousHeight = newHeight;
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        hasKeyBoardListener = true;

        // A fresh start fetches fields. On recreation, the adapter is rebuilt from the
        // memberFields restored in onCreate, which keeps typed values without a request.
        if (savedInstanceState == null) {
            loadFields();
        } else {
            fieldsAdapter = new RegisterFieldsAdapter(memberFields);
            inputListView.setAdapter(fieldsAdapter);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while getView still returns the view whose tree the
        // listener was added to.
        if (hasKeyBoardListener) {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            hasKeyBoardListener = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent must be a NewMembershipHostFragment, or the cast throws. Its toolbar choice
        // selects between the shared toolbar and this layout's own title bar.
        if (((NewMembershipHostFragment) getParentFragment()).hasToolbar()) {
            setupToolbar();
        } else {
            setupTitleView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String imagePath = "";
            switch (requestCode) {
                case REQUEST_GALLERY:
                    // The gallery returns the picked image's Uri in the result intent; the camera
                    // wrote to mOutputFileUri instead, which is why that Uri has to survive
                    // recreation.
                    Uri selectedImageURI = data.getData();
                    imagePath = getRealPathFromURI(selectedImageURI);
                    break;
                case REQUEST_CAMERA:
                    imagePath = getRealPathFromURI(mOutputFileUri);
                    break;
            }

            // An empty path, as when requestCode matches neither case, leaves the form unchanged.
            if (!imagePath.isEmpty()) {
                this.memberFields.items.get(0).setValue("file://" + imagePath);
                if (fieldsAdapter != null) {
                    fieldsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Queries the content resolver for the DATA column and returns the first row's value. When the
     * query gives no cursor or no rows, it falls back to the Uri's own path component. The cursor
     * is closed on both branches before returning.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentURI, projection, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * In edit mode the title bar is left as the layout defines it; otherwise it is shown with a
     * back button that calls onBackBtnClick(false).
     */
    private void setupTitleView() {
        if (!mEditProfile) {
            baseTitleView.setVisibility(View.VISIBLE);

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackBtnClick(false);
                }
            });

            // A zero filter colour is skipped, so the button and title keep their layout colours.
            if (getTheme().getLogoFilterColor() != 0) {
                backBtn.setColorFilter(getTheme().getLogoFilterColor());
                ((TextView) baseTitleView.findViewById(R.id.title_text_view)).setTextColor(getTheme().getLogoFilterColor());
            }
        }
    }

    /**
     * Configures the shared toolbar. It runs on view creation and again from updateToolbar, so the
     * check for an existing logout item keeps a repeat call from inflating the menu twice.
     */
    private void setupToolbar() {
        final Toolbar mToolbar = getToolbar();
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the title to "Membership" before going back.
                mToolbar.setTitle("Membership");
                onBackBtnClick(false);
            }
        });

        if (mEditProfile) {
            // Posted sticky, so EventBus subscribers that register after this point still receive
            // the last "toolbar" event.
            EventBus eventBus = EventBus.getDefault();
            eventBus.postSticky(new CustomEvent("toolbar"));
            mToolbar.setTitle("Membership");
            // ms_menu is inflated only when no logout item is present yet.
            if (!(mToolbar.getMenu() != null && mToolbar.getMenu().findItem(R.id.logout_btn) != null)) {
                mToolbar.inflateMenu(R.menu.ms_menu);
                final MenuItem logoutItem = mToolbar.getMenu().findItem(R.id.logout_btn);
                if (logoutItem != null) {
                    logoutItem.getActionView();
                    // The logout entry is a custom action view. Tapping it logs out and clears the
                    // menu, so the next setupToolbar call inflates it again.
                    if (logoutItem.getActionView() != null) {
                        TextView txtLogout = (TextView) logoutItem.getActionView().findViewById(R.id.txt_logout);
                        if (txtLogout != null)
                            txtLogout.setTextColor(getTheme().getHeaderColor());
                        logoutItem.getActionView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PuttiMember.getInstance().logout();
                                mToolbar.setTitle("Membership");
                                mToolbar.getMenu().clear();
                            }
                        });
                    }
                }
            }
        } else if (!PuttiMember.isSubscribed) {
            mToolbar.setTitle("Sign up");
        }
    }

    @Override
    protected void updateToolbar() {
        super.updateToolbar();
        if (getToolbar() != null) {
            setupToolbar();
        }
    }

    /**
     * Edit mode loads the member's saved profile and sign-up mode loads the blank registration
     * fields; both reach initRegistrationFields on success.
     */
    private void loadFields() {
        if (mEditProfile) {
            getProfileFieldsRequest();
        } else {
            getFieldsRequest();
        }
    }

    /**
     * Routes a tap on a non-text row by field type: DATE opens the date picker, and
     * CHANGE_PASSWORD adds the change-password screen. Any other field with at least one option
     * value opens the right drawer set up with that field. A field with no values and neither type
     * does nothing. fromKeyboardNext is passed on so the date picker can move focus to the next
     * row.
     */
    public void onFieldClicked(final Fields memberField, final boolean fromKeyboardNext) {
        if (memberField == null)
            return;

        // setType runs before getFieldType is read, the same step the row binders take.
        memberField.setType();

        if (memberField.getFieldType() == Fields.FieldType.DATE) {
            // The keyboard is hidden first so it does not stay over the picker or the drawer.
            hideSoftKeyboard(getActivity());
            selectFieldDate(memberField, fromKeyboardNext);
        } else if (memberField.getFieldType() == Fields.FieldType.CHANGE_PASSWORD) {
            addFragment(PMChangePasswordFragment.newInstance(getRID(), getTheme(), isTabletSize()));
        } else {
            if (memberField.getValues().size() > 0) {
                hideSoftKeyboard(getActivity());
                mRightDrawer.setupWithMemberField(memberField);
                drawerLayout.openDrawer(Gravity.END);
            }
        }
    }

    private void selectFieldDate(final Fields field, final boolean fromKeyboardNext) {
        // Dates are stored as yyyy-MM-dd strings; the same format parses the current value and
        // formats the picked one.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar cal = Calendar.getInstance();

        // The picker opens at the field's stored date, or at today when the value is empty or
        // fails to parse; a parse error is only logged.
        if (!TextUtils.isEmpty(field.getValue())) {
            try {
                cal.setTime(dateFormat.parse(field.getValue()));
            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        showing = false;

                        // DatePicker reports zero-based months, as Calendar expects, so
                        // monthOfYear goes in unchanged.
                        cal.set(year, monthOfYear, dayOfMonth);
                        Calendar calToday = Calendar.getInstance();

                        // A date is rejected only when it is later than now. cal's time of day is
                        // either midnight, from a parsed value, or the moment the dialog was
                        // built, so picking today is accepted and picking tomorrow shows the alert
                        // and keeps the old value.
                        if (cal.compareTo(calToday) > 0) {
                            showAlert("Invalid date selected.");
                        } else {
                            field.setValue(dateFormat.format(cal.getTime()));
                        }

                        // A keyboard-next flow advances to the following row even after an invalid
                        // pick, and the list is redrawn either way.
                        if (fromKeyboardNext) {
                            fieldsAdapter.selectNextField(field);
                        }
                        fieldsAdapter.notifyDataSetChanged();
                    }
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showing = false;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showing = false;
            }
        });

        // A dialog is built on every call but shown only when none is already open. Back and
        // outside taps are disabled, so it closes through its own buttons.
        if (!showing) {
            showing = true;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }


    }

    /**
     * Hides the keyboard using the window token of the focused view; does nothing without an
     * activity or a focused view.
     */
    public void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            if (activity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }


    @Override
    public void onClick(View view) {
        hideSoftKeyboard(getActivity());
        int viewId = view.getId();
        if (viewId == R.id.btn_register) {
            onRegisterBtnClick();
        } else if (viewId == R.id.terms_conditions_text_view) {

            // The terms screen follows the host's style: a themed fragment when the host has a
            // toolbar, the simpler one otherwise. Both get the text from the last fields response.
            if (((NewMembershipHostFragment) getParentFragment()).hasToolbar()) {
                pushFragment(NewTermsAndConditionsFragment.newInstance(getRID(), getTheme(), isTabletSize(), termsAndConditionsStr));
            } else {
                pushFragment(TermsAndConditionsFragment.getInstance(termsAndConditionsStr));
            }

        } else if (viewId == R.id.btn_back) {
            onBackBtnClick(false);
        }
    }

    /**
     * Validates the form from top to bottom, then checks the terms box, then sends the fields as
     * JSON to one of three requests. Edit mode is checked first, because onCreate sets isExists in
     * edit mode and edits would otherwise take the finalize path.
     */
    private void onRegisterBtnClick() {
        String validationResult = this.memberFields.validateFromTopToBottom();
        // Any result other than the pass marker is used in the toast as the failing field's name,
        // and rows are redrawn before the message appears. The pswrdLength flag on memberFields
        // selects the short-password message over the generic one.
        if (validationResult != "MemberFieldsValidationPass") {
            fieldsAdapter.notifyDataSetChanged();
            if (memberFields.pswrdLength) {
                Toast.makeText(getActivity(), "Password too short! Please enter a minimum of 8 characters", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Please enter a value for " + validationResult, Toast.LENGTH_LONG).show();
            }
        } else {
            // The terms box lives in the footer row and is found through the fragment's view. In
            // edit mode, bindRegisterButton ticks and hides it, so this check passes.
            CheckBox acceptedTerms = (CheckBox) getView().findViewById(R.id.accept_check_box);

            if (!acceptedTerms.isChecked()) {
                showAlert("Please accept our Terms and Conditions");
            } else {
                if (mEditProfile) {
                    // Gson serialises whatever getRequestParamString returns; the three branches
                    // send the same JSON and differ only in the service call and how its reply is
                    // handled.
                    updateRequest(new Gson().toJson(this.memberFields.getRequestParamString()));
                } else if (PuttiMember.isExists) {
                    finalizeUserRegistration(new Gson().toJson(this.memberFields.getRequestParamString()));
                } else {
                    registerUserRequest(new Gson().toJson(memberFields.getRequestParamString()));
                }
            }
        }
    }

    /**
     * Builds memberFields from the server's list, then inserts extra rows. A profile-image row
     * goes at index 0 for a logged-in member who exists and is subscribed. In edit mode, a
     * change-password row goes after the email field. Finally, the list gets a new adapter,
     * replacing any previous one.
     */
    private void initRegistrationFields(ArrayList<Fields> profileFields, String imageUrl) {
        memberFields = new MemberFields(profileFields);
        if (PuttiMember.isExists && PuttiMember.isSubscribed && PuttiMember.getInstance().isMemberLoggedIn()) {
            // The image row must sit at index 0, because onActivityResult and updateRequest read
            // items.get(0) as the image value.
            memberFields.items.add(0, Fields.ProfileImageField(imageUrl));
        }

        if (mEditProfile) {
            // Only the first field named "email" gets a change-password row inserted at i + 1; the
            // loop stops there.
            for (int i = 0; i < profileFields.size(); i++) {
                Fields f = profileFields.get(i);
                if (f.getName().equals("email")) {
                    memberFields.items.add(i + 1, Fields.ProfileChangePasswordField());
                    break;
                }
            }
        }

        fieldsAdapter = new RegisterFieldsAdapter(memberFields);
        inputListView.setAdapter(fieldsAdapter);
    }

    /**
     * Fetches the registration fields with the loading view shown. Every reply handled while the
     * fragment is attached hides it again, and a reply that arrives after the fragment is detached
     * is dropped.
     */
    private void getFieldsRequest() {
        showLoadingView(true);
        mMemberService.getRegistrationFields(getRID(), new Callback<RegistrationFieldsResponse>() {
            @Override
            public void onSuccess(RegistrationFieldsResponse registrationFieldsResponse) {
                if (isAdded()) {
                    // 200 builds the form and stores the terms text both here and on PuttiMember;
                    // 607 and 608 log the member out; any other code shows the server's message.
                    switch (registrationFieldsResponse.getStatus().getCode()) {
                        case 200:
                            initRegistrationFields(registrationFieldsResponse.getData().getFields(), "");

                            termsAndConditionsStr = registrationFieldsResponse.getData().getPuttiTNC();
                            PuttiMember.getInstance().setTNCStr(termsAndConditionsStr);

                            break;
                        case 607:
                            PuttiMember.getInstance().logout();
                            break;
                        case 608:
                            PuttiMember.getInstance().logout();
                            break;
                        default:
                            showDialog(registrationFieldsResponse.getStatus().getMessage());
                    }

                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isAdded()) {
                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);

                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * Sends a new registration, passing an empty string as the second argument. On success, the
     * returned member id, token and expiry go to onLoginSuccess. Status 615 also broadcasts
     * "member_pending" before showing the message; other failures only show it. A null response
     * just hides the loading view.
     */
    private void registerUserRequest(final String jsonFormatData) {
        showLoadingView(true);
        mMemberService.registerMember(getActivity(), "", getRID(), jsonFormatData, new Callback<MemberResponse>() {
            @Override
            public void onSuccess(MemberResponse memberResponse) {

                if (isAdded()) {
                    if (memberResponse != null) {
                        if (memberResponse.isSuccess()) {
                            Toast.makeText(getActivity(), "Sign up successful!", Toast.LENGTH_LONG).show();

                            onLoginSuccess(memberResponse.getData().getMemberID(), memberResponse.getData().getMemberToken(), memberResponse.getData().getMemberTokenExpires());

                        } else if (memberResponse.getStatus().getCode() == 615) {
                            // Sent through LocalBroadcastManager, so only receivers registered for
                            // "member_pending" in this app's process get it.
                            Intent intent = new Intent("member_pending");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                            showDialog(memberResponse.getStatus().getMessage());
                        } else {
                            showDialog(memberResponse.getStatus().getMessage());
                        }
                    }
                    showLoadingView(false);

                }
            }

            @Override
            public void onFailure(Throwable e) {

                if (isAdded()) {
                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);

                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * Handles success and 615 the same way registration does; any other unsuccessful code ends
     * with only the loading view being hidden.
     */
    private void finalizeUserRegistration(String jsonFormatData) {
        showLoadingView(true);
        mMemberService.finalizeMemberSubscription(getRID(), jsonFormatData, new Callback<MemberResponse>() {
            @Override
            public void onSuccess(MemberResponse memberResponse) {
                if (isAdded()) {
                    if (memberResponse.isSuccess()) {

                        onLoginSuccess(memberResponse.getData().getMemberID(), memberResponse.getData().getMemberToken(), memberResponse.getData().getMemberTokenExpires());
                    } else if (memberResponse.getStatus().getCode() == 615) {
                        Intent intent = new Intent("member_pending");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                        showDialog(memberResponse.getStatus().getMessage());
                    }

                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isAdded()) {
                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);

                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * Loads the logged-in member's profile fields and large avatar URL; the avatar becomes the
     * profile-image row's value. 607 and 608 log out silently, 615 logs out and shows the message,
     * and any other non-200 code only shows the message.
     */
    private void getProfileFieldsRequest() {
        showLoadingView(true);
        mMemberService.getMemberProfile(getRID(), new Callback<ProfileResponse>() {
            @Override
            public void onSuccess(ProfileResponse profileResponse) {
                if (isAdded()) {
                    switch (profileResponse.getStatus().getCode()) {
                        case 200:
                            initRegistrationFields(profileResponse.getData().getProfileFields(), profileResponse.getData().getAvatarLarge());
                            break;
                        case 607:
                            PuttiMember.getInstance().logout();
                            break;
                        case 608:
                            PuttiMember.getInstance().logout();
                            break;
                        case 615:
                            PuttiMember.getInstance().logout();
                            showDialog(profileResponse.getStatus().getMessage());
                            break;
                        default:
                            showDialog(profileResponse.getStatus().getMessage());
                    }

                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isAdded()) {
                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);

                    showLoadingView(false);
                }
            }
        });
    }

    private void updateRequest(String jsonFormData) {
        showLoadingView(true);
        mMemberService.updateMemberProfile(getActivity(), memberFields.items.get(0).getValue(), getRID(), jsonFormData, new Callback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isAdded()) {
                    switch (apiResponse.getStatus().getCode()) {
                        // On 200, member attributes are fetched again and a
                        // MembershipLoginEvent(true, …) is posted with the host's entry type.
                        case 200:
                            Toast.makeText(getActivity(), getString(R.string.lbl_profile_updated), Toast.LENGTH_LONG).show();

                            PuttiMember.getInstance().getMemberAttributes(getRID());
                            EventBus.getDefault().post(new MembershipLoginEvent(true, getHostFragment().getMembershipEntryType()));
                            break;
                        case 607:
                            PuttiMember.getInstance().logout();
                            break;
                        case 608:
                            PuttiMember.getInstance().logout();
                            break;
                        case 615:
                            PuttiMember.getInstance().logout();
                            showDialog(apiResponse.getStatus().getMessage());
                            break;
                        default:
                            showDialog(apiResponse.getStatus().getMessage());
                            break;
                    }

                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(Throwable e) {

                if (isAdded()) {

                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);

                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * A plain message dialog whose OK button only cancels it; used for the terms reminder and for
     * a future date.
     */
    private void showAlert(String msg) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage(msg);
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();

    }

    /**
     * Picks a row icon by checking in this order: a DATE field named "dob", EMAIL, either password
     * type, then the labels "Gender", "Phone" and "Address". The first match wins; anything else
     * returns null, which the holders turn into a GONE icon. Label and name checks are exact and
     * case-sensitive.
     */
    private Drawable getImageDrawable(Fields memberField) {
        Fields field = memberField;
        Fields.FieldType fieldType = field.getFieldType();
        Drawable imageDrawable = null;

        if (fieldType == Fields.FieldType.DATE && field.getName().equals("dob"))
            imageDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icons_birthday);
        else if (fieldType == Fields.FieldType.EMAIL)
            imageDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icons_email);
        else if (fieldType == Fields.FieldType.PASSWORD || fieldType == Fields.FieldType.CHANGE_PASSWORD)
            imageDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icons_password);
        else if (field.getLabel().equals("Gender"))
            imageDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icons_gender);
        else if (field.getLabel().equals("Phone"))
            imageDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icons_phone);
        else if (field.getLabel().equals("Address"))
            imageDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icons_address);

        return imageDrawable;
    }

    /**
     * Holder for editable text rows. setThemeColour must run before setProperty or setImageView,
     * because it is the method that finds the image and text views; bindFieldItem calls them in
     * that order.
     */
    public static class ItemLayout extends RecyclerView.ViewHolder {

        public View view;
        private EditText textField;
        private ImageView imageView;
        private Fields memberField;
        private NewTheme mTheme;

        public ItemLayout(View view) {
            super(view);

            this.view = view;
        }

        /**
         * A null icon hides the image; otherwise it is tinted with the body font colour over a
         * transparent background.
         */
        public void setImageView(Drawable icon) {
            if (icon != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(icon);
                imageView.setColorFilter(mTheme.getbodyFontColor());
                imageView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        public void setThemeColour(NewTheme theme) {
            mTheme = theme;
            // With no field background set, the title font colour is used at alpha 0x40. For a
            // title colour of 0xFF112233, the mask keeps 0x112233 and the OR gives 0x40112233: the
            // same hue at about a quarter opacity.
            if (theme.getTxtFieldBgColor() != 0) {
                view.setBackgroundColor(theme.getTxtFieldBgColor());
            } else {
                view.setBackgroundColor((theme.getTitleFontColor() & 0x00ffffff) | 0x40000000);
            }

            imageView = (ImageView) view.findViewById(R.id.icon_image_sign_up);
            textField = (EditText) view.findViewById(R.id.text_field_edit);
            textField.setTextColor(theme.getTitleFontColor());
            textField.setHintTextColor(theme.getbodyFontColor());
        }

        /**
         * Set various properties for field item view
         *
         * @param field
         */
        public void setProperty(Fields field) {
            field.setType();

            // Reapplies the stored theme, which also looks up the views again.
            setThemeColour(mTheme);

            this.memberField = field;
            // Fields with option values, and date fields, show only a hint: the chosen value as
            // text, or the label when nothing is chosen.
            if (field.getValues().size() > 0 || field.getFieldType() == Fields.FieldType.DATE) {
                String fieldText = this.memberField.valueAsString();
                if (fieldText == null || fieldText.isEmpty()) {
                    fieldText = this.memberField.getLabel();
                }

                this.textField.setHint(fieldText);
                this.textField.setVisibility(View.VISIBLE);


            } else {
                // Free-text fields mark required ones with a trailing "*" in the hint and show the
                // stored value as editable text.
                if (this.memberField.isRequired()) {
                    this.textField.setHint(this.memberField.getLabel() + "*");
                } else {
                    this.textField.setHint(this.memberField.getLabel());
                }

                this.textField.setText(this.memberField.getValue());
                this.textField.setVisibility(View.VISIBLE);
                this.textField.setEnabled(true);
                this.textField.setFocusableInTouchMode(true);
                this.textField.setCursorVisible(true);

                // Input type by field: PASSWORD masks the text; EMAIL is shown but disabled and
                // not focusable, so the address can't be changed here; a label of exactly "Phone"
                // gets the phone keypad; other TEXT fields get plain text.
                if (this.memberField.getFieldType() == Fields.FieldType.PASSWORD) {
                    this.textField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

                } else if (this.memberField.getFieldType() == Fields.FieldType.EMAIL) {
                    this.textField.setEnabled(false);
                    this.textField.setFocusable(false);
                    this.textField.setCursorVisible(false);
                    this.textField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);

                } else if (this.memberField.getFieldType() == Fields.FieldType.TEXT && !this.memberField.getLabel().equals("Phone")) {
                    this.textField.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (this.memberField.getLabel().equals("Phone")) {
                    this.textField.setInputType(InputType.TYPE_CLASS_PHONE);
                }

                // Each edit is written straight into the Fields object, so the model holds what is
                // on screen and registering needs no separate read of the views.
                this.textField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        memberField.setValue(editable.toString());
                    }
                });

                // Done closes the keyboard and consumes the event; other actions return false so
                // the default handling, such as moving to the next field, still runs.
                this.textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            Utils.closeSoftKeyboard(view.getContext(), textField);
                            return true;
                        }

                        return false;
                    }
                });
            }
        }

        /**
         * Returns the EditText, which the adapter uses for focus handling.
         */
        public View getTextField() {
            return textField;
        }
    }

    /**
     * Holder for the round profile-picture row; its image view is found once, in the constructor.
     */
    public static class ProfileImageView extends RecyclerView.ViewHolder {

        private View view;
        private ImageView imageView;

        public ProfileImageView(View view) {
            super(view);

            this.view = view;
            this.imageView = (ImageView) view.findViewById(R.id.profile_image);
        }
    }

    /**
     * Holder for tap-to-pick rows: date, single select, multi select and change password. As with
     * ItemLayout, setThemeColour finds its views and has to run first.
     */
    public static class ItemLayoutView extends RecyclerView.ViewHolder {

        public View view;
        private ImageView ivRightArrow;
        private ImageView imageView;
        private TextView requiredTextView;

        private Fields memberField;
        private NewTheme mTheme;


        public ItemLayoutView(View view) {
            super(view);

            this.view = view;

        }

        public void setImageView(Drawable icon) {
            if (icon != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(icon);
                imageView.setColorFilter(mTheme.getbodyFontColor());
                imageView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        public void setThemeColour(NewTheme theme) {
            mTheme = theme;
            if (theme.getTxtFieldBgColor() != 0) {
                view.setBackgroundColor(theme.getTxtFieldBgColor());
            } else {
                view.setBackgroundColor((theme.getTitleFontColor() & 0x00ffffff) | 0x40000000);
            }

            imageView = (ImageView) view.findViewById(R.id.icon_image_sign_up);
            ivRightArrow = (ImageView) view.findViewById(R.id.iv_right_arrow);
            // The arrow is tinted here; bindFieldItemView decides whether it is shown.
            ivRightArrow.setColorFilter(mTheme.getbodyFontColor());

            requiredTextView = (TextView) view.findViewById(R.id.text_field_view);
            // The text view can't take focus itself; the row view gets the click listener and any
            // requestFocus.
            requiredTextView.setFocusable(false);

        }

        /**
         * Set various properties for field item view
         *
         * @param field
         */
        public void setProperty(Fields field) {
            field.setType();

            setThemeColour(mTheme);

            this.memberField = field;
            // A change-password row shows the field's own value as its text; other rows show the
            // chosen value, or the label when that is empty.
            if (field.getFieldType() == Fields.FieldType.CHANGE_PASSWORD) {
                this.requiredTextView.setText(field.getValue());
            } else {

                if (this.memberField.getValues().size() > 0 || this.memberField.getFieldType() == Fields.FieldType.DATE) {
                    String fieldText = this.memberField.valueAsString();
                    if (fieldText == null || fieldText.isEmpty()) {
                        fieldText = this.memberField.getLabel();
                    }

                    this.requiredTextView.setText(fieldText);
                    this.requiredTextView.setVisibility(View.VISIBLE);

                }
            }
        }


        /**
         * Returns the whole row, not a text field, so the click listener and requestFocus in
         * bindFieldItemView act on the row.
         */
        public View getTextField() {
            return view;
        }
    }

    /**
     * Inner rather than static, so it can reach the fragment's theme, dialogs and handlers. Its
     * list holds the model's Fields references between a synthetic header at index 0 and a null
     * footer at the end; three fields give a count of 5. Items added to memberFields later need a
     * new adapter, but edits to shared Fields objects show up on rebind.
     */
    public class RegisterFieldsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final int VIEW_HOLDER_TYPE_FIELD = 0;
        public final int VIEW_HOLDER_TYPE_FOOTER = 1;
        public final int VIEW_HOLDER_TYPE_TEXT_VIEW = 2;
        public final int VIEW_HOLDER_TYPE_HEADER = 3;
        public final int VIEW_HOLDER_TYPE_CHANGE_PASSWORD = 5;
        /**
         * The values only need to be distinct; TEXT_VIEW and CHANGE_PASSWORD rows share one layout
         * and one holder.
         */
        public static final int VIEW_HOLDER_TYPE_PROFILE_IMAGE = 10;

        /**
         * Adapter position of the row to focus after a keyboard-next from the date picker, or -1
         * for none; it is cleared when that row's text field changes focus.
         */
        private int mSelectedPosition = -1;

        private LayoutInflater mInflater;

        private ArrayList<Fields> items = new ArrayList<Fields>();

        public RegisterFieldsAdapter(MemberFields fields) {
            //For Add Header
            Fields header = new Fields();
            // getItemViewType matches this exact label to choose the header layout, and the null
            // added after the loop becomes the footer.
            header.setLabel("Header");
            /** Add item to recycler-view */
            items.add(header);

            /** Add item to recycler-view */
            for (Fields memberField : fields.items) {
                this.items.add(memberField);
            }

            //For Registration buttons and content
            this.items.add(null);
            this.mInflater = LayoutInflater.from(getActivity());
        }

        /**
         * A null item is the footer and a "Header" label is the header; other rows get setType and
         * are mapped by field type. Types not listed, such as PASSWORD or EMAIL, stay plain field
         * rows. The header skips setType, so it remains a header as long as its field type is null
         * or not one of the listed cases.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType = VIEW_HOLDER_TYPE_FIELD;
            Fields f = null;
            f = items.get(position);
            if (f == null) {
                viewType = VIEW_HOLDER_TYPE_FOOTER;
            } else {
                if (f.getLabel().equals("Header")) {
                    viewType = VIEW_HOLDER_TYPE_HEADER;
                } else {
                    f.setType();
                }

                Fields.FieldType fieldType = f.getFieldType();
                if (fieldType != null) {
                    switch (fieldType) {
                        case DATE:
                            viewType = VIEW_HOLDER_TYPE_TEXT_VIEW;
                            break;
                        case SINGLE_SELECT:
                            viewType = VIEW_HOLDER_TYPE_TEXT_VIEW;
                            break;
                        case MULTI_SELECT:
                            viewType = VIEW_HOLDER_TYPE_TEXT_VIEW;
                            break;
                        case TEXT:
                            viewType = VIEW_HOLDER_TYPE_FIELD;
                            break;
                        case PROFILE_IMAGE:
                            viewType = VIEW_HOLDER_TYPE_PROFILE_IMAGE;
                            break;
                        case CHANGE_PASSWORD:
                            viewType = VIEW_HOLDER_TYPE_CHANGE_PASSWORD;
                            break;
                    }
                }
            }
            return viewType;

        }

        /**
         * Marks the row after the given field for focus on the next bind; a field not in the list
         * leaves the mark unchanged. For a date at position 4 the mark becomes 5, which may be the
         * footer.
         */
        public void selectNextField(Fields field) {
            int position = items.indexOf(field);
            if (position != -1) {
                mSelectedPosition = position + 1;
            }
        }


        /**
         * Inflates one layout per view type. The header reuses the footer holder class because
         * both only need itemView; an unknown type returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View cell = null;
            switch (viewType) {

                case VIEW_HOLDER_TYPE_FIELD:
                    cell = LayoutInflater.from(getContext()).inflate(R.layout.item_new_text_field, parent, false);
                    holder = new ItemLayout(cell);
                    break;
                case VIEW_HOLDER_TYPE_FOOTER:
                    cell = LayoutInflater.from(getContext()).inflate(R.layout.footer_sign_up, parent, false);
                    holder = new ViewHolder_Footer(cell);
                    break;
                case VIEW_HOLDER_TYPE_TEXT_VIEW:
                case VIEW_HOLDER_TYPE_CHANGE_PASSWORD:
                    cell = LayoutInflater.from(getContext()).inflate(R.layout.item_new_text_view, parent, false);
                    holder = new ItemLayoutView(cell);
                    break;
                case VIEW_HOLDER_TYPE_HEADER:
                    cell = LayoutInflater.from(getContext()).inflate(R.layout.header_subscription, parent, false);
                    holder = new ViewHolder_Footer(cell);
                    break;
                case VIEW_HOLDER_TYPE_PROFILE_IMAGE:
                    cell = LayoutInflater.from(getContext()).inflate(R.layout.header_edit_image, parent, false);
                    holder = new NewSignUpFragment.ProfileImageView(cell);
                    break;

            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The type is recomputed from the position, which gives the same type that
            // onCreateViewHolder used to build this holder.
            int itemType = getItemViewType(position);
            switch (itemType) {
                case VIEW_HOLDER_TYPE_FIELD:
                    bindFieldItem(holder, items.get(position));
                    break;
                case VIEW_HOLDER_TYPE_FOOTER:
                    bindRegisterButton(holder);
                    break;
                case VIEW_HOLDER_TYPE_TEXT_VIEW:
                case VIEW_HOLDER_TYPE_CHANGE_PASSWORD:
                    bindFieldItemView(holder, items.get(position));
                    break;
                case VIEW_HOLDER_TYPE_HEADER:
                    bindRegisterHeader(holder);
                    break;

                case VIEW_HOLDER_TYPE_PROFILE_IMAGE:
                    bindProfileImageItem(((NewSignUpFragment.ProfileImageView) holder), items.get(position));
                    break;
            }
        }

        private void bindProfileImageItem(NewSignUpFragment.ProfileImageView holder, Fields field) {
            String imageUrl = field.getValue();

            if (!imageUrl.isEmpty()) {
                Picasso.with(getActivity())
                        .load(imageUrl)
                        .fit()
                        .placeholder(R.drawable.ic_user_default)
                        .transform(new CircleTransform())
                        .into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.ic_user_default);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectImageDialog();
                }
            });

        }

        /**
         * The order of select_photo_options must match the switch: index 0 starts the camera and
         * index 1 the gallery. For the camera, an empty MediaStore row is inserted first and its
         * Uri passed as EXTRA_OUTPUT, so the photo is written there and read back in
         * onActivityResult.
         */
        private void selectImageDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(getString(R.string.lbl_select_image));
            // add a list
            String[] options = getResources().getStringArray(R.array.select_photo_options);
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0: // take picture
                            mOutputFileUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputFileUri);
                            startActivityForResult(cameraIntent, REQUEST_CAMERA);
                            break;
                        case 1: // choose from gallery
                            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(galleryIntent, REQUEST_GALLERY);
                            break;
                    }
                }
            });

            builder.create().show();
        }

        /**
         * Applies theme, then properties, then icon, the order the holder needs. When this row is
         * the one marked by selectNextField, it requests focus, and the focus listener then clears
         * the mark so later rebinds do not take focus again.
         */
        private void bindFieldItem(RecyclerView.ViewHolder holder, Fields field) {
            final Fields memberField = field;
            ItemLayout viewHolder = (ItemLayout) holder;
            viewHolder.setThemeColour(getTheme());
            viewHolder.setProperty(memberField);
            viewHolder.setImageView(getImageDrawable(memberField));

            // Positions are compared in the adapter's own list, which is offset by one from
            // memberFields.items because of the header.
            final boolean isSelectedItem = mSelectedPosition == items.indexOf(field);
            viewHolder.getTextField().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Gaining focus on a non-editable field returns early and leaves the mark in
                    // place.
                    if (hasFocus && !memberField.getIsEditable()) return;

                    if (isSelectedItem) {
                        mSelectedPosition = -1;
                    }
                }
            });

            if (isSelectedItem) {
                viewHolder.getTextField().requestFocus();
            }
        }

        /**
         * Select rows show the right arrow; date and change-password rows keep its space with
         * INVISIBLE. A tap on the row goes to onFieldClicked with fromKeyboardNext false, and a
         * marked row takes focus. Change-password text uses the body font colour and other rows
         * the title colour.
         */
        private void bindFieldItemView(RecyclerView.ViewHolder holder, final Fields field) {
            boolean isSelectedItem;

            ItemLayoutView viewHolder = (ItemLayoutView) holder;
            viewHolder.setThemeColour(getTheme());
            viewHolder.setProperty(field);
            viewHolder.setImageView(getImageDrawable(field));

            if ((field.getFieldType() == Fields.FieldType.SINGLE_SELECT) || (field.getFieldType() == Fields.FieldType.MULTI_SELECT)) {
                viewHolder.ivRightArrow.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivRightArrow.setVisibility(View.INVISIBLE);
            }

            isSelectedItem = mSelectedPosition == items.indexOf(field);

            viewHolder.getTextField().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFieldClicked(field, false);
                }
            });

            if (isSelectedItem) {
                viewHolder.getTextField().requestFocus();
            }

            if (field.getFieldType() == Fields.FieldType.CHANGE_PASSWORD) {
                viewHolder.requiredTextView.setTextColor(getTheme().getbodyFontColor());
            } else {
                viewHolder.requiredTextView.setTextColor(getTheme().getTitleFontColor());
            }
        }

        /**
         * The subscribe info stays visible only for a member who exists but is not subscribed; in
         * edit mode both flags are true, so it is hidden.
         */
        private void bindRegisterHeader(RecyclerView.ViewHolder holder) {
            ViewHolder_Footer viewHolder = (ViewHolder_Footer) holder;
            LinearLayout mSubscribeLayout = (LinearLayout) viewHolder.itemView.findViewById(R.id.subscribe_info_layout);
            TextView mSubscribeTxt = (TextView) viewHolder.itemView.findViewById(R.id.subscription_txt);
            TextView mSubTitle = (TextView) viewHolder.itemView.findViewById(R.id.subscription_sub_title);

            mSubTitle.setTextColor(getTheme().getbodyFontColor());
            mSubscribeTxt.setTextColor(getTheme().getHeaderBackgroundColor());

            if (PuttiMember.isSubscribed || !PuttiMember.isExists)
                mSubscribeLayout.setVisibility(View.GONE);


        }


        /**
         * Wires up the footer: the register button calls onRegisterBtnClick through its own
         * listener, and the terms text is sent to the fragment's onClick. In edit mode, the terms
         * box and text are hidden and the box is ticked so the terms check in onRegisterBtnClick
         * passes, and the button reads "Update Profile".
         */
        private void bindRegisterButton(RecyclerView.ViewHolder holder) {
            ViewHolder_Footer viewHolder = (ViewHolder_Footer) holder;
            Button btnRegister = (Button) viewHolder.itemView.findViewById(R.id.btn_register);
            CheckBox acceptedTerms = (CheckBox) viewHolder.itemView.findViewById(R.id.accept_check_box);
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRegisterBtnClick();
                }
            });

            TextView tncTextView = (TextView) viewHolder.itemView.findViewById(R.id.terms_conditions_text_view);
            tncTextView.setTextColor(getTheme().getbodyFontColor());
            tncTextView.setOnClickListener(NewSignUpFragment.this);

            if (isEditProfile()) {
                acceptedTerms.setVisibility(View.GONE);
                tncTextView.setVisibility(View.GONE);
                acceptedTerms.setChecked(true);
                acceptedTerms.setVisibility(View.GONE);
                btnRegister.setText("Update Profile");
            }

            btnRegister.setBackgroundColor(getTheme().getHeaderBackgroundColor());
            btnRegister.setTextColor(getTheme().getMenuCategoryFontColor());

        }

        @Override
        public int getItemCount() {
            // The count includes the header and footer, so it is two more than the number of
            // fields copied in.
            return items.size();
        }

        private class ViewHolder_Field extends BaseViewHolder {
            public View itemView;
            public ItemLayout itemLayout;

            public ViewHolder_Field(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }

        /**
         * Generic holder used for both the footer and the header rows; the binders find their
         * views through itemView.
         */
        private class ViewHolder_Footer extends BaseViewHolder {
            public View itemView;

            public ViewHolder_Footer(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }

        /**
         * RecyclerView.ViewHolder is abstract, so the holders here need a concrete base; this one
         * adds nothing beyond the view.
         */
        private abstract class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }


    }


}
