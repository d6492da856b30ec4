/*
 * Search bar widget that switches between an idle layout and an editing layout. Idle: the text
 * block is centered and the cancel label is gone. Editing: the container sits left of the cancel
 * label, and the text block fills it with a 25dp right margin. Clicking any of three views, or
 * focusing the field, enters editing. Cancel leaves editing, clears the text and hides the
 * keyboard. The clear icon empties the field and hides itself, and callers can attach key and text
 * listeners to the inner EditText.
 */
package com.belvinor.ui.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.util.UIUtils;

public class ALCSearchTextView extends RelativeLayout {

    private View view;
    private LinearLayout text_baseView;
    private EditText txt_search;
    private ImageView iv_clear;
    private TextView txt_cancel;
    private RelativeLayout baseView;

    public ALCSearchTextView(Context context) {
        super(context);
        init(context);
    }

    public ALCSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ALCSearchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because a non-null root is given, inflate attaches the layout to this widget and returns
        // the root, so view is this widget itself.
        view = layoutInflater.inflate(R.layout.widget_search_text_view, this);

        baseView = (RelativeLayout) view.findViewById(R.id.baseView);
        text_baseView = (LinearLayout) view.findViewById(R.id.text_baseView);
        txt_search =(EditText) view.findViewById(R.id.txt_search);
        iv_clear = (ImageView) view.findViewById(R.id.iv_clear);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);

        final InputMethodManager imm = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txt_search.getWindowToken(), 0);

        // One listener is shared by the container, the text block and the field, so a tap anywhere
        // focuses the field, asks for the keyboard and switches to the editing layout.
        View.OnClickListener startEditingListing = new OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_search.requestFocus();
                imm.showSoftInput(txt_search, InputMethodManager.SHOW_IMPLICIT);
                startEditing(context);
            }
        };

        baseView.setOnClickListener(startEditingListing);
        text_baseView.setOnClickListener(startEditingListing);
        txt_search.setOnClickListener(startEditingListing);

        txt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked(context);
            }
        });

        iv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_search.setText("");
                // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift
                // when it disappears.
                iv_clear.setVisibility(INVISIBLE);
            }
        });

        txt_search.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is handled. Losing focus does not return to the idle layout;
                // that happens only through finishEditing or cancel.
                if (hasFocus) {
                    startEditing(context);
                }
            }
        });
    }

    public void onCancelClicked(final Context context) {
        finishEditing();
        // Focus is cleared after the idle layout is applied, so the focus listener does not fire
        // startEditing again.
        txt_search.clearFocus();
        txt_search.setText("");

        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void startEditing(Context context) {
        // Fresh params replace any earlier rules. LEFT_OF txt_cancel keeps the container from
        // overlapping the cancel label that becomes visible below.
        RelativeLayout.LayoutParams baseView_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        baseView_param.addRule(RelativeLayout.LEFT_OF, R.id.txt_cancel);
        baseView.setLayoutParams( baseView_param);

        RelativeLayout.LayoutParams txtBaseView_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // UIUtils.dpToPixels converts the 25dp margin to pixels for this context.
        txtBaseView_param.setMargins(0, 0, UIUtils.dpToPixels(context, 25), 0);
        text_baseView.setLayoutParams(txtBaseView_param);

        txt_cancel.setVisibility(View.VISIBLE);
    }

    public void finishEditing() {
        RelativeLayout.LayoutParams baseView_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        baseView.setLayoutParams( baseView_param);

        // WRAP_CONTENT together with CENTER_IN_PARENT shrinks the text block to its content and
        // centers it, which gives the idle look.
        RelativeLayout.LayoutParams txtBaseView_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        txtBaseView_param.addRule(RelativeLayout.CENTER_IN_PARENT);
        text_baseView.setLayoutParams(txtBaseView_param);

        // GONE frees the cancel label's space, matching the full-width container set above.
        txt_cancel.setVisibility(View.GONE);
    }

    public void setThemeData() {

    }

    public View getView() {
        return view;
    }

    public void setTextSearchOnKeyListener(OnKeyListener onKeyListener) {
        txt_search.setOnKeyListener(onKeyListener);
    }

    public void setTextSearchOnTextChangedListener(TextWatcher textWatcher) {
        // addTextChangedListener adds to the existing watchers, so repeated calls stack them,
        // unlike the key listener, which is replaced.
        txt_search.addTextChangedListener(textWatcher);
    }

    public EditText getTxt_search() {
        return txt_search;
    }

    public void showClearBtn(boolean isShow) {
        iv_clear.setVisibility(isShow? VISIBLE: INVISIBLE);
    }

    public void setOnCancelClickedListener(OnClickListener onCancelClickedListener) {
        // This replaces the internal cancel listener set in init, so after this call
        // onCancelClicked runs only if the caller invokes it.
        txt_cancel.setOnClickListener(onCancelClickedListener);
    }
}
