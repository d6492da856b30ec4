/*
 * Feeds a sectioned RecyclerView list of form questions for building a filter. Each
 * PFWrappedFormQuestion becomes a section whose header shows its title, with one row per question.
 * The MultiSectionAdapter base asks for counts, holders and bindings, including an empty
 * placeholder. Rows whose question already has an answer in the filter option are greyed out and
 * not clickable; the rest take the static theme and report taps to the listener. Questions arrive
 * through setQuestions, which refreshes the whole list.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.question.PFQuestion;
import com.telvivo.sdk.android.model.question.PFWrappedFormQuestion;
import com.telvivo.sdk.android.model.submission.Filter.PFAnswer;
import com.telvivo.sdk.android.model.submission.Filter.PFFilterOption;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.BaseAdapter.MultiSectionAdapter;

import java.util.ArrayList;

public class PFFilterQuestionListAdapter extends MultiSectionAdapter {

    private PFFilterQuestionListAdapterListener   listener;
    /**
     * Its answers list decides which questions count as already added; it is read at every bind,
     * so changes to it show once rows are bound again.
     */
    private PFFilterOption                        filterOption;
    private ArrayList<PFWrappedFormQuestion>      wrappedQuestions;

    public PFFilterQuestionListAdapter(PFFilterOption filterOption) {
        this.filterOption = filterOption;
    }

    public void setQuestions(ArrayList<PFWrappedFormQuestion> wrappedQuestions) {
        this.wrappedQuestions = wrappedQuestions;
        notifyDataSetChanged();
    }

    public void setListener(PFFilterQuestionListAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean shouldRenderCells() {
        // False only before setQuestions supplies a list; isDataEmpty is also true for an empty
        // list, so the two differ just when a non-null list has no sections.
        return wrappedQuestions != null;
    }

    @Override
    protected boolean isDataEmpty() {
        return wrappedQuestions == null || wrappedQuestions.isEmpty();
    }

    @Override
    public int getSectionCount() {
        return wrappedQuestions == null ? 0 : wrappedQuestions.size();
    }

    @Override
    public int getRowCountInSection(int section) {
        // A null section entry, or a section without a question list, gives zero rows instead of
        // failing.
        PFWrappedFormQuestion wrappedFormQuestion = wrappedQuestions.get(section);
        return (wrappedFormQuestion == null || wrappedFormQuestion.questions == null) ? 0 : wrappedFormQuestion.questions.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateEmptyPlaceholder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_question_empty_cell, parent, false);
        PFEmptyQuestionCell cell = new PFEmptyQuestionCell(view);

        applyEmptyCellTheme(cell);

        return cell;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_question_header, parent, false);
        PFQuestionHeader cell = new PFQuestionHeader(view);

        applyHeaderTheme(cell);

        return cell;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateCell(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_question_cell, parent, false);
        PFQuestionCell cell = new PFQuestionCell(view);

        applyCellTheme(cell);

        return cell;
    }

    /**
     * Here and in applyHeaderTheme each theme value is applied only when set (a non-empty colour,
     * a positive size, a non-null typeface), so unset values keep the layout's styling.
     */
    private void applyEmptyCellTheme(PFEmptyQuestionCell vh) {
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)) {
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg));
        }

        if (PFStaticUITheme.nativeFormCellTitleSize > 0) {
            vh.txtTitle.setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellTitleColor)) {
            vh.txtTitle.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellTitleColor));
        }

        if (PFStaticUITheme.titleTypeface != null) {
            vh.txtTitle.setTypeface(PFStaticUITheme.titleTypeface);
        }
    }

    private void applyHeaderTheme(PFQuestionHeader vh) {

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
     * Unlike the empty-cell and header themes, the title colour and background fall back to
     * resource colours. The fallbacks matter because onBindCell calls this again to restore a
     * holder last used for a greyed row.
     */
    private void applyCellTheme(PFQuestionCell cell) {
        Context context = cell.itemView.getContext();
        // Theme for the cell
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellDividerColor)) {
            cell.divider.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellDividerColor));
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellTitleColor)) {
            cell.txtTitle.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellTitleColor));
        } else {
            cell.txtTitle.setTextColor(cell.txtTitle.getContext().getResources().getColor(R.color.native_form_cell_title_color));
        }

        if (PFStaticUITheme.nativeFormCellTitleSize > 0) {
            cell.txtTitle.setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
        }

        if (PFStaticUITheme.titleTypeface != null) {
            cell.txtTitle.setTypeface(PFStaticUITheme.titleTypeface);
        }

        int cellBG;
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)) {
            cellBG = MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg);
        } else {
            cellBG = context.getResources().getColor(R.color.native_form_cell_bg);
        }

        // The background is a StateListDrawable built from the cell colour and a highlight colour:
        // the theme's highlight when set, otherwise UIUtils.darkerColor of the cell colour.
        StateListDrawable cellBGDrawable = UIUtils.getTouchableDrawable(cellBG, !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellHighlightBg)
                ? MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellHighlightBg) : UIUtils.darkerColor(cellBG));
        cell.itemView.setBackground(cellBGDrawable);
    }

    @Override
    protected void onBindSectionHeader(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
        PFQuestionHeader cell = (PFQuestionHeader) holder;
        cell.txtTitle.setText(wrappedQuestions.get(indexPath.section).title);
    }

    @Override
    protected void onBindCell(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
        PFQuestionCell cell = (PFQuestionCell) holder;
        PFWrappedFormQuestion wrappedFormQuestion = wrappedQuestions.get(indexPath.section);
        final PFQuestion question = wrappedFormQuestion.questions.get(indexPath.row);

        cell.txtTitle.setText(question.title);

        // Holders are recycled, so both branches set the click listener, title colour and
        // background on every bind; skipping any of them would let a row keep the look or tap
        // handler of the question it showed before.
        if (isQuestionAlreadyBeenAdded(question)) {
            cell.itemView.setOnClickListener(null);
            cell.txtTitle.setTextColor(cell.txtTitle.getContext().getResources().getColor(R.color.grey_light));
            cell.itemView.setBackground(null);
            // Same cell colour choice as applyCellTheme, but as a flat colour instead of the state
            // drawable.
            int bgColor = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg) ? MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg)
                    : cell.txtTitle.getContext().getResources().getColor(R.color.native_form_cell_bg);
            cell.itemView.setBackgroundColor(bgColor);
        } else {
            applyCellTheme(cell);
            // The lambda captures the question bound in this call; the next bind of this holder
            // replaces the listener.
            cell.itemView.setOnClickListener(v -> {
                if (listener != null)
                    listener.onQuestionClicked(question);
            });
        }
    }

    private boolean isQuestionAlreadyBeenAdded(PFQuestion question) {
        // Matches when any answer's questionId equals the question's ID in string form, so a
        // question with ID 42 matches an answer whose questionId is "42". A null answers list
        // means nothing has been added. The loop continues after a match, but the result is
        // unchanged.
        boolean hasAdded = false;
        if (filterOption.getAnswers() != null) {
            for (PFAnswer answer : filterOption.getAnswers()) {
                if (answer.questionId.equals("" + question.questionId)) {
                    hasAdded = true;
                }
            }
        }
        return hasAdded;
    }

    /**
     * Each holder finds its views once at creation, so binding and theming need no further
     * lookups.
     */
    private class PFEmptyQuestionCell extends RecyclerView.ViewHolder {

        private TextView txtTitle;

        private PFEmptyQuestionCell(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        }
    }

    private class PFQuestionHeader extends RecyclerView.ViewHolder {

        private TextView txtTitle;

        private PFQuestionHeader(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        }
    }

    private class PFQuestionCell extends RecyclerView.ViewHolder {

        private TextView txtTitle;
        private View     divider;

        private PFQuestionCell(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            divider  = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Implemented by the host of the list; only rows for questions not yet added call it.
     */
    public interface PFFilterQuestionListAdapterListener {
        void onQuestionClicked(PFQuestion question);
    }

}
