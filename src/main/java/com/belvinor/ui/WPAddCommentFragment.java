/*
 * Shows a form for a reader's name, email and comment on an article, checks the input, and posts
 * it to a WordPress comment endpoint. onCreate reads the theme, the article and the API descriptor
 * from the fragment arguments, and onCreateView binds the three fields and themes the toolbar. The
 * toolbar's Done button drives onDoneClick, which stops at the first invalid field with one toast.
 * Otherwise it shows the host's loading view and calls performAddCommentRequest. The response
 * callback hides the loading view and may notify the listener set through
 * setOnCommentAddedListener and pop this fragment.
 */
package com.belvinor.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.wordpress.ArticleService;
import com.belvinor.API.network.wordpress.RetrofitArticleService;
import com.belvinor.API.network.wordpress.response.Article;
import com.belvinor.API.network.wordpress.response.PostCommentResponse;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.ThemeInfo;
import com.belvinor.model.WPAPI;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

public class WPAddCommentFragment extends Fragment {

    /**
     * Created in onCreate and used once per Done press to send the comment.
     */
    private ArticleService mArticleRequests;
    private WPAPI mWPAPI;
    private ThemeInfo mThemeInfo;
    private Article mArticle;
    private static final String AID = "aid";
    private static final String AUTHOR = "author";
    private static final String EMAIL = "email";
    private static final String BODY = "body";

    private EditText mNameET;
    private EditText mEmailET;
    private EditText mCommentET;
    /**
     * Set by the host; the response handler calls it and pops the fragment only when it is
     * non-null.
     */
    private OnCommentAddedListener mOnCommentAddedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArticleRequests = new RetrofitArticleService();

        // getArguments() must be non-null and carry these keys, or the toolbar and request code
        // later dereference null.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mArticle = getArguments().getParcelable("key_article");
        mWPAPI = getArguments().getParcelable("wp_api");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_wp_add_comment, container, false);
        setupViews(view);
        setToolBar(view);

        return view;
    }

    private void setupViews(View v) {
        mNameET = (EditText) v.findViewById(R.id.name);
        mEmailET = (EditText) v.findViewById(R.id.email);
        mCommentET = (EditText) v.findViewById(R.id.comment_content);
    }

    private void setToolBar(View v) {
        ALCToolbar toolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        toolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        Drawable leftIcon = toolbar.getNavigationIcon();
        if (leftIcon != null) {
            // mutate() gives this icon its own state, so the colour filter does not tint other
            // users of the same drawable resource.
            leftIcon.mutate().setColorFilter(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()),
                    PorterDuff.Mode.SRC_IN);
            toolbar.setNavigationIcon(leftIcon);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before popping so it does not stay open over the previous
                // screen.
                UIUtils.closeSoftKeyboard(getActivity(), getView());
                AppClient.popTopFragment();
            }
        });

        toolbar.setToolbarRightButton1(0, this.getString(R.string.btn_menu_done),
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onDoneClick();
                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });

        toolbar.setHeaderTitle(this.getString(R.string.header_add_comment));
        toolbar.showHeaderImageView(false);
    }

    private void onDoneClick() {
        // close keyboard
        UIUtils.closeSoftKeyboard(getActivity(), getView());

        // Trimming makes whitespace-only input count as empty in the checks below.
        String name = mNameET.getText().toString().trim();
        String email = mEmailET.getText().toString().trim();
        String content = mCommentET.getText().toString().trim();

        boolean isOk = true;

        // Checks run in order and only the first failure is reported; for example, an empty name
        // and an empty email show only the name toast.
        if (TextUtils.isEmpty(name)) {
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_add_comments_name));
            isOk = false;
        } else if (TextUtils.isEmpty(email)) {
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_add_comments_email));
            isOk = false;
        } else if (ALCUtils.isInvalidEmail(mEmailET)) {
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_add_comments_email));
            isOk = false;
        } else if (TextUtils.isEmpty(content)) {
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_add_comments_content));
            isOk = false;
        }

        if (isOk) {
            // The loading view stays up until one of the callback paths below hides it.
            showLoadingView(true);
            performAddCommentRequest(name, email, content);
        }
    }

    private void performAddCommentRequest(String name, String email, String comment) {
        // Server and path are joined with no separator, so any slash must come from one of the two
        // values; for example, "x" + "/y" gives "x/y".
        final String strRequestURL = mWPAPI.getServer() + mWPAPI.getPostComment();

        mArticleRequests.addCommentRequest(strRequestURL, mArticle.getGuid(), name, email, comment,
                new Callback<PostCommentResponse>() {
                    @Override
                    public void onSuccess(PostCommentResponse commentResponse) {
                        if (commentResponse != null) {
                            // getError() must be non-null, or this comparison throws inside the
                            // callback.
                            if (commentResponse.getError().equalsIgnoreCase("0")) {
                                String strMsg = commentResponse.getErrorMessage();
                                if (!TextUtils.isEmpty(strMsg))
                                    UIUtils.showMessageToast(getActivity(), strMsg);

                                showLoadingView(false);
                            } else {
                                showLoadingView(false);

                                if (mOnCommentAddedListener != null) {
                                    mOnCommentAddedListener.onCommentAddedSuccess();
                                    AppClient.popTopFragment();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        // Network or parse failures hide the loading view and show the exception's
                        // message as a toast.
                        showLoadingView(false);

                        UIUtils.showMessageToast(getActivity(), e.getMessage());
                    }
                });
    }

    private void showLoadingView(boolean isShow) {
        // getActivity() is null once the fragment is detached, so late callbacks skip the call;
        // the host activity must be a BaseActivity for the cast.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingView(isShow);
        }
    }

    public void setOnCommentAddedListener(OnCommentAddedListener listener) {
        mOnCommentAddedListener = listener;
    }

    public interface OnCommentAddedListener {
        void onCommentAddedSuccess();
    }
}
