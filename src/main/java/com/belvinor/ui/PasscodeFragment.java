/*
 * Collects a four-character passcode typed into an EditText and mirrors progress as dots in four
 * TextViews. Each single-character insert or delete sets or clears one dot. When the text reaches
 * four characters, the code goes to the StampsHostFragment given through
 * setPasscodeRequestHandler, and the keyboard is closed. clearPasscode resets the text and every
 * dot for another attempt.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.util.ALCUtils;

public class PasscodeFragment extends Fragment {
	private final String LOGID = PasscodeFragment.class.getSimpleName();

	private TextView passText1, passText2, passText3, passText4;
	private EditText passcodeHolder;

	/**
	 * Mirrors the current EditText content and is updated on every text change.
	 */
	private String passCode = "";
	
	
	public PasscodeFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_passcode, container, false);
		setupViews(v);
		return v;
	}

	private void setupViews(View v) {
		passText1 = (TextView) v.findViewById(R.id.pass_text1);
		passText2 = (TextView) v.findViewById(R.id.pass_text2);
		passText3 = (TextView) v.findViewById(R.id.pass_text3);
		passText4 = (TextView) v.findViewById(R.id.pass_text4);
		passcodeHolder = (EditText) v.findViewById(R.id.editText1);
		initInputField();
	}
	
	/**
	 * get instance of Stamps/vou passcode request handler  
	 * @param stampsHostFragment
	 */
	private StampsHostFragment mStampsHostFragment;
	/**
	 * Must be called before the fourth character is typed, because onTextChanged calls this
	 * handler directly.
	 */
	public void setPasscodeRequestHandler(StampsHostFragment stampsHostFragment){
		this.mStampsHostFragment = stampsHostFragment;
	}

	private void initInputField() {
		passcodeHolder.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				passCode = s.toString();
				// Only single-character changes move the dots; a paste changes passCode but no
				// dot. Typing the third digit gives before 0, count 1 and length 3, which dots
				// passText3. Deleting it leaves length 2, so slot 2+1=3 is cleared.
				if (before == 0 && count == 1) {
					// set passcode 1 to 4 with add action
					setPassCodeToTextView(s.length(), "add");
				} else if (before == 1 && count == 0) {
					// set passcode 4 to 1 with delete action
					setPassCodeToTextView(s.length() + 1, "del");
				}
				
				// Fires on every change that leaves exactly four characters, including a paste.
				if (s.length() == 4) {
					mStampsHostFragment.requestToVerifyPasscode(passCode);
					ALCUtils.closeSoftKeyboard(getActivity(), passcodeHolder);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

		});

		// The keyboard is requested as soon as the field is wired up.
		ALCUtils.showSoftKeyBoard(getActivity());

		passcodeHolder.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search action is consumed and does nothing; other actions return false and
				// get default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * strLenth is the 1-based dot slot, and values outside 1 to 4 are ignored.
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

			default:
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

			default:
				break;
			}
		}
	}
	
	public void clearPasscode() {
		passCode = "";
		// Clearing four characters gives before 4 and count 0, so onTextChanged moves no dot and
		// does not reach length 4; the dots are therefore cleared explicitly below.
		passcodeHolder.setText("");
		passText1.setText("");
		passText2.setText("");
		passText3.setText("");
		passText4.setText("");
	}
	
	public static enum PasscodeError {
		PASSCODE_CORRECT, PASSCODE_EXPIRED, PASSCODE_INCORRECT
	}
}
