/*
 * Shows the terms HTML handed over by the sign-up screen in a themed WebView, with a back button.
 * getInstance stores the string under KEY_TNC, and setupViews reads it back when the view is
 * built.
 */
package com.belrinix.membership.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belrinix.membership.Theme;
import com.putti.puttimembership.R;

/**
 * Terms and Conditions Fragment
 */
public class TermsAndConditionsFragment extends BaseMembershipFragment implements View.OnClickListener  {


  public static final String KEY_TNC = "key_tnc";

  /**
   * Stores the HTML in the arguments Bundle so it is restored if the fragment is recreated.
   */
  public static TermsAndConditionsFragment getInstance(String tncHtmlStr) {
    Bundle bundle = new Bundle();
    bundle.putString(KEY_TNC, tncHtmlStr);
    TermsAndConditionsFragment termsAndConditionsFragment = new TermsAndConditionsFragment();
    termsAndConditionsFragment.setArguments(bundle);

    return termsAndConditionsFragment;
  }


  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_tnc, container, false);
    view.setBackgroundColor(Theme.getInstance().HEADER_BG);
    TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
    txtTitle.setTextColor(Theme.getInstance().HEADER_BAR_TEXT);

    setupViews(view);
    return view;
  }

  private void setupViews(View v) {
    v.findViewById(R.id.btn_back).setOnClickListener(this);
    WebView webView = (WebView) v.findViewById(R.id.webview);

    //Tell the WebView to handle all the links within WebView
    webView.setWebViewClient(new WebViewClient());
    // Load content provide in terms of conditions
    String tncHtmlStr = getArguments().getString(KEY_TNC);
    // A null or empty string leaves the WebView blank. Content is loaded with no base URL, as
    // UTF-8 HTML.
    if (!TextUtils.isEmpty(tncHtmlStr)) {
      webView.loadDataWithBaseURL(null, tncHtmlStr, "text/html", "utf-8", null);
    }
  }


  @Override public void onClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.btn_back) {
      // Back is delegated to the inherited onBackBtnClick with false.
      onBackBtnClick(false);
    }
  }
}
