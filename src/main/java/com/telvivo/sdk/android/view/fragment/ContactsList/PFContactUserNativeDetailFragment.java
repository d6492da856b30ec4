/*
 * Shows one contact's detail screen: avatar, name, job title, and panels for the mobile and phone
 * numbers. The contact arrives as a Parcelable in the fragment arguments, so instances must come
 * from newInstance. onCreate reads the contact, onCreateView finds the views, and
 * onActivityCreated fills them in that order. Taps on the call and SMS buttons go to the
 * presenter, which calls back phoneCall or sendSMS, and these hand off to BaseFragment's helpers.
 * The email panel is always hidden.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.Contacts.ContactsUser;
import com.telvivo.sdk.android.presenter.ContactsList.ContactUserDetailPresenter;
import com.telvivo.sdk.android.view.ViewInterface.ContactsList.ContactUserDetailView;
import com.telvivo.sdk.android.view.activity.BaseActivity;
import com.telvivo.sdk.android.view.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class PFContactUserNativeDetailFragment extends BaseFragment implements ContactUserDetailView{

    private static final String KEY_USER = "key_user";
    @Inject
    ContactUserDetailPresenter presenter;
    private ContactsUser user;
    private ImageView avatar;
    private TextView txtName;
    private TextView txtDesc;
    private View mobilePnl;
    private View phonePnl;
    private View emailPnl;

    /**
     * Putting the user in the arguments Bundle lets the platform recreate the fragment with the
     * same contact.
     */
    public static PFContactUserNativeDetailFragment newInstance(ContactsUser user) {

        PFContactUserNativeDetailFragment fragment = new PFContactUserNativeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_USER, user);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).getToolbar().getMenu().clear();
        // getArguments is null unless the fragment came from newInstance, and then this line
        // throws.
        user = getArguments().getParcelable(KEY_USER);
    }

    @Override
    protected boolean shouldRetainInstance() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_contact_user_detail, container, false);

        avatar = (ImageView)rootView.findViewById(R.id.avatar);
        txtName = (TextView)rootView.findViewById(R.id.txt_name);
        txtDesc = (TextView)rootView.findViewById(R.id.txt_desc);
        mobilePnl = rootView.findViewById(R.id.mobile);
        phonePnl = rootView.findViewById(R.id.phone);
        emailPnl = rootView.findViewById(R.id.email);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initialize();
    }

    private void initialize() {
        // The presenter gets its view before any click listener is set, so its phoneCall and
        // sendSMS callbacks have a target.
        presenter.setView(this);
        initToolBar();
        initHeader();
        initContactPnl();
    }

    private void initHeader() {
        // With no avatar URL no load is started, and the image view keeps whatever its layout
        // shows.
        if(user.getAvatar() != null && !user.getAvatar().toLowerCase().isEmpty()) {
            Picasso.with(getContext())
                    .load(user.getAvatar())
                    .fit()
                    .centerInside()
                    .placeholder(getContext().getResources().getDrawable(R.drawable.placeholder_user))
                    .into(avatar);
        }
        txtName.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
        txtDesc.setText(user.getJobTitle());
    }


    private void initToolBar() {
        getActivity().setTitle(String.format("%s %s", user.getFirstName(), user.getLastName()));
        Toolbar toolbar = ((BaseActivity) getActivity()).getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_pf_back);
            // Back pops this fragment from its parent; the parent must be a
            // PFContactListNativeHostFragment or the cast throws on click.
            toolbar.setNavigationOnClickListener(view -> ((PFContactListNativeHostFragment)getParentFragment()).popFragment());
        }
    }
    private void initContactPnl() {
        this.initMobilePnl();
        this.initPhonePnl();
        this.initEmailPnl();
    }
    private void initMobilePnl() {
        // A number that is null, empty or only spaces hides the panel and sets no buttons.
        if(user.getMobile()==null || user.getMobile().trim().isEmpty()) {
            mobilePnl.setVisibility(View.GONE);
            return;
        }
        ((TextView)mobilePnl.findViewById(R.id.txt_title)).setText("Mobile");
        ((TextView)mobilePnl.findViewById(R.id.txt_content)).setText(user.getMobile());
        // Only the mobile panel offers SMS; both panels offer a call through btn_detail.
        mobilePnl.findViewById(R.id.btn_sms_txt).setVisibility(View.VISIBLE);
        mobilePnl.findViewById(R.id.btn_sms_txt).setOnClickListener(view -> {
            // The presenter receives the first name and the number.
            this.presenter.onSendSMSClicked(user.getFirstName(),user.getMobile());
        });
        mobilePnl.findViewById(R.id.btn_detail).setVisibility(View.VISIBLE);
        mobilePnl.findViewById(R.id.btn_detail).setOnClickListener(view -> {
            this.presenter.onPhoneCallClicked(user.getFirstName(),user.getMobile());
        });
    }
    private void initPhonePnl() {
        if(user.getPhone()==null || user.getPhone().trim().isEmpty()) {
            phonePnl.setVisibility(View.GONE);
            return;
        }
        ((TextView)phonePnl.findViewById(R.id.txt_title)).setText("Phone");
        ((TextView)phonePnl.findViewById(R.id.txt_content)).setText(user.getPhone());
        phonePnl.findViewById(R.id.btn_detail).setVisibility(View.VISIBLE);
        phonePnl.findViewById(R.id.btn_detail).setOnClickListener(view -> {
            this.presenter.onPhoneCallClicked(user.getFirstName(),user.getPhone());
        });
    }
    private void initEmailPnl() {
        emailPnl.setVisibility(View.GONE);
    }

    /**
     * Called back by the presenter after onPhoneCallClicked or onSendSMSClicked.
     */
    @Override
    public void phoneCall(String mPhoneNumber) {
        this.makePhoneCall(mPhoneNumber);
    }

    @Override
    public void sendSMS(String to) {
        this.sendSMSMessage(to);
    }
}
