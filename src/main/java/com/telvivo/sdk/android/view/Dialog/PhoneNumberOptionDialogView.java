package com.telvivo.sdk.android.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.view.activity.BaseActivity;

/**
 * Both number rows are always shown and clickable, even when a number is null or empty.
 */
public class PhoneNumberOptionDialogView extends PFBaseDialogView {

    public interface PhoneOptionDialogListener{
        void onNumberClicked(String number);
    }

    private BaseActivity activity;
    private String phone,mobile,name;
    private View view;
    private TextView txtTitle,txtPhone,txtMobile,btnCancel;
    private PhoneOptionDialogListener mListener;

    /**
     * init() runs here, so name and numbers are fixed at construction; the listener can be set
     * afterwards, because the handlers read it on click.
     */
    public PhoneNumberOptionDialogView(BaseActivity activity, Dialog dialog, String name, String phone, String mobile) {
        this.activity = activity;
        this.dialog = dialog;
        this.phone = phone;
        this.mobile = mobile;
        this.name = name;
        init();
    }

    public void setListener(PhoneOptionDialogListener mListener){
        this.mListener = mListener;
    }


    //  *********************************************************************
    //  1.) Private Methods
    //  *********************************************************************
    //region Private Methods

    //This method initializes all of the widgets for use.
    private void init() {
        //Initialize the layout that will appear in the dialog.
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_phone_option, null);

        //Set up widgets
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtPhone = (TextView) view.findViewById(R.id.txt_phone);
        txtMobile = (TextView) view.findViewById(R.id.txt_mobile);
        btnCancel = (TextView) view.findViewById(R.id.txt_cancel);

        setupView();
    }

    //This method sets up the widgets.
    private void setupView() {
        //Provide the title text
        txtTitle.setText(String.format("Call %s",name));

        //Show phone numbers to dialog
        txtPhone.setText(phone);
        txtMobile.setText(mobile);

        //Provide phone number click action
        txtPhone.setOnClickListener( v -> {
            dialog.dismiss();
            if (mListener != null){
                // The dialog closes first, and the number is passed exactly as given, which may be
                // null or empty.
                mListener.onNumberClicked(phone);
            }
        });
        // Same order as the phone row: dismiss, then notify only if a listener exists.
        txtMobile.setOnClickListener( v -> {
            dialog.dismiss();
            if (mListener != null){
                mListener.onNumberClicked(mobile);
            }
        });

        //Button cancel clicked
        btnCancel.setOnClickListener( v -> {
            dialog.dismiss();
        });
    }

    //endregion


    //  *********************************************************************
    //  2.) Public Methods
    //  *********************************************************************
    //region Public Methods
    public View getView(){
        return view;
    }
    //endregion
}
