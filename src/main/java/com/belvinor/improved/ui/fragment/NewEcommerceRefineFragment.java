/*
 * Shows a drill-down refine menu in a ListView and records the user's choices on the refine
 * category objects it is given. An instance tagged "root_level_refine_menu" lists the top
 * categories and offers a reset footer. Tapping a category that has sub items or options adds a
 * child instance, tagged "sub_level_refine_menu", that keeps a reference to its parent. The child
 * toggles selections through getRefineValues and setRefineValues. Its Done or back button first
 * copies typed prices into those values, then refreshes the parent's list or closes the host's
 * drawers, and pops itself off the back stack.
 */
package com.belvinor.improved.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.API.network.ecommerce.response.ECommerceRefineValue;
import com.belvinor.API.network.ecommerce.response.EcommerceProductListInfo;
import com.belvinor.API.network.ecommerce.response.EcommerceRefineCategory;
import com.belvinor.API.network.ecommerce.response.EcommerceSubCategory;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

/**
 * The parent fragment must be a NewEcommerceHostFragment, since the reset, close and apply calls
 * cast getParentFragment() to that type.
 */
public class NewEcommerceRefineFragment extends FeatureFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = NewEcommerceRefineFragment.class.getSimpleName();
    private static final String ARGUMENT_REFINE_SETTINGS = "refineSettings";
    /**
     * Built from the class's simple name, so this key cannot clash with the plain keys used for
     * the other arguments.
     */
    private static final String ARGUMENT_REFINE_CATEGORY = TAG + "ARGUMENT_REFINE_CATEGORY";

    private ListView mListView;

    private TextView header;
    private ImageView mHomeIconBtn;

    /**
     * Only the root instance looks up and shows the footer, so this stays null in child instances,
     * and updateTheme checks for that.
     */
    private View mFooterMainLayout = null;
    private View mFooterTopLine = null;

    private TextView resetTxtView;
    private View headerBottomLine;
    private TextView mCategoryHeader;
    private View mCategoryHeaderBottomLine;
    private LinearLayout mCategoryHeaderLayout;
    private MCIconButton mDoneBtn;
    private RelativeLayout rootLayout;

    private RefineMenuAdapter mAdapter;

    /**
     * Null in the root instance. In a child it is the category whose options or sub items are
     * listed, and its refine values are where selections are stored.
     */
    private EcommerceRefineCategory eBayRefineCategory = null;
    /**
     * Set when the list drills into an option group through showSubCategoryList, and cleared when
     * the category header leads back to the category's own options.
     */
    private EcommerceSubCategory eBaySubCategory = null;
    /**
     * The instance that pushed this one. It is null at root level, where Done and back talk to the
     * host fragment instead.
     */
    private NewEcommerceRefineFragment eParentRefineMenuFragment = null;
    /**
     * Top-level categories from the arguments. Child instances get no such argument, so for them
     * this is null unless setRefineSettings is called.
     */
    private ArrayList<EcommerceRefineCategory> mRefineSettings;

    public NewEcommerceRefineFragment() {
    }

    /**
     * The three references are kept in fields, not in the arguments Bundle, so only the id, theme,
     * tab and tablet keys travel through setArguments.
     */
    public NewEcommerceRefineFragment(NewEcommerceRefineFragment parentFragment, EcommerceRefineCategory rCategory, EcommerceSubCategory rSubCategory) {
        eParentRefineMenuFragment = parentFragment;
        eBayRefineCategory = rCategory;
        eBaySubCategory = rSubCategory;
    }

    /**
     * Refine settings go into the arguments only when productListInfo is not null. Otherwise
     * onCreate reads null and the root list starts empty, because getCount treats a null list as
     * zero rows.
     */
    public static NewEcommerceRefineFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, EcommerceProductListInfo productListInfo, EcommerceRefineCategory refineCategory) {
        NewEcommerceRefineFragment fragment = new NewEcommerceRefineFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);
        if(null != productListInfo) {
            arguments.putSerializable(ARGUMENT_REFINE_SETTINGS, productListInfo.getRefineSettings());
        }

        arguments.putSerializable(ARGUMENT_REFINE_CATEGORY, refineCategory);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is an unchecked cast. The value was stored as the ArrayList from getRefineSettings,
        // or is absent, which gives null.
        mRefineSettings = (ArrayList<EcommerceRefineCategory>) getArguments().getSerializable(ARGUMENT_REFINE_SETTINGS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(ARGUMENT_REFINE_SETTINGS, mRefineSettings);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ecommerce_refine, container, false);

        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        mAdapter = new RefineMenuAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        header = (TextView) view.findViewById(R.id.header);
        // Child instances replace this title with their category caption in onActivityCreated.
        header.setText("Refine");

        mHomeIconBtn = (ImageView) view.findViewById(R.id.home_icon);
        mHomeIconBtn.setVisibility(View.VISIBLE);
        resetTxtView = (TextView) view.findViewById(R.id.reset_text);
        mCategoryHeader = (TextView) view.findViewById(R.id.refine_header);
        mCategoryHeaderBottomLine = view.findViewById(R.id.refine_header_bottom_line);
        mCategoryHeaderLayout = (LinearLayout) view.findViewById(R.id.category_header_container);
        mDoneBtn = (MCIconButton) view.findViewById(R.id.btn_done);
        mDoneBtn.setVisibility(View.VISIBLE);
        headerBottomLine = view.findViewById(R.id.header_bottom_line);
        rootLayout = (RelativeLayout) view.findViewById(R.id.category_root_view);

        mFooterTopLine = view.findViewById(R.id.footer_top_line);

        // The tag given when the fragment was added picks the mode, so getTag() must not be null
        // here or the call throws.
        if (getTag().equalsIgnoreCase("root_level_refine_menu")) {
            mHomeIconBtn.setImageResource(R.drawable.transparent);
            mFooterMainLayout = (LinearLayout) view.findViewById(R.id.footer_layout);
            mFooterMainLayout.setVisibility(View.VISIBLE);
            mFooterMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reset runs only for a completed tap on the footer.
                    getEcommerceHostFragment().resetRefineSettings();
                }
            });
            resetTxtView.setVisibility(View.VISIBLE);
        } else {
            mHomeIconBtn.setImageResource(R.drawable.ic_back);
            mHomeIconBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ALCUtils.closeSoftKeyboard(getActivity(), v);
                    // Prices are saved before popBackStack because savePriceRefineValue reads the
                    // EditText rows of this list, which go away with the fragment. The parent then
                    // redraws, so its row summaries show the new values.
                    savePriceRefineValue();
                    // A child refreshes the parent it was pushed from. An instance with no parent
                    // closes the host's drawers instead.
                    if (eParentRefineMenuFragment != null) {
                        eParentRefineMenuFragment.updateView();
                    } else {
                        ((NewEcommerceHostFragment)getParentFragment()).closeDrawers();
                    }
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.popBackStack();
                }
            });

        }

        return view;
    }

    private NewEcommerceHostFragment getEcommerceHostFragment() {
        return (NewEcommerceHostFragment) getParentFragment();
    }

    /**
     * Keeps the new list for saving state and shows it at once in category mode, which also hides
     * the category header.
     */
    public void setRefineSettings(ArrayList<EcommerceRefineCategory> refineSettings) {
        mRefineSettings = refineSettings;
        getRefineMenuAdapter().setRefineCategoryInfo(refineSettings);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mListView.setDivider(null);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setSelector(new ColorDrawable(Color.GREEN));
        mListView.setCacheColorHint(Color.TRANSPARENT);
        // Lets the price EditText rows inside the list take focus before the list itself does.
        mListView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
        // Done works like back, but at root level it also asks the host to apply the refine after
        // closing the drawers.
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ALCUtils.closeSoftKeyboard(getActivity(), v);
                savePriceRefineValue();
                if (eParentRefineMenuFragment != null) {
                    eParentRefineMenuFragment.updateView();
                } else {
                    ((NewEcommerceHostFragment)getParentFragment()).closeDrawers();
                    ((NewEcommerceHostFragment)getParentFragment()).applyRefine();
                }
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.popBackStack();
            }
        });

        // The header is shown only after showSubCategoryList has set eBaySubCategory, so a tap
        // here always starts from the open option group.
        mCategoryHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRootCategory is asked about the open group's id. When it returns a category
                // with options, eBaySubCategory is cleared and that category's options fill the
                // list with the header hidden. Any other result is opened as a group with a right
                // slide.
                Object obj = eBayRefineCategory.getRootCategory(eBaySubCategory.getId());
                if (obj != null && obj instanceof EcommerceRefineCategory
                        && ((EcommerceRefineCategory) obj).getOptions().size() > 0) {
                    eBaySubCategory = null;
                    mCategoryHeaderLayout.setVisibility(View.GONE);
                    getRefineMenuAdapter().setRefineSubCategoryInfo((EcommerceRefineCategory) obj, eBayRefineCategory.getCaption());
                } else {
                    showSubCategoryList((EcommerceSubCategory) obj, HeaderAnimationDirection.SLIDE_RIGHT);
                }

            }
        });
        updateTheme();
        // Starts in category mode with the root list. A child overrides this below with its own
        // category's content.
        getRefineMenuAdapter().setRefineCategoryInfo(mRefineSettings);
        if (eBayRefineCategory != null) {
            header.setText(eBayRefineCategory.getCaption());
            mHomeIconBtn.setVisibility(View.VISIBLE);
            // A category with options shows those options. One without options shows its sub items
            // as a nested category list.
            if (eBayRefineCategory.getOptions().size() > 0) {
                ArrayList<ECommerceRefineValue> selectedRefineOptionList = eBayRefineCategory.getRefineValues();
                // For a "category" type with a selection, the list reopens around the first
                // selected value. If getRootCategory returns a category with options, those
                // options are shown; otherwise the returned group is opened with a left slide.
                if (eBayRefineCategory.getType().equalsIgnoreCase("category") && selectedRefineOptionList.size() > 0) {
                    ECommerceRefineValue refineValue = selectedRefineOptionList.get(0);
                    String catId = refineValue.getId();
                    Object obj = eBayRefineCategory.getRootCategory(catId);
                    if (obj != null && obj instanceof EcommerceRefineCategory
                            && ((EcommerceRefineCategory) obj).getOptions().size() > 0) {
                        getRefineMenuAdapter().setRefineSubCategoryInfo(eBayRefineCategory, eBayRefineCategory.getCaption());
                    } else {
                        showSubCategoryList((EcommerceSubCategory) obj, HeaderAnimationDirection.SLIDE_LEFT);
                    }
                } else {
                    getRefineMenuAdapter().setRefineSubCategoryInfo(eBayRefineCategory, eBayRefineCategory.getCaption());
                }

            } else {
                getRefineMenuAdapter().setRefineCategoryInfo(eBayRefineCategory.getSubItems());
            }
        }

    }

    private void updateTheme() {
        MCLog.d(TAG, "updateTheme()");
        // Backgrounds use the theme's slide header colour, text uses the slide header font colour,
        // and divider lines use the slide header line colour.
        rootLayout.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getSlideHeaderBG()));
        if (mFooterMainLayout != null) {
            mFooterMainLayout.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getSlideHeaderBG()));
        }

        mListView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getSlideHeaderBG()));
        header.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getSlideHeaderBG()));
        header.setTextColor(ALCUtils.getColorInt(getThemeInfo().getSlideHeaderFont()));
        header.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);

        resetTxtView.setTextColor(ALCUtils.getColorInt(getThemeInfo().getSlideHeaderFont()));
        resetTxtView.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);
        mDoneBtn.setTextColor(ALCUtils.getColorInt(getThemeInfo().getSlideHeaderFont()));
        headerBottomLine.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getSlideHeaderLine()));
        mCategoryHeaderBottomLine.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getSlideHeaderLine()));
        mFooterTopLine.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getSlideHeaderLine()));

    }

    /**
     * The adapter exists only after onCreateView, so callers such as setRefineSettings must run
     * after the view is built.
     */
    public RefineMenuAdapter getRefineMenuAdapter() {
        return mAdapter;
    }

    /**
     * Runs the same steps as handleRefineClick, which is what the row click listeners call.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (obj != null && obj instanceof EcommerceRefineCategory) {

            EcommerceRefineCategory refineCategory = ((EcommerceRefineCategory) obj);
            // Anything with sub items or options opens a child menu. Only a leaf of type "boolean"
            // toggles in place.
            if (refineCategory.getSubItems().size() > 0 || refineCategory.getOptions().size() > 0) {
                NewEcommerceRefineFragment.this.showSubRefineView(refineCategory);
            } else if (refineCategory.getType().equals("boolean")) {
                ArrayList<ECommerceRefineValue> selectedRefineOptionList = refineCategory.getRefineValues();
                // A stored value is removed. With none stored, one is added whose id is the
                // category key and whose value is "true", so the row's check icon flips on the
                // rebind below.
                if (selectedRefineOptionList.size() > 0) {
                    ECommerceRefineValue refineValue = selectedRefineOptionList.get(0);
                    selectedRefineOptionList.remove(refineValue);
                } else {
                    ECommerceRefineValue refineValue = new ECommerceRefineValue();
                    refineValue.setId(refineCategory.getKey());
                    refineValue.setCaption(refineCategory.getCaption());
                    refineValue.setValue("true");
                    refineCategory.setRefineValues(refineValue);
                }
                updateItemAtPosition(position);
            }

        } else if (obj != null && obj instanceof EcommerceSubCategory) {

            // An option with its own options is an inner group and is opened. A leaf option
            // toggles its selection in the current category.
            if (((EcommerceSubCategory) obj).getOptions().size() > 0) {
                showSubCategoryList((EcommerceSubCategory) obj, HeaderAnimationDirection.SLIDE_LEFT);
            } else if (((EcommerceSubCategory) obj).getOptions().size() == 0) {
                EcommerceSubCategory subCategory = ((EcommerceSubCategory) obj);
                ArrayList<ECommerceRefineValue> selectedRefineOptionList = eBayRefineCategory.getRefineValues();
                ECommerceRefineValue selectedRefineValue = null;
                for (int refineIndex = 0; refineIndex < selectedRefineOptionList.size(); refineIndex++) {
                    ECommerceRefineValue refineValue = selectedRefineOptionList.get(refineIndex);
                    if (subCategory.getId().equals(refineValue.getId())) {
                        selectedRefineValue = refineValue;
                        break;
                    }
                }

                // A selected option is deselected. Otherwise a "single" category drops earlier
                // picks first: with A selected, tapping B leaves only B, while a "multiple"
                // category ends with A and B.
                if (selectedRefineValue != null) {
                    selectedRefineOptionList.remove(selectedRefineValue);
                } else {
                    if (eBayRefineCategory.getType().equals("single")) {
                        selectedRefineOptionList.clear();
                    }
                    ECommerceRefineValue refineValue = new ECommerceRefineValue();
                    refineValue.setId(subCategory.getId());
                    refineValue.setCaption(subCategory.getCaption());
                    eBayRefineCategory.setRefineValues(refineValue);
                }
                // The whole list redraws because a single-choice change can clear the check mark
                // on another row.
                getRefineMenuAdapter().notifyDataSetChanged();
            }

        }

    }

    /**
     * Makes the same decision as onItemClick, using the item the adapter returns for the tapped
     * row. It is called from each row's own click listener.
     */
    private void handleRefineClick(int position, Object obj) {

        if (obj != null && obj instanceof EcommerceRefineCategory) {

            EcommerceRefineCategory refineCategory = ((EcommerceRefineCategory) obj);
            if (refineCategory.getSubItems().size() > 0 || refineCategory.getOptions().size() > 0) {
                NewEcommerceRefineFragment.this.showSubRefineView(refineCategory);
            } else if (refineCategory.getType().equals("boolean")) {
                ArrayList<ECommerceRefineValue> selectedRefineOptionList = refineCategory.getRefineValues();
                if (selectedRefineOptionList.size() > 0) {
                    ECommerceRefineValue refineValue = selectedRefineOptionList.get(0);
                    selectedRefineOptionList.remove(refineValue);
                } else {
                    ECommerceRefineValue refineValue = new ECommerceRefineValue();
                    refineValue.setId(refineCategory.getKey());
                    refineValue.setCaption(refineCategory.getCaption());
                    refineValue.setValue("true");
                    refineCategory.setRefineValues(refineValue);
                }
                updateItemAtPosition(position);
            }

        } else if (obj != null && obj instanceof EcommerceSubCategory) {

            if (((EcommerceSubCategory) obj).getOptions().size() > 0) {
                showSubCategoryList((EcommerceSubCategory) obj, HeaderAnimationDirection.SLIDE_LEFT);
            } else if (((EcommerceSubCategory) obj).getOptions().size() == 0) {
                EcommerceSubCategory subCategory = ((EcommerceSubCategory) obj);
                ArrayList<ECommerceRefineValue> selectedRefineOptionList = eBayRefineCategory.getRefineValues();
                ECommerceRefineValue selectedRefineValue = null;
                for (int refineIndex = 0; refineIndex < selectedRefineOptionList.size(); refineIndex++) {
                    ECommerceRefineValue refineValue = selectedRefineOptionList.get(refineIndex);
                    if (subCategory.getId().equals(refineValue.getId())) {
                        selectedRefineValue = refineValue;
                        break;
                    }
                }

                if (selectedRefineValue != null) {
                    selectedRefineOptionList.remove(selectedRefineValue);
                } else {
                    if (eBayRefineCategory.getType().equals("single")) {
                        selectedRefineOptionList.clear();
                    }
                    ECommerceRefineValue refineValue = new ECommerceRefineValue();
                    refineValue.setId(subCategory.getId());
                    refineValue.setCaption(subCategory.getCaption());
                    eBayRefineCategory.setRefineValues(refineValue);
                }
                getRefineMenuAdapter().notifyDataSetChanged();
            }

        }

    }

    /**
     * Picks the enter animation for the category header: left when going deeper, right when going
     * back up.
     */
    private enum HeaderAnimationDirection {
        SLIDE_LEFT,
        SLIDE_RIGHT
    }

    /**
     * The list stays hidden until the header animation ends, then shows the group's options. The
     * title keeps the category caption, which is captured before eBaySubCategory changes.
     */
    public void showSubCategoryList(EcommerceSubCategory subCategory, HeaderAnimationDirection animationDir) {
        mListView.setVisibility(View.GONE);
        final String headerTxt = eBayRefineCategory.getCaption();
        eBaySubCategory = subCategory;

        mCategoryHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_category_up, 0, 0, 0);
        if (eBaySubCategory.getOptions().size() > 0) {
            // The two leading spaces match the padding the list rows use for their captions.
            String caption = String.format("  %s", eBaySubCategory.getCaption());
            mCategoryHeader.setText(caption);

            Animation slideAnimation = AnimationUtils.loadAnimation(getActivity(), animationDir == HeaderAnimationDirection.SLIDE_LEFT ? R.anim.slide_left_in : R.anim.slide_right_in);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getRefineMenuAdapter().setRefineSubCategoryInfo(eBaySubCategory, headerTxt);
                    mListView.setVisibility(View.VISIBLE);
                }
            });
            // setAnimation starts the animation when the header next draws, which happens once its
            // layout is made visible on the next line.
            mCategoryHeader.setAnimation(slideAnimation);
            mCategoryHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The child is added, not replaced, so this instance and its list stay alive underneath and
     * can be refreshed through updateView when the child closes. addToBackStack lets popBackStack
     * remove the child with the pop animations.
     */
    private void showSubRefineView(EcommerceRefineCategory refineCategory) {
        NewEcommerceRefineFragment refineMenuFragment = new NewEcommerceRefineFragment(this, refineCategory, null);

        // Only the shared keys are passed. The category reaches the child through the constructor,
        // and the child gets no refine settings.
        Bundle bundle = new Bundle();
        bundle.putString("rid", mRID);
        bundle.putParcelable("themeInfo", getThemeInfo());
        bundle.putParcelable("featureTab", getTab());
        bundle.putBoolean("isTabletSize", isTabletSize());

        refineMenuFragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        fragmentTransaction.add(R.id.right_content_frame, refineMenuFragment, "sub_level_refine_menu");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Chooses which of the adapter's two lists feeds the rows.
     */
    public enum RefineType {
        CATEGORY,
        SUBCATEGORY
    }

    /**
     * In CATEGORY mode the rows are EcommerceRefineCategory items. In SUBCATEGORY mode they are
     * the EcommerceSubCategory options of the open category or group.
     */
    public class RefineMenuAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private ArrayList<EcommerceRefineCategory> mEBayRefineCategoryList;
        private ArrayList<EcommerceSubCategory> mEBayRefineSubCategoryList;
        private RefineType mRefineType = RefineType.CATEGORY;
        private Activity mActivity;

        public RefineMenuAdapter(Activity activity) {
            mActivity = activity;
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setRefineCategoryInfo(ArrayList<EcommerceRefineCategory> ebayRefineCategorys) {
            mEBayRefineCategoryList = ebayRefineCategorys;
            mRefineType = RefineType.CATEGORY;
            // Category mode never shows the drill-up header.
            mCategoryHeaderLayout.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        /**
         * Switches back to category mode over the list already held.
         */
        public void setRefineCategoryInfo() {
            mRefineType = RefineType.CATEGORY;
            mCategoryHeaderLayout.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        /**
         * Both overloads only swap the row source and set the title text. Header visibility is
         * left to the caller.
         */
        public void setRefineSubCategoryInfo(EcommerceRefineCategory refineCategory, String hText) {
            mEBayRefineSubCategoryList = refineCategory.getOptions();
            mRefineType = RefineType.SUBCATEGORY;
            header.setText(hText);
            notifyDataSetChanged();
        }

        public void setRefineSubCategoryInfo(EcommerceSubCategory subCategory, String hText) {
            mEBayRefineSubCategoryList = subCategory.getOptions();
            mRefineType = RefineType.SUBCATEGORY;
            header.setText(hText);
            notifyDataSetChanged();
        }

        /**
         * Changes the mode without notifying the list, so the caller must refresh it.
         */
        public void setRefineType(RefineType rType) {
            mRefineType = rType;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (mRefineType == RefineType.CATEGORY) {
                // A null list counts as empty, so the menu shows no rows before data arrives.
                count = mEBayRefineCategoryList != null ? mEBayRefineCategoryList.size() : 0;
            } else {
                count = mEBayRefineSubCategoryList != null ? mEBayRefineSubCategoryList.size() : 0;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // There is no null check here because the list asks only for positions below getCount,
            // which is zero for a null list.
            return (mRefineType == RefineType.CATEGORY) ? mEBayRefineCategoryList.get(position) : mEBayRefineSubCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // Rows are recycled. The holder keeps the child views, so findViewById runs once per
            // inflated row.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.slide_menu_list_item, null);
                holder = new ViewHolder();
                holder.categoryName = (TextView) vi.findViewById(R.id.category_name);
                holder.categoryValue = (TextView) vi.findViewById(R.id.category_value);
                holder.categoryIcon = (ImageView) vi.findViewById(R.id.cat_icon);
                holder.cellTopDivider = vi.findViewById(R.id.cell_top_divider);
                holder.cellBottomDivider = vi.findViewById(R.id.cell_bottom_divider);
                holder.cellContainer = (LinearLayout) vi.findViewById(R.id.cell_container);

                holder.checkMark = (ImageView) vi.findViewById(R.id.check_mark);
                holder.priceValue = (EditText)vi.findViewById(R.id.price_value);
				// The raw input type asks the keyboard for the phone-style keypad when entering
				// prices.
				holder.priceValue.setRawInputType(InputType.TYPE_CLASS_PHONE);
                holder.toggleCheckMark = (ImageView) vi.findViewById(R.id.toggle_check_mark);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            holder.categoryName.setTextColor(ALCUtils.getColorInt(getThemeInfo().getSlideCellFont()));
            holder.categoryName.setTypeface(ALCSettings.TITLE_FONT_DEFAULT_TYPEFACE);
            holder.cellTopDivider.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getSlideCellLineShadow()));
            holder.cellBottomDivider.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getSlideCellLine()));
            holder.cellContainer.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getSlideHeaderBG()));

            // Every optional part is hidden before binding, since a recycled row may earlier have
            // been a price, check or toggle row.
            holder.categoryIcon.setVisibility(View.GONE);
            holder.categoryValue.setVisibility(View.GONE);
            holder.checkMark.setVisibility(View.GONE);
            holder.priceValue.setVisibility(View.GONE);
            holder.priceValue.setTag(position);
            holder.toggleCheckMark.setVisibility(View.GONE);

            setListItemView(holder, vi, position);
            return vi;
        }


        private void setListItemView(ViewHolder holder, View convertView, final int position) {

            // Each bind sets a new listener that captures this position, so recycled rows act on
            // their current item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRefineClick(position, getItem(position));
                }
            });

            if (mRefineType == RefineType.CATEGORY) {
                EcommerceRefineCategory refineCategory = mEBayRefineCategoryList.get(position);
                String caption = String.format("  %s", refineCategory.getCaption());
                holder.categoryName.setText(caption);
                holder.categoryValue.setVisibility(View.GONE);
                String refineType = refineCategory.getType();
                // The toggle icon is on when the first stored value is "true" and off when nothing
                // is stored.
                if (refineType.equals("boolean")) {
                    ArrayList<ECommerceRefineValue> selectedRefineOptionList = refineCategory.getRefineValues();
                    int refineOptionListSize = selectedRefineOptionList.size();
                    int imageResId = -1;
                    if (refineOptionListSize > 0) {
                        String status = selectedRefineOptionList.get(0).getValue();
                        if (status.equals("true")) {
                            imageResId = R.drawable.img_tic_on;
                        }
                    } else {
                        imageResId = R.drawable.img_tic_off;
                    }
                    holder.toggleCheckMark.setImageResource(imageResId);
                    holder.toggleCheckMark.setVisibility(View.VISIBLE);
                } else {
                    // Other category types show a short summary of the current picks when it is
                    // not empty.
                    String refineValueDesc = refineCategory.shortSelectedRefineValueDescription();
                    MCLog.d(TAG, "category value is" + refineValueDesc);
                    if (!refineValueDesc.equalsIgnoreCase("")) {
                        holder.categoryValue.setVisibility(View.VISIBLE);
                        holder.categoryValue.setText(refineValueDesc);
                    }
                }
            } else if (mRefineType == RefineType.SUBCATEGORY) {
                EcommerceSubCategory subCategory = mEBayRefineSubCategoryList.get(position);
                String caption = String.format("  %s", subCategory.getCaption());
                holder.categoryName.setText(caption);

                // Subcategory mode reads selections from eBayRefineCategory, so it is only used in
                // an instance that has a category.
                ArrayList<ECommerceRefineValue> selectedRefineOptionList = eBayRefineCategory.getRefineValues();
                String refineType = eBayRefineCategory.getType();
                // The check mark shows when any stored value has this option's id.
                if (refineType.equals("category") || refineType.equals("single")  || refineType.equals("multiple")) {
                    boolean optionSelected = false;
                    for (int refineIndex = 0; refineIndex < selectedRefineOptionList.size(); refineIndex++) {
                        ECommerceRefineValue refineValue = selectedRefineOptionList.get(refineIndex);
                        if (subCategory.getId().equals(refineValue.getId())) {
                            optionSelected = true;
                        }
                    }
                    if (optionSelected) {
                        holder.checkMark.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkMark.setVisibility(View.GONE);
                    }
                } else if (refineType.equals("price")) {
                    convertView.setOnClickListener(null);
                    convertView.setClickable(false);
                    holder.priceValue.setVisibility(View.VISIBLE);
                    String price = null;
                    int refineValuesListSize = selectedRefineOptionList.size();
                    for (int valueIndex = 0; valueIndex < refineValuesListSize; valueIndex++) {
                        ECommerceRefineValue refineValue = selectedRefineOptionList.get(valueIndex);
                        if (position == 0) {
                            if (refineValue.getId().equalsIgnoreCase("MinPrice")) {
                                price = refineValue.getValue();
                            }
                        } else {
                            if (refineValue.getId().equalsIgnoreCase("MaxPrice")) {
                                price = refineValue.getValue();
                            }
                        }
                    }
                    if (price != null) {
                        holder.priceValue.setText(price);
                    } else {
                        holder.priceValue.setText("");
                    }

                    // The first field takes focus and its keyboard action moves to the next field.
                    // The others finish with Done.
                    if (position == 0) {
						holder.priceValue.requestFocus();
						holder.priceValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					}else {
						holder.priceValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
					}
				}
			}
		}
    }

    /**
     * Caches the child views of one row and is stored as that row's tag.
     */
    public class ViewHolder {
        TextView categoryName;
        TextView categoryValue;
        TextView categoryBadge;
        ImageView categoryIcon;
        View cellTopDivider;
        LinearLayout cellContainer;
        View cellBottomDivider;
        ImageView checkMark;
        EditText priceValue;
        ImageView toggleCheckMark;
    }

    /**
     * Runs only for a price category. For each option it drops the stored value with that option's
     * id and adds a fresh one from the typed text, so clearing a field removes that bound. Leaving
     * the first field empty and typing 80 in the second stores only the second option's value, 80.
     */
    private void savePriceRefineValue() {
        if (eBayRefineCategory != null && eBayRefineCategory.getType().equalsIgnoreCase("price")) {
            ArrayList<EcommerceSubCategory> subCategoryList = eBayRefineCategory.getOptions();
            for (int listIndex = 0; listIndex < subCategoryList.size(); listIndex ++) {
                EcommerceSubCategory subCategory = subCategoryList.get(listIndex);
                ArrayList<ECommerceRefineValue> selectedRefineOptionList = eBayRefineCategory.getRefineValues();
                int size = selectedRefineOptionList.size();
                ECommerceRefineValue refineValue = null;
                for (int refineIndex = 0; refineIndex < size; refineIndex++) {
                    ECommerceRefineValue tmpRefineValue = selectedRefineOptionList.get(refineIndex);
                    if (tmpRefineValue.getId().equals(subCategory.getId())) {
                        refineValue = tmpRefineValue;
                        break;
                    }
                }

                if (refineValue != null) {
                    selectedRefineOptionList.remove(refineValue);
                }
                // getChildAt counts on-screen rows, so list index and option index match only
                // while every option row is visible from the top.
                View cellView = mListView.getChildAt(listIndex);
                EditText editTextView = (EditText)cellView.findViewById(R.id.price_value);
                String price = editTextView.getText().toString();
                if (! price.equals("")) {
                    ECommerceRefineValue newRefineValue = new ECommerceRefineValue();
                    newRefineValue.setId(subCategory.getId());
                    newRefineValue.setCaption(subCategory.getCaption());
                    newRefineValue.setValue(price);
                    eBayRefineCategory.setRefineValues(newRefineValue);
                }
            }
        }
    }

    /**
     * A child calls this on its parent so the row summaries reflect the child's changes.
     */
    public void updateView() {
        getRefineMenuAdapter().notifyDataSetChanged();
    }

    private void updateItemAtPosition(int position) {
        // Rebind the row in place instead of refreshing the whole list
        int visiblePosition = mListView.getFirstVisiblePosition();
        // getChildAt indexes on-screen rows, so the adapter position is shifted by the first
        // visible position. For example, position 7 with position 5 first visible is child 2.
        View view = mListView.getChildAt(position-visiblePosition);
        // getView reuses the passed row and rebinds it in place, so the returned view needs no
        // handling.
        mListView.getAdapter().getView(position, view, mListView);
    }
}
