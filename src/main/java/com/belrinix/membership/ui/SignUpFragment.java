/*
 * Builds one form screen that either registers a new member or edits the signed-in member's
 * profile, chosen by a boolean argument read in onCreate. onCreateView themes the layout and calls
 * loadFields, which fetches either registration fields or profile fields. A 200 response wraps
 * them in MemberFields and a RegisterFieldsAdapter bound to the RecyclerView. Field taps open a
 * date picker or a right-side option drawer; both write into the Fields object and refresh the
 * adapter. The register button validates memberFields, serializes its request parameters with
 * Gson, and sends them to one of three service calls. The fetch and update handlers log out on
 * status 607 or 608.
 */
package com.belrinix.membership.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.RegisterFieldsAdapter;
import com.belrinix.membership.Settings;
import com.belrinix.membership.Theme;
import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.Fields;
import com.belrinix.membership.model.MemberFields;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.ProfileResponse;
import com.belrinix.membership.model.RegistrationFieldsResponse;
import com.belrinix.membership.network.Callback;
import com.putti.puttimembership.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Relies on inherited memberService, showLoadingView, showDialog, pushFragment and onLoginSuccess;
 * onClick overrides the inherited click handler, which is why the back button can register this
 * fragment as its listener.
 */
public class SignUpFragment extends BaseFragment {
  // UI
  private RecyclerView inputListView;
  /**
   * Root view of the inflated layout; the layout listener measures its height, and
   * addKeyBoardListener and removeKeyBoardListener attach to its ViewTreeObserver.
   */
  View signUpView;
  /**
   * Infers keyboard show and hide from jumps in root height between layouts; it only runs while
   * attached through addKeyBoardListener.
   */
  private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
  private DrawerLayout drawerLayout;
  /**
   * Argument key under which newInstance stores the edit-profile flag and onCreate reads it back.
   */
  private static final String KEY_EDIT_PROFILE = "editProfile";
  // Logic variables
  private MemberFields memberFields = null;
  /**
   * True selects the profile-editing flow for loading, title, logout button and submit; stays
   * false when no arguments were set.
   */
  private boolean mEditProfile;
  /**
   * Taken from a 200 registration-fields response and stays null until then; the terms link passes
   * it to TermsAndConditionsFragment.
   */
  private String termsAndConditionsStr;
  /**
   * Created by initRegistrationFields, so it is null until a field list has loaded, yet the date
   * picker, validation and drawer paths all call notifyDataSetChanged on it.
   */
  private RegisterFieldsAdapter fieldsAdapter;
  private LinearLayoutManager inputListViewLayoutManager;
  /**
   * Guard so the layout listener is added at most once and removed only when it was added.
   */
  private boolean hasKeyBoardListener = false;
  /**
   * Remembers the last inferred keyboard state so each open or close transition broadcasts only
   * once.
   */
  private boolean isKeyboardOpen = false;
  private RightDrawer mRightDrawer;

  /**
   * Passes the mode through the arguments Bundle so the flag is restored when the system recreates
   * the fragment.
   */
  public static SignUpFragment newInstance(boolean editProfile) {
     SignUpFragment fragment = new SignUpFragment();
    Bundle arguments = new Bundle();
    arguments.putBoolean(KEY_EDIT_PROFILE, editProfile);
    fragment.setArguments(arguments);
    return fragment;
  }

  public boolean ismEditProfile() {
    return mEditProfile;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mEditProfile = getArguments().getBoolean(KEY_EDIT_PROFILE, false);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Theme theme = Theme.getInstance();
    signUpView = inflater.inflate(R.layout.fragment_sign_up, container, false);
    // A drawable id of 0 means the theme sets no background image, so the layout's own background
    // is kept.
    if (Theme.getInstance().IMAGE_BG_DRAWABLE_ID != 0) {
      View imageView = signUpView.findViewById(R.id.drawer_layout);
      imageView.setBackgroundDrawable(
          getActivity().getResources().getDrawable(Theme.getInstance().IMAGE_BG_DRAWABLE_ID));
    }

    drawerLayout = (DrawerLayout) signUpView.findViewById(R.id.drawer_layout);
    // Locked closed so the user cannot swipe the option drawer open; it is opened only in code by
    // onFieldClicked.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    drawerLayout.findViewById(R.id.option_list_header).setBackgroundColor(theme.MENU_HEADER_BG);

    mRightDrawer = (RightDrawer) signUpView.findViewById(R.id.right_drawer);
    mRightDrawer.setListener(mRightDrawerListener);

    inputListView = (RecyclerView) signUpView.findViewById(R.id.input_fields_list);
    // Lets the EditTexts inside list rows take focus before the RecyclerView itself.
    inputListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    inputListViewLayoutManager = new LinearLayoutManager(getActivity());
    inputListView.setLayoutManager(inputListViewLayoutManager);

    TextView lblTitle = (TextView) signUpView.findViewById(R.id.title_text_view);
    lblTitle.setTextColor(theme.HEADER_FONT);
    ImageButton btnLogout = (ImageButton) signUpView.findViewById(R.id.btn_logout);
    ImageButton btnBack = (ImageButton) signUpView.findViewById(R.id.btn_back);
    btnBack.setColorFilter(theme.HEADER_FONT);
    btnBack.setOnClickListener(this);

    // Edit mode retitles the screen as the profile, wires logout and hides back; registration mode
    // hides logout instead.
    if (mEditProfile) {
      lblTitle.setText(R.string.lbl_profile);

      btnLogout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          PuttiMember.getInstance().logout();
        }
      });
      btnBack.setVisibility(View.GONE);
    } else {
      btnLogout.setVisibility(View.GONE);
    }

    View titleBaseView = signUpView.findViewById(R.id.sign_up_title_base_view);
    // The title bar is toggled only in edit mode; in registration mode it keeps the visibility set
    // in the layout.
    if (mEditProfile) {
      if (!Theme.getInstance().hasTitleViewInSignUp) {
        titleBaseView.setVisibility(View.GONE);

      } else {
        titleBaseView.setVisibility(View.VISIBLE);
      }
    }

    // Starts the asynchronous field fetch; the list stays empty until the callback calls
    // initRegistrationFields.
    loadFields();

    onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      private int mPreviousHeight;

      @Override public void onGlobalLayout() {
        int newHeight = signUpView.getHeight();
        // The first layout only records a height. Example: 1800 to 1100 gives -700, at most -300,
        // so keyboard up; back to 1800 gives +700, over 300, so keyboard down. Changes between
        // -300 and 300 are ignored.
        if (mPreviousHeight != 0) {
          if (newHeight - mPreviousHeight > 300 && (newHeight - mPreviousHeight != 0)) {
            //Keyboard is DOWN
            if (isKeyboardOpen) {
              isKeyboardOpen = false;
              Intent intent = new Intent("sign_up_keyboard_dismiss");
              // Notifies local broadcast receivers by action string; the application context is
              // used for the manager.
              LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                  .sendBroadcast(intent);
            }
          } else if (newHeight - mPreviousHeight <= -300 && (newHeight - mPreviousHeight != 0)) {
            //Keyboard is UP

            if (!isKeyboardOpen) {
              isKeyboardOpen = true;
              Intent intent = new Intent("sign_up_keyboard_active");
              LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                  .sendBroadcast(intent);
            }
          }
        }
        mPreviousHeight = newHeight;
      }
    };

    return signUpView;
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
    // Detaches the height listener whenever the fragment pauses, so no keyboard broadcasts are
    // sent while it is not in the foreground.
    removeKeyBoardListener();
  }

  private void setupFooterView() {
  }

  /**
   * Chooses the fetch by mode: profile fields for editing, registration fields otherwise.
   */
  private void loadFields() {
    if (mEditProfile) {
      getProfileFieldsRequest();
    } else {
      getFieldsRequest();
    }
  }

  /**
   * Null fields are ignored. setType runs before the type is read. DATE fields open a picker, and
   * other fields open the drawer only when they have at least one option value. Anything else does
   * nothing here.
   */
  public void onFieldClicked(Fields memberField) {
    if (memberField != null) {
      memberField.setType();
      if (memberField.getFieldType() == Fields.FieldType.DATE) {
        selectFieldDate(memberField);
      } else if (memberField.getValues().size() > 0) {
        mRightDrawer.setupWithMemberField(memberField);
        drawerLayout.openDrawer(Gravity.END);
      }
    }
  }

  private void selectFieldDate(final Fields field) {
    // Values are read and written as yyyy-MM-dd. An empty value starts the picker at today, and an
    // unparsable one prints a trace and also falls back to today.
    final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    final Calendar cal = Calendar.getInstance();
    if (!TextUtils.isEmpty(field.getValue())) {
      try {
        cal.setTime(dateFormat.parse(field.getValue()));
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    DatePickerDialog dialog =
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
          @Override public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
              int dayOfMonth) {
            // DatePicker months are zero-based like Calendar months, so they pass straight
            // through; the formatter drops the leftover time of day.
            cal.set(year, monthOfYear, dayOfMonth);
            field.setValue(dateFormat.format(cal.getTime()));
            // Redraws the list so the row shows the newly formatted date.
            fieldsAdapter.notifyDataSetChanged();
          }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    dialog.show();
  }

  /**
   * Finds all views that its not an {@link EditText} and sets a touch listener
   *
   * @param view to apply the touch listener
   */
  public void setupKeyBoardListener(View view) {

    // Set up touch listener for non-text box views to hide keyboard.
    if (!(view instanceof EditText)) {

      // Every non-EditText view gets this listener, ViewGroups included. Returning false leaves
      // normal touch handling and scrolling untouched.
      view.setOnTouchListener(new View.OnTouchListener() {
        private float startX;
        private float startY;

        public boolean onTouch(View v, MotionEvent event) {
          switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
              startX = event.getX();
              startY = event.getY();
              break;

            case MotionEvent.ACTION_UP:
              float endX = event.getX();
              float endY = event.getY();
              // Hides the keyboard only on a tap, not at the end of a drag or scroll.
              if (isAClick(startX, endX, startY, endY)) {
                hideSoftKeyboard(getActivity());
              }
              break;
          }

          return false;
        }
      });
    }

    //If a layout container, iterate over children
    if (view instanceof ViewGroup) {
      // Recurses through children, so a single call on the root covers the whole view tree.
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View innerView = ((ViewGroup) view).getChildAt(i);
        setupKeyBoardListener(innerView);
      }
    }
  }

  /**
   * Counts as a click only if the finger moved no more than 5 px on each axis. Example: (10,10) to
   * (14,16) gives dx 4 and dy 6, so not a click.
   */
  private boolean isAClick(float startX, float endX, float startY, float endY) {
    float differenceX = Math.abs(startX - endX);
    float differenceY = Math.abs(startY - endY);

    return !(differenceX > 5 || differenceY > 5);
  }

  /**
   * Hides the soft keyboard
   *
   * @param activity
   */
  public void hideSoftKeyboard(Activity activity) {
    // Does nothing when there is no activity or no focused view, since the window token comes from
    // the focused view.
    if (activity != null && activity.getCurrentFocus() != null) {
      InputMethodManager inputMethodManager =
          (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
  }

  private void addKeyBoardListener() {
    if (!hasKeyBoardListener) {
      // Attaches the keyboard height listener once, guarded by hasKeyBoardListener.
      signUpView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
      hasKeyBoardListener = true;
    }
  }

  private void removeKeyBoardListener() {
    if (hasKeyBoardListener) {
      // Uses the older removal method name, and clears the flag so a later add can attach the
      // listener again.
      signUpView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
      hasKeyBoardListener = false;
    }
  }

  /**
   * Every handled click hides the keyboard first. Register turns on the loading view here, and
   * validation failures or request callbacks turn it off.
   */
  @Override public void onClick(View view) {
    hideSoftKeyboard(getActivity());
    int viewId = view.getId();
    if (viewId == R.id.btn_register) {
      showLoadingView(true);
      onRegisterBtnClick();
    } else if (viewId == R.id.terms_conditions_text_view) {
      pushFragment(TermsAndConditionsFragment.getInstance(termsAndConditionsStr));
    } else if (viewId == R.id.btn_back) {
      onBackBtnClick();
    }
  }

  /**
   * A failed validation refreshes the list so rows can show their state. missingField takes
   * precedence over pswrdLength, and pswrdLength is reset once reported. If neither flag is set,
   * the request is still sent.
   */
  private void onRegisterBtnClick() {
    // Check if there are missing fields
    if (!memberFields.hasValidated()) {
      fieldsAdapter.notifyDataSetChanged();
      if (memberFields.missingField) {
        Toast.makeText(getActivity(), getString(R.string.msg_required_filed), Toast.LENGTH_LONG)
            .show();
        showLoadingView(false);
        return;
      } else if (memberFields.pswrdLength) {
        memberFields.pswrdLength = false;
        Toast.makeText(getActivity(), "Password too short!", Toast.LENGTH_LONG).show();
        showLoadingView(false);
        return;
      }
    }

    // Send request
    if (mEditProfile) {
      // Each path sends the Gson JSON of getRequestParamString. Edit mode updates the profile;
      // otherwise PuttiMember.isExists chooses finalizing an existing subscription over a fresh
      // registration.
      updateRequest(new Gson().toJson(memberFields.getRequestParamString()));
    } else {
      if (PuttiMember.isExists) {
        finalizeUserRegistration(new Gson().toJson(memberFields.getRequestParamString()));
      } else {
        registerUserRequest(new Gson().toJson(memberFields.getRequestParamString()));
      }
    }
  }

  /**
   * Replaces both the model and the adapter on each successful load, so earlier edits are
   * discarded.
   */
  private void initRegistrationFields(ArrayList<Fields> profileFields) {
     memberFields = new MemberFields(profileFields);
    fieldsAdapter = new RegisterFieldsAdapter(this, memberFields);
    inputListView.setAdapter(fieldsAdapter);
  }

  // -----------------------------------------------------//
  //                    Requests                          //
  // -----------------------------------------------------//

  /* GET FIELDS REQUEST */
  private void getFieldsRequest() {
    // Registration fields are requested for the configured business id.
    memberService.getRegistrationFields(Settings.BUSINESS_ID,
        new Callback<RegistrationFieldsResponse>() {

          @Override public void onSuccess(RegistrationFieldsResponse registrationFieldsResponse) {
            showLoadingView(false);
            // Status 200 builds the form and keeps the terms HTML. Codes 607 and 608 log out
            // without a dialog. Any other code shows the server message.
            switch (registrationFieldsResponse.getStatus().getCode()) {

              case 200:
                initRegistrationFields(registrationFieldsResponse.getData().getFields());
                termsAndConditionsStr = registrationFieldsResponse.getData().getPuttiTNC();
                break;
              case 607:
                PuttiMember.getInstance().logout();
                break;
              case 608:
                PuttiMember.getInstance().logout();
                break;
              default:
                // Unexpected status code, just show alert and do nothing
                showDialog(registrationFieldsResponse.getStatus().getMessage());
                break;
            }
          }

          // Transport failure: the loader is hidden and the exception message is shown in a
          // dialog.
          @Override public void onFailure(Throwable e) {
            e.getCause();
            System.out.println(e.getMessage());
            showLoadingView(false);
            showDialog(e.getMessage());
          }
        });
  }

  /* REGISTRATION REQUEST */
  private void registerUserRequest(String jsonFormatData) {
    // Turns the loading view on again, in addition to the call already made in onClick.
    showLoadingView(true);
    memberService.registerMember(getActivity(), null, Settings.BUSINESS_ID, jsonFormatData,
        new Callback<MemberResponse>() {

          @Override public void onSuccess(MemberResponse memberResponse) {
            showLoadingView(false);

            // A null response only hides the loader and shows nothing.
            if (memberResponse != null) {
              if (memberResponse.isSuccess()) {
                Toast.makeText(getActivity(), "Sign up successful!", Toast.LENGTH_LONG).show();
                // On success the returned member id, token and expiry go to onLoginSuccess, after
                // the success toast.
                onLoginSuccess(memberResponse.getData().getMemberID(),
                    memberResponse.getData().getMemberToken(),
                    memberResponse.getData().getMemberTokenExpires());
              } else {
                // Status 615 also broadcasts "member_pending" before showing the message; other
                // failures only show the message.
                if (memberResponse.getStatus().getCode() == 615) {
                  Intent intent = new Intent("member_pending");
                  LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                  showDialog(memberResponse.getStatus().getMessage());
                } else {
                  showDialog(memberResponse.getStatus().getMessage());
                }
              }
            }
          }

          @Override public void onFailure(Throwable e) {
            showLoadingView(false);
            // Request failed, just show alert and do nothing
            showDialog(e.getMessage());
          }
        });
  }
  
 
  
  /**
   * Same outcome handling as registerUserRequest, but with no null check on the response and no
   * success toast.
   */
  private void finalizeUserRegistration(String jsonFormatData) {
    memberService.finalizeMemberSubscription(Settings.BUSINESS_ID, jsonFormatData,
        new Callback<MemberResponse>() {

          @Override public void onSuccess(MemberResponse memberResponse) {
            showLoadingView(false);
            if (memberResponse.isSuccess()) {
              onLoginSuccess(memberResponse.getData().getMemberID(),
                  memberResponse.getData().getMemberToken(),
                  memberResponse.getData().getMemberTokenExpires());
            } else {
              if (memberResponse.getStatus().getCode() == 615) {
                Intent intent = new Intent("member_pending");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                showDialog(memberResponse.getStatus().getMessage());
              } else {
                showDialog(memberResponse.getStatus().getMessage());
              }
            }
          }

          @Override public void onFailure(Throwable e) {
            showLoadingView(false);
            // Request failed, just show alert and do nothing
            showDialog(e.getMessage());
          }
        });
  }
  
  /* PROFILE REQUESTS */
  private void getProfileFieldsRequest() {
    // Unlike the registration fetch, status 615 here logs out and also shows the server message.
    memberService.getMemberProfile(Settings.BUSINESS_ID, new Callback<ProfileResponse>() {
      @Override public void onSuccess(ProfileResponse profileResponse) {
        showLoadingView(false);
        switch (profileResponse.getStatus().getCode()) {
          case 200:
            initRegistrationFields(profileResponse.getData().getProfileFields());
            break;

          case 615:
            PuttiMember.getInstance().logout();
            showDialog(profileResponse.getStatus().getMessage());
            break;

          case 607:
            PuttiMember.getInstance().logout();
            break;

          case 608:
            PuttiMember.getInstance().logout();
            break;

          default:
            // Unexpected status code, just show alert and do nothing
            showDialog(profileResponse.getStatus().getMessage());
            break;
        }
      }

      @Override public void onFailure(Throwable e) {
        showLoadingView(false);
        showDialog(e.getMessage());
      }
    });
  }

  private void updateRequest(String jsonFormData) {
    // A 200 response shows a toast and refetches member attributes; 615, 607 and 608 log out, and
    // only 615 also shows a message.
    memberService.updateMemberProfile(getActivity(), null, Settings.BUSINESS_ID, jsonFormData,
        new Callback<ApiResponse>() {

          @Override public void onSuccess(ApiResponse apiResponse) {
            showLoadingView(false);
            switch (apiResponse.getStatus().getCode()) {
              case 200:
                Toast.makeText(getActivity(), getString(R.string.lbl_profile_updated),
                    Toast.LENGTH_LONG).show();

                // Fetching latest values from server to update the  data model.
                PuttiMember.getInstance().getMemberAttributes(getActivity());
                break;
              case 615:
                PuttiMember.getInstance().logout();
                showDialog(apiResponse.getStatus().getMessage());
                break;
              case 607:
                PuttiMember.getInstance().logout();
                break;
              case 608:
                PuttiMember.getInstance().logout();
                break;
              default:
                // Unexpected status code, just show alert and do nothing
                showDialog(apiResponse.getStatus().getMessage());
                break;
            }
          }

          @Override public void onFailure(Throwable e) {
            showLoadingView(false);
            // Request failed, just show alert and do nothing
            showDialog(e.getMessage());
          }
        });
  }

  // -----------------------------------------------------//
  //               Right Drawer events listener            //
  // -----------------------------------------------------//

  private RightDrawer.Listener mRightDrawerListener = new RightDrawer.Listener() {
    // After the drawer closes, the list is redrawn so any option chosen in the drawer appears in
    // its row.
    @Override public void closeDrawer() {
      drawerLayout.closeDrawer(Gravity.END);
      fieldsAdapter.notifyDataSetChanged();
    }
  };

}
