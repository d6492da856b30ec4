package com.telvivo.sdk.android.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.PFChatInfo;
import com.telvivo.sdk.android.view.activity.BaseActivity;

/**
 * Inflates the contact layout and wires its buttons; the Dialog is supplied by the caller and this
 * class only dismisses it.
 */
public class ContactDialogView extends PFBaseDialogView {

    public interface ContactDialogListener{
        /**
         * Receives the whole chat info given to the constructor, not just an ID.
         */
        void onMessageClicked(PFChatInfo chatID);
        void onPhoneCallClicked(String number);
    }

    private BaseActivity activity;
    private PFChatInfo chatInfo;
    private View view;
    private TextView txtTitle,txtMessage,txtCall,btnCancel;
    private ContactDialogListener mListener;

    /**
     * init() runs here, so chatInfo and its contact must already be non-null; setListener may
     * still come later, because the handlers read mListener only when clicked.
     */
    public ContactDialogView(BaseActivity activity, Dialog dialog,PFChatInfo chatInfo) {
        this.activity = activity;
        this.dialog = dialog;
        this.chatInfo = chatInfo;
        init();
    }

    public void setListener(ContactDialogListener mListener){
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
        // With a null root, the layout_* attributes of the layout's top element are not applied
        // until the view is attached to a parent.
        view = inflater.inflate(R.layout.dialog_contact, null);

        //Set up widgets
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtMessage = (TextView) view.findViewById(R.id.txt_message);
        txtCall = (TextView) view.findViewById(R.id.txt_call);
        btnCancel = (TextView) view.findViewById(R.id.txt_cancel);

        setupView();
    }

    //This method sets up the widgets.
    private void setupView() {
        //Provide the title text
        txtTitle.setText(String.format("Contact %s %s", chatInfo.getContact().getFirst_name(), chatInfo.getContact().getLast_name()));

        //Provide the message button listener
        txtMessage.setOnClickListener( v -> {
            // The dialog closes before the callback, and also when no listener is set.
            dialog.dismiss();
            if (mListener != null){
                mListener.onMessageClicked(chatInfo);
            }
        });

        //Provide the phone call button listener
        if (TextUtils.isEmpty(chatInfo.getContact().getPhone()) && TextUtils.isEmpty(chatInfo.getContact().getMobile())){
            // The call option is hidden only when both numbers are empty; TextUtils.isEmpty treats
            // null as empty.
            txtCall.setVisibility(View.GONE);
        } else {
            txtCall.setOnClickListener(v -> {
                dialog.dismiss();
                if (mListener != null){
                    //Fall back to the mobile number when no phone number is set
                    String phone = chatInfo.getContact().getPhone();
                    // When both are set, the phone number wins and the mobile number is never
                    // passed.
                    mListener.onPhoneCallClicked(TextUtils.isEmpty(phone) ? chatInfo.getContact().getMobile() : phone);
                }
            });
        }
        btnCancel.setOnClickListener(v -> {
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
