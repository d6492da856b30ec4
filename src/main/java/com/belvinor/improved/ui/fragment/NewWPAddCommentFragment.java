/*
 * Lets the user write a comment on an article and posts it to a WordPress endpoint formed from the
 * WPAPI server and its post-comment path. The article and WPAPI are read from the arguments in
 * onCreate, the input fields and toolbar are bound when the view is created, and the toolbar's
 * Done button validates the input before sending. A result listener, taken from the parent
 * fragment or the activity on attach and replaceable through setOnCommentAddedListener, is
 * notified after this fragment removes itself on a successful post.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.model.WPAPI;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;

public class NewWPAddCommentFragment extends FeatureFragment {


    /**
     * Argument keys shared by newInstance and onCreate; the article and WPAPI travel as
     * Parcelables.
     */
    private static final String ARGUMENT_WP_API = "wpiApi";
    private static final String ARGUMENT_ARTICLE = "article";

    private NewALCToolbar mToolbar;
    private View mLoadingIndicator;
    private EditText mNameET;
    private EditText mEmailET;
    private EditText mCommentET;
    private Article mArticle;
    private WPAPI mWPAPI;

    private ArticleService mArticleService;
    /**
     * This listener is notified on success; while it is null, even a successful post leaves the
     * form open.
     */
    private OnCommentAddedListener mCallback;

    public static NewWPAddCommentFragment newInstance(final String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, WPAPI wpapi, Article article){
        NewWPAddCommentFragment fragment = new NewWPAddCommentFragment();

        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putParcelable(ARGUMENT_WP_API, wpapi);
        args.putParcelable(ARGUMENT_ARTICLE, article);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the parent fragment, or the activity when
        // there is no parent, implements OnCommentAddedListener.
        if (getParentFragment() != null){
            mCallback = (OnCommentAddedListener) getParentFragment();
        } else {
            mCallback = (OnCommentAddedListener) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are read here so they are ready before any request can be sent from onDoneClick.
        mArticle = getArguments().getParcelable(ARGUMENT_ARTICLE);
        mWPAPI = getArguments().getParcelable(ARGUMENT_WP_API);
        mArticleService = new RetrofitArticleService();
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo){
        mToolbar.setThemeInfo(themeInfo);

        // mutate() gives this icon its own drawable state, so the header-color tint does not
        // spread to other users of the same resource. The tinted copy is then set back on the
        // toolbar.
        Drawable leftIcon = mToolbar.getNavigationIcon();
        if (leftIcon != null){
            leftIcon.mutate().setColorFilter(ALCUtils.getColorInt(themeInfo.getHeaderColor()), PorterDuff.Mode.SRC_IN);
            mToolbar.setNavigationIcon(leftIcon);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_wp_add_comment, container, false);
        setToolBar(v);
        setupViews(v);
        // The theme is applied after setToolBar because it needs mToolbar and the back icon set
        // there.
        applyTheme(getThemeInfo());
        return v;
    }

    private void setupViews(View v){
        mNameET = (EditText) v.findViewById(R.id.name);
        mEmailET = (EditText) v.findViewById(R.id.email);
        mCommentET = (EditText) v.findViewById(R.id.comment_content);
        mLoadingIndicator = v.findViewById(R.id.loading_indicator);
    }

    private void setToolBar(View v){
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        mToolbar.setHeaderTitle(getString(R.string.header_add_comment));
        mToolbar.showHeaderImageView(false);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed before the fragment is removed, while getView() still
                // returns its view.
                UIUtils.closeSoftKeyboard(getActivity(), getView());
                removeFragmentFromTopContainer(NewWPAddCommentFragment.this);
            }
        });

        mToolbar.setToolbarRightButton1(0, getString(R.string.btn_menu_done), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onDoneClick();
                return true;
            }
        });
    }

    private void onDoneClick(){
        UIUtils.closeSoftKeyboard(getActivity(), getView());
        // Checks stop at the first failure, so at most one toast appears, in this order: empty
        // name, empty email, an email ALCUtils judges invalid (it receives the field itself, not
        // the trimmed text), then empty content. For example, a name of only spaces trims to empty
        // and shows the name alert.
        boolean canPost= true;

        String name = mNameET.getText().toString().trim();
        String email = mEmailET.getText().toString().trim();
        String content = mCommentET.getText().toString().trim();

        if (TextUtils.isEmpty(name)){
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_add_comments_name));
            canPost= false;
        } else if (TextUtils.isEmpty(email)) {
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_add_comments_email));
            canPost = false;
        } else if (ALCUtils.isInvalidEmail(mEmailET)) {
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_add_comments_email));
            canPost = false;
        } else if (TextUtils.isEmpty(content)) {
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_add_comments_content));
            canPost = false;
        }

        if (canPost){
            performAddCommentRequest(name, email, content);
        }
    }

    private void performAddCommentRequest(String name, String email, String content){
        showLoadingView(true);

        // Server and path are joined by plain concatenation, with no separator added between them.
        String server = mWPAPI.getServer() + mWPAPI.getPostComment();
        mArticleService.addCommentRequest(server, mArticle.getGuid(), name, email, content, new Callback<PostCommentResponse>() {
            @Override
            public void onSuccess(PostCommentResponse response) {
                // isAdded() skips UI work if the fragment was removed while the request ran; a
                // null response is ignored apart from hiding the loading view.
                if (isAdded() && response != null){
                    // An error value equal to "0", ignoring case, toasts the response message when
                    // it is non-empty and keeps the form open. Any other value removes this
                    // fragment and then notifies the listener.
                    if (response.getError().equalsIgnoreCase("0")){
                        String cleanMessage = response.getErrorMessage();
                        if(!TextUtils.isEmpty(cleanMessage)) {
                            UIUtils.showMessageToast(getActivity(), cleanMessage);
                        }
                    } else {
                        if (mCallback != null){
                            removeFragmentFromTopContainer(NewWPAddCommentFragment.this);
                            mCallback.onCommentAddedSuccess();
                        }
                    }
                }
                // The loading view is hidden after every success callback, whether or not the
                // fragment is still added.
                showLoadingView(false);
            }

            @Override
            public void onFailure(PuttiException ex) {
                // While attached, a failure hides the loading view and shows an error toast; once
                // detached, nothing is done.
                if (isAdded()){
                    showLoadingView(false);
                    PuttiExceptionHandler.showErrorToast(getContext(), ex, 0);
                }
            }
        });
    }


    private void showLoadingView(boolean show){
        mLoadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * This replaces the listener chosen in onAttach, but a later onAttach assigns it again from
     * the parent or activity.
     */
    public void setOnCommentAddedListener(OnCommentAddedListener listener){
        mCallback = listener;
    }

    public interface OnCommentAddedListener{
        void onCommentAddedSuccess();
    }
}
