/*
 * Change-password screen with three fields: the current password, the new password and a repeat of
 * the new one. Submitting closes the keyboard and checks the fields locally. It then asks
 * PMChangePasswordPresenter to change the password, sending the rid and the member id and token
 * from the PuttiMember instance. The presenter reports back through onPasswordChanged, which hides
 * the loading view shown at submit, toasts the result and returns to the previous screen on
 * success. The screen colours come from the theme in applyTheme.
 */
package com.belrinix.membership.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.presenter.PMChangePasswordPresenter;
import com.telvivo.sdk.android.view.widget.SingleToast;
import com.belrinix.membership.util.Utils;
import com.putti.puttimembership.R;

public class PMChangePasswordFragment extends BaseMembershipFragment implements PMChangePasswordPresenter.PMChangePasswordView {
    private Toolbar mToolbar;
    /**
     * Created in onCreate with this fragment as its view, before onCreateView wires the submit
     * button that uses it.
     */
    private PMChangePasswordPresenter presenter;

    private View pnlPassword;
    private ImageView ivPassword;
    private EditText txtPassword;

    private View pnlNewPassword;
    private ImageView ivNewPassword;
    private EditText txtNewPassword;

    private View pnlRepeatPassword;
    private ImageView ivRepeatPassword;
    private EditText txtRepeatPassword;

    private Button btnSubmit;

    public static PMChangePasswordFragment newInstance(final String rid, final NewTheme theme, final boolean isTabletSize) {
        PMChangePasswordFragment fragment = new PMChangePasswordFragment();

        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("theme", theme);
        args.putBoolean("isTabletSize", isTabletSize);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty because arguments arrive through newInstance; the framework needs this
     * constructor to recreate the fragment.
     */
    public PMChangePasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PMChangePasswordPresenter();
        presenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        view.setBackgroundColor(getTheme().getBgColor());
        init(view, savedInstanceState);
        return view;
    }

    private void init(View view, Bundle savedInstanceState) {
        // Order matters: the views must be looked up before updateToolbar and initView theme them
        // and attach listeners.
        initData(savedInstanceState == null ? getArguments() : savedInstanceState);
        initViewComponents(view);
        updateToolbar();
        initView();
    }

    private void initData(Bundle args) {
    }

    private void initViewComponents(View view) {
        pnlPassword = view.findViewById(R.id.pnl_old_password);
        ivPassword = (ImageView)view.findViewById(R.id.iv_old_password);
        txtPassword = (EditText) view.findViewById(R.id.txt_password);

        pnlNewPassword = view.findViewById(R.id.pnl_new_password);
        ivNewPassword = (ImageView)view.findViewById(R.id.iv_new_password);
        txtNewPassword = (EditText) view.findViewById(R.id.txt_new_password);

        pnlRepeatPassword = view.findViewById(R.id.pnl_repeat_password);
        ivRepeatPassword = (ImageView)view.findViewById(R.id.iv_repeat_password);
        txtRepeatPassword = (EditText) view.findViewById(R.id.txt_repeat_new_password);

        btnSubmit = (Button)view.findViewById(R.id.btn_submit);
    }

    @Override
    protected void updateToolbar() {
        // Unlike the sign-in screen, there is no fallback to a parent toolbar, so getToolbar must
        // return one here. Clearing the menu leaves only the navigation arrow and the title.
        mToolbar = getToolbar();
        mToolbar.getMenu().clear();
        mToolbar.setVisibility(Toolbar.VISIBLE);
        mToolbar.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.closeSoftKeyboard(getContext(), getView());
                // Sets the title back to "Membership" before leaving, because this screen replaced
                // it with "Change Password".
                mToolbar.setTitle("Membership");
                onBackBtnClick(false);
            }
        });
        mToolbar.setTitle("Change Password");
    }

    private void initView()
    {
        applyTheme();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.closeSoftKeyboard(getContext(), getView());
                String password = txtPassword.getText().toString();
                String newPassword = txtNewPassword.getText().toString();
                String repeatPassword = txtRepeatPassword.getText().toString();
                if (validPassword(password, newPassword, repeatPassword)) {
                    showLoadingView(true);
                    presenter.changePassword(getRID(), PuttiMember.getInstance().getMemberID(), PuttiMember.getInstance().getMemberToken(), password, newPassword, repeatPassword);
                }
            }
        });
    }

    private void applyTheme() {
        NewTheme newTheme = getTheme();

        // A field colour of 0 means the theme sets none. The fallback keeps the RGB of the title
        // font colour and forces alpha to 0x40; for example, 0xFF336699 becomes 0x40336699.
        if (newTheme.getTxtFieldBgColor() != 0) {
            pnlPassword.setBackgroundColor(newTheme.getTxtFieldBgColor());
            pnlNewPassword.setBackgroundColor(newTheme.getTxtFieldBgColor());
            pnlRepeatPassword.setBackgroundColor(newTheme.getTxtFieldBgColor());
        } else {
            pnlPassword.setBackgroundColor((newTheme.getTitleFontColor() & 0x00FFFFFF) | 0x40000000);
            pnlNewPassword.setBackgroundColor((newTheme.getTitleFontColor() & 0x00FFFFFF) | 0x40000000);
            pnlRepeatPassword.setBackgroundColor((newTheme.getTitleFontColor() & 0x00FFFFFF) | 0x40000000);
        }

        btnSubmit.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        btnSubmit.setTextColor(getTheme().getMenuCategoryFontColor());

        txtPassword.setTextColor(newTheme.getTitleFontColor());
        // Each hint colour is derived from the title font colour through Utils.lighterColor with a
        // factor of 1.44.
        txtPassword.setHintTextColor(Utils.lighterColor(getTheme().getTitleFontColor(), 1.44f));
        txtNewPassword.setTextColor(newTheme.getTitleFontColor());
        txtNewPassword.setHintTextColor(Utils.lighterColor(getTheme().getTitleFontColor(), 1.44f));
        txtRepeatPassword.setTextColor(newTheme.getTitleFontColor());
        txtRepeatPassword.setHintTextColor(Utils.lighterColor(getTheme().getTitleFontColor(), 1.44f));

        // The icons are tinted with the body font colour and given a transparent background, so
        // the panel colour shows through.
        ivPassword.setColorFilter(newTheme.getbodyFontColor());
        ivPassword.setBackgroundColor(0);
        ivNewPassword.setColorFilter(newTheme.getbodyFontColor());
        ivNewPassword.setBackgroundColor(0);
        ivRepeatPassword.setColorFilter(newTheme.getbodyFontColor());
        ivRepeatPassword.setBackgroundColor(0);
    }

    /**
     * Stops at the first failing check, so only one field shows an error at a time. Lengths of
     * exactly 8 pass. For example, old "abcdefgh", new "12345678" and repeat "12345679" pass the
     * length checks and fail on the mismatch, which is reported on the repeat field.
     */
    private boolean validPassword(String password, String newPassword, String repeatPassword) {
        boolean result = true;
        if (TextUtils.isEmpty(password) || password.length() < 8) {
            result = false;
            txtPassword.setError("Password must longer than 8 characters");
        } else if (TextUtils.isEmpty(newPassword) || newPassword.length() < 8) {
            result = false;
            txtNewPassword.setError("New password must longer than 8 characters");
        } else if (TextUtils.isEmpty(repeatPassword) || repeatPassword.length() < 8) {
            result = false;
            txtRepeatPassword.setError("Confirm password must longer than 8 characters");
        } else if (!newPassword.equals(repeatPassword)) {
            result = false;
            txtRepeatPassword.setError("Confirm password doesn't match new password");
        }
        return result;
    }

    @Override
    public void onPasswordChanged(boolean success, String errormsg) {
        showLoadingView(false);
        // Failure shows the presenter's errormsg. Only success also leaves the screen.
        String msg = success ? "Password Changed." : errormsg;
        SingleToast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        if (success) {
            onBackBtnClick(false);
        }
    }
}
