/*
 * Lets the user edit a booking Filter's search text and date range, then hands that same Filter
 * back through a Listener and pops itself off the back stack. The Filter comes from the arguments
 * Bundle in onCreate, and onCreateView runs setupViews, which finds the views and copies the
 * filter into the form, before applyTheme styles those same views. Picks from the date picker flow
 * through onDateChanged into the Filter, while the keyboard search action and back navigation both
 * end in performSearch. The toolbar RESET button clears the Filter in place and refreshes the
 * form.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.improved.booking.dummy.SimplifiedAnimationListener;
import com.belvinor.improved.booking.model.Filter;
import com.belvinor.improved.booking.ui.view.datepicker.SublimeDatePicker;
import com.belvinor.improved.booking.ui.view.datepicker.utilities.SelectedDate;
import com.belvinor.improved.booking.utils.UIUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

import java.util.Calendar;

public class BookingSearchFragment extends BaseFragment implements SublimeDatePicker.OnDateChangedListener {

    private static final String ARG_FILTER = "filter";

    private Filter mFilter;
    private Listener mListener;

    private TextView mLblDate;
    private EditText mTxtSearch;
    private View mDismissOverlay;
    private SublimeDatePicker mDatePicker;

    /**
     * Stores the filter under ARG_FILTER next to the common rid, theme, tab and tablet keys, so
     * the fragment can rebuild its state from the arguments Bundle after recreation.
     */
    public static BookingSearchFragment newInstance(String RID, ThemeInfo themeInfo, Tab featureTab, boolean isTablet, Filter filter) {
        BookingSearchFragment fragment = new BookingSearchFragment();
        Bundle args = new Bundle();
        args.putString("rid", RID);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", featureTab);
        args.putBoolean("isTabletSize", isTablet);
        args.putParcelable(ARG_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    public BookingSearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mFilter stays null without arguments, yet setupViews, the reset button,
            // onDateChanged and performSearch all dereference it, so this fragment has to be
            // created through newInstance.
            mFilter = getArguments().getParcelable(ARG_FILTER);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_booking_search, container, false);
        // Order matters: setupViews assigns mTxtSearch, mLblDate and mDatePicker, and applyTheme
        // dereferences all three right after.
        setupViews(view);
        applyTheme(getThemeInfo());
        return view;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        mLblDate = (TextView) view.findViewById(R.id.text_date);
        mLblDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(true);
            }
        });

        mTxtSearch = (EditText) view.findViewById(R.id.field_search);
        mTxtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action runs the search; returning false for any other
                // action leaves it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });


        // The overlay is shown together with the picker, so a tap outside the picker slides it
        // back out.
        mDismissOverlay = view.findViewById(R.id.dismiss_overlay);
        mDismissOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(false);
            }
        });

        mDatePicker = (SublimeDatePicker) view.findViewById(R.id.datePicker);

        // Must run after the three views above are found, since it writes into each of them.
        setupWithFilter(mFilter);
    }

    @Override
    protected void applyTheme(ThemeInfo theme) {
        super.applyTheme(theme);
        ((View) mTxtSearch.getParent()).setBackgroundColor(theme.colorCategoryBg());
        theme.styleBodyTextView(mTxtSearch);
        theme.styleBodyTextView(mLblDate);
        // Index 0 of getCompoundDrawables is the left drawable, so the layout must give both views
        // a left icon for the tint to apply.
        DrawableCompat.setTint(mLblDate.getCompoundDrawables()[0], theme.colorBodyText());
        DrawableCompat.setTint(mTxtSearch.getCompoundDrawables()[0], theme.colorBodyText());
        mDatePicker.applyTheme(theme);
    }

    private void setupWithFilter(Filter filter) {
        mTxtSearch.setText(mFilter.getSearchText());
        updateDateRange();

        // The picker opens on today rather than on the filter's stored range, this fragment
        // registers as its date listener, and setMinDate rules out any day before the current
        // moment.
        SelectedDate date = new SelectedDate(Calendar.getInstance());
        mDatePicker.init(date, true, this);
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis());
    }

    @Override
    protected void setupToolbar(View view) {
        super.setupToolbar(view);

        // RESET clears the shared Filter and refreshes the text and date label, but neither
        // notifies the listener nor leaves the screen; the cleared filter is reported on the next
        // performSearch.
        mToolbar.setToolbarRightButton1(0, "RESET", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mFilter.clear();
                mTxtSearch.setText(mFilter.getSearchText());
                updateDateRange();
                return true;
            }
        });
    }

    @Override
    protected void onNavigationBack() {
        // Back navigation confirms the current edits instead of discarding them.
        performSearch();
    }

    private void showDatePicker(boolean visible) {
        UIUtils.showView(mDismissOverlay, visible);

        if (visible) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);
            mDatePicker.startAnimation(animation);
            // Made visible right after the slide-in starts so the picker is drawn while it
            // animates.
            mDatePicker.setVisibility(View.VISIBLE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down);
            animation.setAnimationListener(new SimplifiedAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    mDatePicker.setVisibility(View.INVISIBLE);
                }
            });
            mDatePicker.startAnimation(animation);
            mDatePicker.setVisibility(View.INVISIBLE);
        }
    }

    private void performSearch() {
        UIUtils.hideSoftKeyboard(getActivity());

        // Typed text reaches the Filter only here, then the listener receives the same Filter
        // instance; setListener must have been called before this runs.
        mFilter.setSearchText(mTxtSearch.getText().toString());
        mListener.onFilterChanged(mFilter);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDateChanged(SublimeDatePicker view, SelectedDate date) {
        // Both ends of the picked range go through getTime into the filter, and the label is
        // re-rendered from the filter rather than from the picker.
        mFilter.setDateStart(date.getFirstDate().getTime());
        mFilter.setDateEnd(date.getEndDate().getTime());
        updateDateRange();
    }

    public void updateDateRange() {
        // Only the start date decides whether a range is shown; the text itself comes from the
        // filter's own formatting.
        if (mFilter.getDateStart() != null) {
            mLblDate.setText(mFilter.stringDateRange());
        } else {
            mLblDate.setText("");
        }
    }


    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to its host; setListener has to be
        // called again after a reattach.
        mListener = null;
    }

    public interface Listener {
        void onFilterChanged(Filter filter);
    }


}
