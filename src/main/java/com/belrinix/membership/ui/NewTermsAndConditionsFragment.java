/*
 * Shows terms-and-conditions HTML, passed in through the fragment arguments, in a WebView inside
 * the parent host's toolbar frame. The factory stores the HTML and onCreate reads it back.
 * onCreateView colours the WebView and sets the host toolbar's title. onViewCreated then loads the
 * content and points the toolbar's back navigation at this screen. The parent must be a
 * NewMembershipHostFragment, because it is cast without a check.
 */
package com.belrinix.membership.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belrinix.membership.model.NewTheme;
import com.putti.puttimembership.R;

public class NewTermsAndConditionsFragment extends BaseMembershipFragment
{

    private static final String TAG = NewTermsAndConditionsFragment.class.getSimpleName();

    /**
     * The same key is written by newInstance and read by onCreate.
     */
    private static final String ARGUMENT_HTML_CONTENT = "htmlContent";

    private String mHtmlContent;

    /**
     * Create a new instance of {@link NewTermsAndConditionsFragment}
     *
     * @return the new instance of {@link NewTermsAndConditionsFragment}
     */
    public static NewTermsAndConditionsFragment newInstance(final String rid,
                                                            final NewTheme theme,
                                                            final boolean isTabletSize,
                                                            final String htmlContent)
    {
        NewTermsAndConditionsFragment fragment = new NewTermsAndConditionsFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("theme", theme);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putString(ARGUMENT_HTML_CONTENT, htmlContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, mHtmlContent stays null, and setupViews then logs an error and leaves
        // the WebView blank.
        if (getArguments() != null)
        {
            mHtmlContent = getArguments().getString(ARGUMENT_HTML_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_new_tnc, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.setBackgroundColor(getTheme().getBgColor());
        ((NewMembershipHostFragment)getParentFragment()).getToolbar().setTitle(getString(R.string.terms_and_conditions));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view)
    {
        // The root view takes the header colour, while the WebView itself was given the theme's
        // background colour in onCreateView.
        view.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        // Replaces the host toolbar's navigation listener, so back from here calls
        // onBackBtnClick(false).
        getHostFragment().getToolbar().setNavigationOnClickListener(mOnBackButtonClickListener);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        if (!TextUtils.isEmpty(mHtmlContent))
        {
            // The page is rendered from the string itself with a null base URL, declared as HTML
            // in UTF-8.
            webView.loadDataWithBaseURL(null, mHtmlContent, "text/html", "utf-8", null);
        }
        else
        {
            Log.e(TAG, "HTML content is empty");
        }
    }

    /**
     * Created once per fragment instance and reattached each time setupViews runs.
     */
    private View.OnClickListener mOnBackButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackBtnClick(false);
        }
    };

}
