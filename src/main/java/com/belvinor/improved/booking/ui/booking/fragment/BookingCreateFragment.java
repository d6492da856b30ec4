/*
 * Screen for creating a booking by filling in a BookingProposal. The proposal arrives as a
 * fragment argument, and the screen's layout depends on the booking type: FIXED shows a start
 * session and a fixed duration, DAILY shows a day count only, and other types show free start and
 * end times. The start time is picked from loaded sessions for FIXED and from a time dialog
 * otherwise; the end time always comes from a time dialog. Dates come from an inline date picker.
 * Each pick writes into mBookingProposal and refreshes the labels. When the presenter attaches, it
 * loads booked items to constrain the picker, or fixed sessions for the chosen start date. The
 * book button validates the proposal and asks the presenter to create the booking; on success the
 * screen removes itself.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.R;
import com.belvinor.improved.booking.dummy.SimplifiedAnimationListener;
import com.belvinor.improved.booking.model.BookedItem;
import com.belvinor.improved.booking.model.Booking;
import com.belvinor.improved.booking.model.BookingProposal;
import com.belvinor.improved.booking.network.request.BookingCreateNetwork;
import com.belvinor.improved.booking.ui.booking.presenter.BookingCreatePresenter;
import com.belvinor.improved.booking.ui.booking.presenter.contract.ContractBookingCreate;
import com.belvinor.improved.booking.ui.dialog.BookingTimePickerDialog;
import com.belvinor.improved.booking.ui.dialog.ValueSelectDialogFragment;
import com.belvinor.improved.booking.ui.view.datepicker.SublimeDatePicker;
import com.belvinor.improved.booking.ui.view.datepicker.utilities.PickerConstraints;
import com.belvinor.improved.booking.ui.view.datepicker.utilities.SelectedDate;
import com.belvinor.improved.booking.utils.DateUtils;
import com.belvinor.improved.booking.utils.UIUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(BookingCreatePresenter.class)
public class BookingCreateFragment extends BaseFragment<ContractBookingCreate.View, ContractBookingCreate.Presenter>
	implements View.OnClickListener, ContractBookingCreate.View, SublimeDatePicker.OnDateChangedListener, ValueSelectDialogFragment.Listener {

	private static final String TAG_FIXED_SESSION_FRAGMENT = ValueSelectDialogFragment.class.getSimpleName();
	private static final String ARG_BOOKING_PROPOSAL = "booking";

	/**
	 * Formatters built from the shared DateUtils patterns; the time formatter renders both time
	 * labels.
	 */
	private final DateFormat mDateFormatter = new SimpleDateFormat(DateUtils.DEFAULT_FORMAT);
	private final DateFormat mTimeFormatter = new SimpleDateFormat(DateUtils.DEFAULT_TIME_FORMAT);

	private BookingProposal mBookingProposal;
	private Booking mBooking;

	/**
	 * Session values for FIXED bookings, filled by the presenter. Null means they are not loaded
	 * yet, while an empty map means no sessions exist. Only the values are used, and each one is
	 * parsed with API_SESSION_DATE.
	 */
	private HashMap<String, String> mSessions;

	private TextView mLblHeaderTimeFrom;
	private TextView mLblHeaderTimeTo;

	private TextView mLblDaily;

	private TextView mLblTimeFrom;
	private TextView mLblTimeTo;
	private TextView mLblTimeToFixed;

	private TextView mLblDate;
	private Button mBtnBook;

	private View mDismissOverlay;
	private SublimeDatePicker mDatePicker;

	public static BookingCreateFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, Booking booking) {
		// Wraps the bare booking in a fresh proposal, so no dates or times are preset.
		return newInstance(rid, themeInfo, tab, isTabletSize, new BookingProposal(booking));
	}

	public static BookingCreateFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, BookingProposal bookingProposal) {
		BookingCreateFragment fragment = new BookingCreateFragment();
		Bundle arguments = new Bundle();
		arguments.putString("rid", rid);
		// The literal "themeInfo" equals ARG_THEME_INFO.
		arguments.putParcelable("themeInfo", themeInfo);
		arguments.putParcelable("featureTab", tab);
		arguments.putBoolean("isTabletSize", isTabletSize);
		arguments.putParcelable(ARG_BOOKING_PROPOSAL, bookingProposal);

		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mBookingProposal = getArguments().getParcelable(ARG_BOOKING_PROPOSAL);
		}

		// Precondition: the fragment must come from newInstance, because the proposal is read
		// unconditionally here.
		mBooking = mBookingProposal.getBooking();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_booking_create, container, false);

		// The order matters: applyTheme styles the widgets found by setupViews, and
		// setupBookingValues needs mDatePicker.
		setupViews(view);
		applyTheme(getThemeInfo());

		setupBookingValues();

		return view;
	}

	@Override
	protected void setupViews(View view) {
		super.setupViews(view);

		mLblHeaderTimeFrom = (TextView) view.findViewById(R.id.text_header_timefrom);
		mLblHeaderTimeTo = (TextView) view.findViewById(R.id.text_header_timeto);

		mLblDate = (TextView) view.findViewById(R.id.text_date);
		mLblDate.setOnClickListener(this);

		mLblTimeFrom = (TextView) view.findViewById(R.id.text_timefrom);
		mLblTimeFrom.setOnClickListener(this);

		mLblTimeTo = (TextView) view.findViewById(R.id.text_timeto);
		mLblTimeTo.setOnClickListener(this);

		mLblTimeToFixed = (TextView) view.findViewById(R.id.text_timeto_fixed);

		mLblDaily = (TextView) view.findViewById(R.id.text_daily);

		mBtnBook = (Button) view.findViewById(R.id.button_booknow);
		mBtnBook.setOnClickListener(this);

		mDismissOverlay = view.findViewById(R.id.dismiss_overlay);
		mDismissOverlay.setOnClickListener(this);

		mDatePicker = (SublimeDatePicker) view.findViewById(R.id.datePicker);

	}

	private void setupBookingValues() {

		// DAILY bookings hide both time rows, so there is no time text to fill.
		if (mBooking.getType() != Booking.Type.DAILY)
			updateTimeText();

		switch (mBooking.getType()) {

			// FIXED: the end-time row is replaced by a "for N hours" label built from getMinHours,
			// and the start time is later chosen from sessions.
			case FIXED:
				((View) mLblTimeTo.getParent()).setVisibility(View.GONE);
				mLblTimeToFixed.setVisibility(View.VISIBLE);
				mLblTimeToFixed.setText(getString(R.string.label_for_n_hours, String.valueOf(mBooking.getMinHours())));
				break;

			// DAILY: both time rows are hidden, and the day count written by updateDateText is
			// shown instead.
			case DAILY:
				((View) mLblTimeTo.getParent()).setVisibility(View.GONE);
				((View) mLblTimeFrom.getParent()).setVisibility(View.GONE);
				mLblDaily.setVisibility(View.VISIBLE);
				break;

			default:
				break;

		}

		updateDateText();

		// Date changes are reported back to onDateChanged on this fragment.
		mDatePicker.init(getDefaultSelectedDate(), mBooking.getType() != Booking.Type.FIXED, this);

		// The minimum date is the current moment, so earlier days cannot be picked.
		mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis());
	}

	private SelectedDate getDefaultSelectedDate() {
		// Defaults to today unless the proposal already has a start date, in which case its start
		// and end dates are used.
		SelectedDate selectedDate = new SelectedDate(Calendar.getInstance());

		if (mBookingProposal.getStartDate() != null) {
			selectedDate = new SelectedDate(mBookingProposal.getStartDate(), mBookingProposal.getEndDate());
		}

		return selectedDate;
	}

	private void updateDateText() {

		if (mBookingProposal.getStartDate() != null) {
			mLblDate.setText(mBookingProposal.stringDateRange());
		} else {
			mLblDate.setText("");
		}

		if (mBooking.getType() == Booking.Type.DAILY) {

			int days = mBookingProposal.durationInDays();

			// Example: 1 gives "1 day" and 3 gives "3 days"; 0 also takes the singular form.
			mLblDaily.setText(String.format("%s %s", days, getString(days <= 1 ? R.string.day : R.string.days)));
		}
	}

	public void updateTimeText() {

		if (mBookingProposal.getStartTime() != null)
			mLblTimeFrom.setText(mTimeFormatter.format(mBookingProposal.getStartTime()));

		// FIXED hides the end-time row, so its label is not updated.
		if (mBooking.getType() != Booking.Type.FIXED &&
				mBookingProposal.getEndTime() != null)
			mLblTimeTo.setText(mTimeFormatter.format(mBookingProposal.getEndTime()));
	}

	@Override
	protected void applyTheme(ThemeInfo themeInfo) {
		super.applyTheme(themeInfo);

		((View) mToolbar.getParent()).setBackgroundColor(themeInfo.colorCategoryBg());

		themeInfo.styleBodyTextView(mLblDate);
		themeInfo.styleBodyTextView(mLblTimeFrom);
		themeInfo.styleBodyTextView(mLblTimeTo);

		themeInfo.styleCategoryTextView(mLblHeaderTimeFrom);
		themeInfo.styleCategoryTextView(mLblHeaderTimeTo);
		themeInfo.styleCategoryTextView(mLblTimeToFixed);
		themeInfo.styleCategoryTextView(mLblDaily);

		mBtnBook.setBackgroundColor(themeInfo.colorHeaderBg());
		mBtnBook.setTextColor(themeInfo.colorAccent());

		mDatePicker.applyTheme(themeInfo);
	}

	@Override
	protected void setupToolbar(View view) {
		super.setupToolbar(view);
		mToolbar.setTitle(R.string.title_create_booking);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.text_date) {
			showDatePicker(true);

		} else if (id == R.id.text_timefrom) {

			// A FIXED start time must be one of the loaded sessions, not a free time.
			if (mBooking.getType() == Booking.Type.FIXED)
				showFixedSessionPicker();
			else
				showTimePicker(BookingTimePickerDialog.Type.TYPE_START, mBookingProposal.getStartTime());

		} else if (id == R.id.text_timeto) {
			showTimePicker(BookingTimePickerDialog.Type.TYPE_END, mBookingProposal.getEndTime());

		} else if (id == R.id.button_booknow) {
			makeBooking();
		} else if (id == R.id.dismiss_overlay) {
			showDatePicker(false);

		}
	}

	private void showDatePicker(boolean b) {
		// The overlay appears together with the picker, so tapping outside the picker hides it
		// through onClick.
		UIUtils.showView(mDismissOverlay, b);

		if (b) {
			Animation enter = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up);
			mDatePicker.startAnimation(enter);
			mDatePicker.setVisibility(View.VISIBLE);

		} else {
			Animation exit = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down);

			// The picker is hidden only after the slide-out animation ends, so the animation stays
			// visible; INVISIBLE keeps its layout space.
			exit.setAnimationListener(new SimplifiedAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					mDatePicker.setVisibility(View.INVISIBLE);
				}
			});

			mDatePicker.startAnimation(exit);
		}

	}

	private void showTimePicker(BookingTimePickerDialog.Type type, Date date) {

		// When no time is set yet, the dialog opens at the current time. Example: 14:37 opens at
		// hour 14, minute 37.
		if (date == null) {
			date = new Date();
		}

		Calendar cal = DateUtils.calendarFromDate(date);

		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);

		BookingTimePickerDialog dialog = new BookingTimePickerDialog(getActivity(), type, mTimeSetListener, hours, minutes, true, 15);
		dialog.show();
	}

	private void showFixedSessionPicker() {

		// A tap before sessions arrive does nothing; an empty result shows a toast instead of a
		// dialog.
		if (mSessions == null) {
			return;
		}

		if (mSessions.isEmpty()) {
			SingleToast.makeText(getActivity(), getString(R.string.error_no_bookings), Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog lists the map values in iteration order, starting at index 0;
		// onDialogIndexSelected rebuilds the same list to map the chosen index back to a value.
		ValueSelectDialogFragment dialog = ValueSelectDialogFragment.newInstance(new ArrayList<String>(mSessions.values()), 0);
		dialog.setListener(this);
		dialog.show(getFragmentManager(), TAG_FIXED_SESSION_FRAGMENT);
	}

	private BookingTimePickerDialog.Listener mTimeSetListener = new BookingTimePickerDialog.Listener() {

		@Override
		public void onTimeSet(BookingTimePickerDialog.Type type, int hourOfDay, int minute) {
			// Only the time of day matters: it is stored on today's date with seconds cleared.
			// Example: picking 09:30 stores today at 09:30:00. The date part comes from the
			// separate start and end dates.
			Calendar cal = DateUtils.calendarFromDate(new Date());

			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);
			cal.set(Calendar.SECOND, 0);

			if (type == BookingTimePickerDialog.Type.TYPE_START) {
				mBookingProposal.setStartTime(cal.getTime());

			} else if (type == BookingTimePickerDialog.Type.TYPE_END) {
				mBookingProposal.setEndTime(cal.getTime());
			}

			updateTimeText();
		}
	};

	@Override
	public void onDateChanged(SublimeDatePicker view, SelectedDate selectedDate) {
		// Dates are rounded to the day. When the second date is null, the earlier end date in the
		// proposal stays unchanged.
		selectedDate.RoundToDay();

		if (selectedDate.getFirstDate() != null) {
			mBookingProposal.setStartDate(selectedDate.getFirstDate().getTime());
		}

		if (selectedDate.getSecondDate() != null) {
			mBookingProposal.setEndDate(selectedDate.getSecondDate().getTime());
		}

		updateDateText();

		// FIXED sessions depend on the start date, so each date change re-requests them; the
		// result arrives in onFixedSessionsLoaded.
		if (mBooking.getType() == Booking.Type.FIXED) {
			getPresenter().getFixedSessions(mBooking, mBookingProposal.getStartDate());
		}
	}

	@Override
	public void onDialogIndexSelected(int index) {
		// The index is valid only while mSessions is the same map that the dialog was built from.
		String value = new ArrayList<>(mSessions.values()).get(index);

		try {
			DateFormat sessionFormatter = new SimpleDateFormat(BookingCreateNetwork.API_SESSION_DATE);
			// If parsing fails, the start time keeps its old value, and the label is still
			// refreshed below.
			mBookingProposal.setStartTime(sessionFormatter.parse(value));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		updateTimeText();
	}

	private void makeBooking() {
		// The validity rules live in BookingProposal; invalid input shows a generic message and
		// sends nothing.
		if (!mBookingProposal.isValidProposal())
			showErrorMessage(getString(R.string.validation_generic));
		else
			getPresenter().createBooking(mBookingProposal);
	}

	// Presenter implementation

	@Override
	public void onFixedSessionsLoaded(HashMap<String, String> session) {
		// Replaces the whole map, so the next picker dialog shows only sessions for the latest
		// start date.
		mSessions = session;
	}

	@Override
	public void onFixedSessionsFailed() {

	}

	@Override
	public void onPresenterAttached() {

		// Only non-FIXED types load booked items, which become date-picker constraints in
		// onBookedItemsLoaded.
		if (mBooking.getType() != Booking.Type.FIXED) {
			getPresenter().getBookedItems(mBooking);
		}
		// While no sessions have arrived, this applies the default date as if the user had picked
		// it: it stores the dates, refreshes the label and, for FIXED, requests sessions.
		if (mSessions == null)
			onDateChanged(mDatePicker, getDefaultSelectedDate());
	}

	@Override
	public void onBookingCreated() {
		removeFragmentFromTopContainer(this);
	}

	@Override
	public void onBookedItemsLoaded(Booking booking, List<BookedItem> bookedItems) {
		// Every booked item is added to one new constraints object before it is handed to the
		// picker.
		PickerConstraints constraints = new PickerConstraints();

		for (BookedItem item : bookedItems) {
			constraints.addBookedItem(item);
		}

		mDatePicker.updatePickerConstraints(constraints);
	}

	@Override
	public void onBookedItemsFailed() {

	}

}
