/*
 * Shows a two-section editor for one filter answer: a header and row with the question title, then
 * rows that edit the answer according to its type. The adapter edits a private clone of the passed
 * answer, and callers read the result back through getAnswer. Row counts, view types and bind
 * methods all branch on the same type checks (text, date, choice), and each edit writes into the
 * clone before a notify call redraws the list. Date, time and stopwatch pickers are opened from
 * row taps, and isValidAnswer checks the edited clone before the caller uses it.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.submission.Filter.PFAnswer;
import com.telvivo.sdk.android.model.submission.Filter.PFQuestionChoiceOption;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.BaseAdapter.MultiSectionAdapter;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import telsavan.com.slidedatetimepicker.SlideDateTimeListener;

/**
 * Section 0 holds the question title and section 1 the answer rows; the base class gets counts,
 * view types and holders from the overrides below.
 */
public class PFFilterAnswerDetailAdapter extends MultiSectionAdapter {

    /**
     * View type 0 is also what getCellViewType returns for section 0 and for any section-1 type it
     * does not recognise, so those rows use the title cell.
     */
    private static final int VIEW_TYPE_TITLE_CELL = 0;
    private static final int VIEW_TYPE_DATE_DETAIL_CELL = 1;
    private static final int VIEW_TYPE_TEXT_DETAIL_CELL = 2;
    private static final int VIEW_TYPE_CHOICE_DETAIL_CELL = 3;

    /**
     * Working copy that all edits go to; it is replaced on setAnswer and cleared by resetAnswer.
     */
    private PFAnswer answer;
    /**
     * Supplies the activity for the slide date-time and stopwatch pickers, and is called without a
     * null check, so it must be set before those rows are tapped.
     */
    private PFFilterAnswerDetailAdapterListener listener;

    public PFFilterAnswerDetailAdapter(PFAnswer answer) {
        // Cloning keeps taps and typing off the caller's object until the caller reads getAnswer.
        this.answer = answer.clone();
        registerCellViewType(new int[]{VIEW_TYPE_TITLE_CELL, VIEW_TYPE_DATE_DETAIL_CELL, VIEW_TYPE_TEXT_DETAIL_CELL, VIEW_TYPE_CHOICE_DETAIL_CELL});
    }

    public void setAnswer(PFAnswer answer) {
        // Clones again, so any edits made to the previous copy are discarded.
        this.answer = answer.clone();
        notifyDataSetChanged();
    }

    public PFAnswer getAnswer() {
        return answer;
    }

    public void setListener(PFFilterAnswerDetailAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean shouldRenderCells() {
        // Cells are drawn only when an answer is present.
        return answer != null;
    }

    @Override
    protected boolean isDataEmpty() {
        // Reports the data as never empty, whatever the answer holds.
        return false;
    }

    @Override
    public int getSectionCount() {
        return 2;
    }

    /**
     * Section 0 always has one row. In section 1, text gets one editor row, date types get two
     * rows (start and end), and choice types get one row per option, e.g. four options give four
     * rows. Any other type gives zero rows.
     */
    @Override
    public int getRowCountInSection(int section) {
        int count = 0;
        if (section == 0) {
            count = 1;
        } else if (section == 1) {
            if (answer.type.equals("text")) {
                count = 1;
            } else if (answer.isDateType()) {
                count = 2;
            } else if (answer.isChoiceType()) {
                count = answer.getChoiceOptions().size();
            }


        }

        return count;
    }

    @Override
    protected int getCellViewType(IndexPath indexPath) {
        // Section 0 keeps the default 0, which selects the title cell.
        int viewType = 0;
        if (indexPath.section == 1) {
            if (answer.type.equals("text")) {
                viewType = VIEW_TYPE_TEXT_DETAIL_CELL;
            } else if (answer.isChoiceType()) {
                viewType = VIEW_TYPE_CHOICE_DETAIL_CELL;
            } else if (answer.isDateType()) {
                viewType = VIEW_TYPE_DATE_DETAIL_CELL;
            }
        }
        return viewType;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent, int viewType) {
        // The header is themed once at creation, because the theme values do not depend on which
        // section it later shows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_detail_header, parent, false);
        PFAnswerDetailHeader cell = new PFAnswerDetailHeader(view);
        applyHeaderTheme(cell);
        return cell;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateCell(ViewGroup parent, int viewType) {
        // Each branch inflates its own layout and passes only the subviews that layout has to
        // applyCellTheme; nulls are skipped there.
        RecyclerView.ViewHolder cell;
        View view;

        switch (viewType) {
            case VIEW_TYPE_DATE_DETAIL_CELL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_answer_detail_date_cell, parent, false);
                cell = new PFAnswerDetailDateCell(view);
                // The date cell themes its inner contentView rather than itemView, which is the
                // same view that gets the tap listener in bindDateCell.
                applyCellTheme(((PFAnswerDetailDateCell) cell).contentView,
                        ((PFAnswerDetailDateCell) cell).txtTitle,
                        ((PFAnswerDetailDateCell) cell).txtSubtitle,
                        null,
                        ((PFAnswerDetailDateCell) cell).divider);
                break;
            case VIEW_TYPE_TEXT_DETAIL_CELL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_answer_detail_text_cell, parent, false);
                cell = new PFAnswerDetailTextCell(view);
                applyCellTheme(((PFAnswerDetailTextCell) cell).itemView,
                        null,
                        null,
                        ((PFAnswerDetailTextCell) cell).editText,
                        ((PFAnswerDetailTextCell) cell).divider);
                break;
            case VIEW_TYPE_CHOICE_DETAIL_CELL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_answer_detail_choice_cell, parent, false);
                cell = new PFAnswerDetailChoiceCell(view);
                applyCellTheme(((PFAnswerDetailChoiceCell) cell).itemView,
                        ((PFAnswerDetailChoiceCell) cell).txtTitle,
                        null,
                        null,
                        ((PFAnswerDetailChoiceCell) cell).divider);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_answer_detail_title_cell, parent, false);
                cell = new PFAnswerDetailTitleCell(view);
                applyCellTheme(((PFAnswerDetailTitleCell) cell).itemView,
                        ((PFAnswerDetailTitleCell) cell).txtTitle,
                        null,
                        null,
                        ((PFAnswerDetailTitleCell) cell).divider);
                break;
        }

        return cell;
    }

    /**
     * Each theme value is applied only when it is set (non-empty colour string, positive size,
     * non-null typeface), so the layout's own styling stays otherwise.
     */
    private void applyHeaderTheme(PFAnswerDetailHeader vh) {
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormSectionHeaderBGColor)) {
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormSectionHeaderBGColor));
        }
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormSectionHeaderTextColor)) {
            vh.txtTitle.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormSectionHeaderTextColor));
        }

        if (PFStaticUITheme.nativeFormSectionHeaderTextSize > 0) {
            vh.txtTitle.setTextSize(PFStaticUITheme.nativeFormSectionHeaderTextSize);
        }

        if (PFStaticUITheme.categoryTypeface != null) {
            vh.txtTitle.setTypeface(PFStaticUITheme.categoryTypeface);
        }
    }

    /**
     * Themes one cell. A theme hex colour wins over the resource default for title and edit text,
     * while the subtitle keeps its layout colour when no theme colour is set.
     */
    private void applyCellTheme(View itemView,
                                TextView txtTitle,
                                TextView txtSubtitle,
                                EditText editText,
                                View divider) {

        Context context = itemView.getContext();

        // Divider is used without a null check, so every layout passed here needs a view with the
        // divider id.
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellDividerColor)) {
            divider.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellDividerColor));
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellTitleColor)) {
            int textColor = MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellTitleColor);
            if (txtTitle != null) {
                txtTitle.setTextColor(textColor);
            }
            if (editText != null) {
                editText.setTextColor(textColor);
            }
        } else {
            if (txtTitle != null) {
                txtTitle.setTextColor(context.getResources().getColor(R.color.native_form_cell_title_color));
            }
            if (editText != null) {
                editText.setTextColor(context.getResources().getColor(R.color.native_form_cell_title_color));
            }
        }

        if (PFStaticUITheme.nativeFormCellTitleSize > 0) {
            if (txtTitle != null) {
                // TextView.setTextSize(float) reads the value as scaled pixels (sp).
                txtTitle.setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
            }
            if (editText != null) {
                editText.setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
            }
        }

        if (PFStaticUITheme.titleTypeface != null && txtTitle != null) {
            txtTitle.setTypeface(PFStaticUITheme.titleTypeface);
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellSubtitleColor)) {
            if (txtSubtitle != null) {
                txtSubtitle.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellSubtitleColor));
            }
        }

        if (PFStaticUITheme.nativeFormCellSubtitleSize > 0) {
            if (txtSubtitle != null) {
                txtSubtitle.setTextSize(PFStaticUITheme.nativeFormCellSubtitleSize);
            }
        }

        if (PFStaticUITheme.bodyTypeface != null && txtSubtitle != null) {
            txtSubtitle.setTypeface(PFStaticUITheme.bodyTypeface);
        }

        // Background colour comes from the theme string if set, otherwise from the
        // native_form_cell_bg resource.
        int cellBG;
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)) {
            cellBG = MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg);
        } else {
            cellBG = context.getResources().getColor(R.color.native_form_cell_bg);
        }

        // Builds a state list drawable so the cell shows a pressed colour; with no highlight theme
        // colour, the pressed colour is a darker version of the background.
        StateListDrawable cellBGDrawable = UIUtils.getTouchableDrawable(
                cellBG,
                !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellHighlightBg) ? MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellHighlightBg) : UIUtils.darkerColor(cellBG));

        itemView.setBackground(cellBGDrawable);
    }

    @Override
    protected void onBindSectionHeader(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
        PFAnswerDetailHeader cell = (PFAnswerDetailHeader) holder;

        // Fixed header labels; sections other than 0 and 1 leave the text unchanged.
        if (indexPath.section == 0) {
            cell.txtTitle.setText("Selected Question");
        } else if (indexPath.section == 1) {
            cell.txtTitle.setText("Answer");
        }
    }

    @Override
    protected void onBindCell(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
        if (indexPath.section == 0) {
            PFAnswerDetailTitleCell cell = (PFAnswerDetailTitleCell) holder;
            cell.txtTitle.setText(answer.questionTitle);
        } else if (indexPath.section == 1) {
            // Dispatches on the holder's class rather than viewType, so a section-1 title cell
            // shows the answer's display string rather than the question title.
            if (holder instanceof PFAnswerDetailTitleCell) {
                PFAnswerDetailTitleCell cell = (PFAnswerDetailTitleCell) holder;
                bindTitleCell(cell);
            } else if (holder instanceof PFAnswerDetailTextCell) {
                PFAnswerDetailTextCell cell = (PFAnswerDetailTextCell) holder;
                bindTextCell(cell);
            } else if (holder instanceof PFAnswerDetailChoiceCell) {
                PFAnswerDetailChoiceCell cell = (PFAnswerDetailChoiceCell) holder;
                bindChoiceCell(cell, indexPath);
            } else if (holder instanceof PFAnswerDetailDateCell) {
                PFAnswerDetailDateCell cell = (PFAnswerDetailDateCell) holder;
                bindDateCell(cell, indexPath);
            }
        }
    }

    private void bindTitleCell(PFAnswerDetailTitleCell cell) {
        cell.txtTitle.setText(answer.getAnswerStringForDisplay());
    }

    /**
     * Rebinds the text editor and writes every keystroke back into the working answer.
     */
    private void bindTextCell(PFAnswerDetailTextCell cell) {

        // The old watcher must come off before setText; otherwise setting the text on a recycled
        // holder would fire it and push the display string back through updateTextAnswer.
        if (cell.textWatcher != null) {
            cell.editText.removeTextChangedListener(cell.textWatcher);
        }
        cell.editText.setText(answer.getAnswerStringForDisplay());
        // Focus is requested on every bind.
        cell.editText.requestFocus();
        // Moves the cursor after the last character, e.g. text "abc" puts the cursor at 3; skipped
        // for empty text.
        if (!TextUtils.isEmpty(answer.getAnswerStringForDisplay())) {
            cell.editText.setSelection(cell.editText.getText().length());
        }
        // Kept on the holder so the next bind can remove it; it is added only after setText, so
        // the initial text does not count as an edit.
        cell.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                answer.updateTextAnswer(s.toString());
            }
        };
        cell.editText.addTextChangedListener(cell.textWatcher);
    }

    /**
     * The option is looked up by row at bind time, and the click listener is replaced on each bind
     * so it always captures the current option and row.
     */
    private void bindChoiceCell(PFAnswerDetailChoiceCell cell, IndexPath indexPath) {
        PFQuestionChoiceOption option = answer.getChoiceOptions().get(indexPath.row);
        cell.txtTitle.setText(option.title);
        cell.checkBox.setImageDrawable(cell.checkBox.getContext().getResources().getDrawable(option.isSelected ? R.drawable.file_selected : R.drawable.file_unselect));
        cell.itemView.setOnClickListener(v -> {
            ArrayList<PFQuestionChoiceOption> options = answer.getChoiceOptions();
            // Multi-choice flips only the tapped option, so redrawing that single row is enough.
            if (answer.isMultiChoice()) {
                option.isSelected = !option.isSelected;
                notifyItemChanged(indexPath);
            } else {
                // single choice: clear every option before selecting the tapped one
                for (PFQuestionChoiceOption o : options) {
                    o.isSelected = false;
                }
                option.isSelected = true;
                // The whole list is redrawn because the previously selected row has changed too.
                notifyDataSetChanged();
            }
            // Runs after the flags change so the answer's stored value is rebuilt from the current
            // selection.
            answer.updateChoiceAnswer();
        });
    }

    /**
     * Row 0 edits the start and row 1 the end. Labels say "Date" only in date mode and "Time" in
     * every other mode.
     */
    private void bindDateCell(PFAnswerDetailDateCell cell, IndexPath indexPath) {
        String startTitle = "Start Time";
        String endTitle = "End Time";
        String hintTitle = "Tap to set time";
        if (answer.isDateComponentDateMode()) {
            startTitle = "Start Date";
            endTitle = "End Date";
            hintTitle = "Tap to set date";
        }
        cell.txtTitle.setText(indexPath.row == 0 ? startTitle : endTitle);
        cell.txtSubtitle.setHint(hintTitle);
        if (indexPath.row == 0) {
            cell.txtSubtitle.setText(answer.getDateAnswerStartDateStr());
        } else {
            cell.txtSubtitle.setText(answer.getDateAnswerEndDateStr());
        }
        // Picks the picker by component mode, checking date-and-time first; if no mode matches,
        // the tap does nothing.
        cell.contentView.setOnClickListener(v -> {
            if (answer.isDateComponentDateAndTimeMode()) {
                showDateTimePicker(indexPath.row == 0);
            } else if (answer.isDateComponentDateMode()) {
                showDatePick(cell.itemView.getContext(), indexPath.row == 0);
            } else if (answer.isDateComponentTimeMode()) {
                showTimePicker(cell.itemView.getContext(), indexPath.row == 0);
            } else if (answer.isDateComponentStopwatchMode()) {
                showStopwatchPicker(indexPath.row == 0);
            }
        });
    }

    /**
     * Opens the slide date-time picker on the current start or end value.
     */
    private void showDateTimePicker(boolean isStart) {
        Date startDate = answer.getStartDate();
        Date endDate = answer.getEndDate();
        Date date = isStart ? startDate : endDate;

        // When editing the end, the current start is passed as the extra argument; when editing
        // the start it is null.
        UIUtils.showDateTimePicker(listener.getCompatActivity(), date, (isStart ? null : startDate), new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date newDate) {
                if (isStart) {
                    // endDate is captured when the picker opens. If the new start falls after it,
                    // both become the new start, e.g. end 10:00 and new start 11:00 give start
                    // 11:00 and end 11:00.
                    if (endDate != null && newDate.after(endDate)) {
                        answer.updateDateAnswer(newDate, newDate);
                    } else {
                        answer.updateDateAnswer(newDate, answer.getEndDate());
                    }
                } else {
                    // Start is read at callback time, so the end is stored next to whatever start
                    // the answer now holds.
                    answer.updateDateAnswer(answer.getStartDate(), newDate);
                }
                PFFilterAnswerDetailAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Date-only picker, opened on the stored date or today.
     */
    private void showDatePick(Context context, boolean isStart) {
        Calendar cal = getInitCalendarForAnswer(answer, isStart);
        Date startDate = answer.getStartDate();
        Date endDate = answer.getEndDate();

        UIUtils.showDatePicker(context, cal, (isStart ? null : startDate), (view, year, month, dayOfMonth) -> {
            if (isStart) {
                // A new Date begins at the current moment, so the time of day from now is kept and
                // only the calendar day changes.
                Date newStartDate = new Date();
                // Day is set to 1 before year and month, because Date rolls over invalid days. If
                // today is Jan 31 and Feb 10 is picked, setting month first gives Feb 31, which
                // rolls to early March, and setDate(10) then gives Mar 10; starting from the 1st
                // gives Feb 1 and then Feb 10.
                newStartDate.setDate(1);
                // Date.setYear counts years from 1900, so 2024 is stored as 124.
                newStartDate.setYear(year - 1900);
                newStartDate.setMonth(month);
                newStartDate.setDate(dayOfMonth);
                if (endDate != null && newStartDate.after(endDate)) {
                    answer.updateDateAnswer(newStartDate, newStartDate);
                } else {
                    answer.updateDateAnswer(newStartDate, answer.getEndDate());
                }
            } else {
                // Same day-first order as the start branch, for the same rollover reason.
                Date newEndDate = new Date();
                newEndDate.setDate(1);
                newEndDate.setYear(year - 1900);
                newEndDate.setMonth(month);
                newEndDate.setDate(dayOfMonth);
                answer.updateDateAnswer(answer.getStartDate(), newEndDate);
            }
            notifyDataSetChanged();
        });
    }

    /**
     * Time-only picker, opened on the stored time or now.
     */
    private void showTimePicker(Context context, boolean isStart) {
        Calendar cal = getInitCalendarForAnswer(answer, isStart);
        Date endDate = answer.getEndDate();
        UIUtils.showTimePicker(context, cal, (view, hourOfDay, minute) -> {
            if (isStart) {
                // Only hours and minutes come from the picker; the date, seconds and milliseconds
                // stay those of the current moment.
                Date newStartDate = new Date();
                newStartDate.setHours(hourOfDay);
                newStartDate.setMinutes(minute);
                // Same rule as the other pickers: a start later than the end moves the end up to
                // equal the start.
                if (endDate != null && newStartDate.after(endDate)) {
                    answer.updateDateAnswer(newStartDate, newStartDate);
                } else {
                    answer.updateDateAnswer(newStartDate, answer.getEndDate());
                }
            } else {
                Date newEndDate = new Date();
                newEndDate.setHours(hourOfDay);
                newEndDate.setMinutes(minute);
                answer.updateDateAnswer(answer.getStartDate(), newEndDate);
            }
            notifyDataSetChanged();
        });
    }

    /**
     * Stopwatch mode uses a picker with seconds and, unlike the date-time picker, passes no start
     * value when editing the end.
     */
    private void showStopwatchPicker(boolean isStart) {
        Date startDate = answer.getStartDate();
        Date endDate = answer.getEndDate();
        Date date = isStart ? startDate : endDate;
        UIUtils.showTimeWithSecondPicker(listener.getCompatActivity(), date, new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date newDate) {
                if (isStart) {
                    if (endDate != null && newDate.after(endDate)) {
                        answer.updateDateAnswer(newDate, newDate);
                    } else {
                        answer.updateDateAnswer(newDate, answer.getEndDate());
                    }
                } else {
                    answer.updateDateAnswer(answer.getStartDate(), newDate);
                }
                PFFilterAnswerDetailAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns a calendar set to the stored start or end, or to now when that value is null, so a
     * picker never opens on an empty value.
     */
    private Calendar getInitCalendarForAnswer(PFAnswer answer, boolean isStart) {
        Calendar cal = Calendar.getInstance();
        Date initDate;
        if (isStart) {
            initDate = answer.getStartDate();
        } else {
            initDate = answer.getEndDate();
        }
        if (initDate != null) {
            cal.setTime(initDate);
        } else {
            cal.setTime(new Date());
        }
        return cal;
    }

    /**
     * Checks the working answer by type and shows one short toast for the first problem found;
     * returns true when the type matches none of the branches.
     */
    public boolean isValidAnswer(Context context) {
        boolean isValid = true;
        String errorMsg = "";
        // Text is invalid only when the display string is null or empty; whitespace passes.
        if (answer.type.equals("text")) {
            String answerStr = answer.getAnswerStringForDisplay();
            if (TextUtils.isEmpty(answerStr)) {
                isValid = false;
                errorMsg = "Answer cannot be empty.";
            }
        } else if (answer.isChoiceType()) {
            // Choice answers need at least one selected value; a null list counts as no selection.
            ArrayList<String> answerAry = answer.getChoiceAnswerArray();
            if (answerAry == null || answerAry.isEmpty()) {
                isValid = false;
                errorMsg = "Please choose an answer.";
            }
        } else if (answer.isDateType()) {
            Date start = answer.getStartDate();
            Date end = answer.getEndDate();
            // Only date mode says "date"; date-and-time, time and stopwatch modes all say "time".
            String errorPrefix = "time";
            if (answer.isDateComponentDateMode()) {
                errorPrefix = "date";
            }
            // Start is checked before end, so with both missing the toast names only the start.
            if (start == null) {
                isValid = false;
                errorMsg = String.format(Locale.getDefault(), "Start %s cannot be empty.", errorPrefix);
            } else if (end == null) {
                isValid = false;
                errorMsg = String.format(Locale.getDefault(), "End %s cannot be empty.", errorPrefix);
            } else {
                // Date.after is strict, so equal start and end pass, e.g. 10:00 to 10:00 is valid.
                if (start.after(end)) {
                    isValid = false;
                    errorMsg = String.format(Locale.getDefault(), "Start %s must before end %s.", errorPrefix, errorPrefix);
                }
            }
        }
        if (!isValid) {
            SingleToast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    /**
     * Clears the working copy only; the answer originally passed in is not touched.
     */
    public void resetAnswer() {
        answer.clearAnswer();
        notifyDataSetChanged();
    }

    /**
     * Lets the host provide the activity that the slide-style pickers need.
     */
    public interface PFFilterAnswerDetailAdapterListener {
        AppCompatActivity getCompatActivity();
    }

    /**
     * Holds the header label that onBindSectionHeader fills.
     */
    private class PFAnswerDetailHeader extends RecyclerView.ViewHolder {
        private TextView txtTitle;

        private PFAnswerDetailHeader(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        }
    }

    /**
     * Used for the question title in section 0 and as the fallback view type.
     */
    private class PFAnswerDetailTitleCell extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private View divider;

        private PFAnswerDetailTitleCell(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Edit field for free-text answers.
     */
    private class PFAnswerDetailTextCell extends RecyclerView.ViewHolder {
        public EditText editText;
        private View divider;
        /**
         * The watcher currently attached to editText, or null before the first bind.
         */
        private TextWatcher textWatcher;

        private PFAnswerDetailTextCell(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.edit_text);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Choice row whose checkbox image shows selected or unselected per option.
     */
    private class PFAnswerDetailChoiceCell extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private ImageView checkBox;
        private View divider;

        private PFAnswerDetailChoiceCell(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            divider = itemView.findViewById(R.id.divider);
            checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Start or end row for date-type answers; contentView receives both the theme background and
     * the tap listener.
     */
    private class PFAnswerDetailDateCell extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        public TextView txtSubtitle;
        private View contentView, divider;

        private PFAnswerDetailDateCell(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content_view);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtSubtitle = (TextView) itemView.findViewById(R.id.txt_subtitle);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
