/*
 * Shows the answers of one filter option as a RecyclerView list, built on the multi-section base
 * adapter. The list has a header row with an And/Or switch, then one row per answer with its own
 * delete button, or a themed empty-state row. The caller sets the filter option and a listener,
 * and every click is passed to that listener; the adapter never edits the answers or the operator
 * itself. Colours, text sizes and typefaces come from the static PFStaticUITheme fields and are
 * applied once, when each view holder is created, and the layout defaults stay for any theme value
 * left unset.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.submission.Filter.PFAnswer;
import com.telvivo.sdk.android.model.submission.Filter.PFFilterOption;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.BaseAdapter.MultiSectionAdapter;

public class PFFilterQuestionOverviewListAdapter extends MultiSectionAdapter {

    /**
     * Callback for user actions; the adapter only reports them and changes no data itself, and
     * setFilterOption is the only refresh path shown here.
     */
    public interface PFFilterQuestionOverviewAdapterListener {
        void onAnswerClicked (PFAnswer answer);
        void onAnswerDeleted (PFAnswer answer);
        /**
         * Receives "And" or "Or", capitalised, as held in the header's checkItemTitle, even though
         * the stored operator is compared case-insensitively.
         */
        void onAnswerOperatorUpdated (String answerOperator);
    }

    /**
     * Source of every row; null means nothing has been set yet, and then no rows are counted.
     */
    private PFFilterOption filterOption;
    private PFFilterQuestionOverviewAdapterListener listener;

    /**
     * Replaces the data and asks the RecyclerView to rebind every row, header included.
     */
    public void setFilterOption(PFFilterOption filterOption) {
        this.filterOption = filterOption;
        notifyDataSetChanged();
    }

    /**
     * No refresh is needed here because the click lambdas read this field when clicked, not when
     * bound, so a listener set later still gets events.
     */
    public void setListener(PFFilterQuestionOverviewAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean shouldRenderCells() {
        // True once a filter option is set, even when it has no answers.
        return filterOption != null;
    }

    @Override
    protected boolean isDataEmpty() {
        // Empty when there is no option, no answer list, or an answer list of size zero.
        return (filterOption == null || filterOption.getAnswers() == null || filterOption.getAnswers().isEmpty());
    }

    @Override
    public int getRowCountInSection(int section) {
        // One row per answer, so three answers give rows 0 to 2, which onBindCell uses as list
        // indexes; a null option or list gives zero rows.
        return (filterOption != null && filterOption.getAnswers() != null) ?
                filterOption.getAnswers().size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateEmptyPlaceholder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_question_overview_empty, parent, false);

        PFEmptyQuestionOverviewCell cell = new PFEmptyQuestionOverviewCell(view);
        // The theme is applied at creation rather than at bind time, so it runs once per holder
        // and a recycled holder keeps the theme that was in force when it was made.
        applyEmptyCellTheme(cell);
        return cell;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_question_overivew_header, parent, false);

        PFQuestionOverviewHeader cell = new PFQuestionOverviewHeader(view);
        applyHeaderTheme(cell);
        return cell;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateCell(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_question_overview, parent, false);

        PFQuestionOverviewCell cell = new PFQuestionOverviewCell(view);
        applyCellTheme(cell);
        return cell;
    }

    /**
     * Placeholder row holding only a title.
     */
    private class PFEmptyQuestionOverviewCell extends RecyclerView.ViewHolder {

        private TextView txtTitle;

        private PFEmptyQuestionOverviewCell(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        }

    }

    /**
     * Each theme value is applied only when it is set: a non-empty colour string, a positive size
     * or a non-null typeface; otherwise the layout's own value stays.
     */
    private void applyEmptyCellTheme (PFEmptyQuestionOverviewCell vh) {
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)) {
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg));
        }
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellTitleColor)) {
            vh.txtTitle.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellTitleColor));
        }
        if (PFStaticUITheme.nativeFormCellTitleSize > 0) {
            vh.txtTitle.setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
        }
        if (PFStaticUITheme.titleTypeface != null) {
            vh.txtTitle.setTypeface(PFStaticUITheme.titleTypeface);
        }
    }

    /**
     * Header row with the And/Or choice; checkItemTitle mirrors whichever check image is currently
     * shown as selected.
     */
    private class PFQuestionOverviewHeader extends RecyclerView.ViewHolder {

        private TextView txtTitle, txtOr, txtAnd;
        private View checkboxOr, checkboxAnd;
        private ImageView ivCheckOr, ivCheckAnd;
        private View divider;

        private String checkItemTitle;

        private PFQuestionOverviewHeader(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtOr = (TextView) itemView.findViewById(R.id.txt_or);
            txtAnd = (TextView) itemView.findViewById(R.id.txt_and);
            checkboxOr = itemView.findViewById(R.id.check_box_or);
            checkboxAnd = itemView.findViewById(R.id.check_box_and);
            ivCheckOr = (ImageView) itemView.findViewById(R.id.iv_check_box_or);
            ivCheckAnd = (ImageView) itemView.findViewById(R.id.iv_check_box_and);
            divider = itemView.findViewById(R.id.divider);

            // Starts as "And" until onBindSectionHeader calls checkAnd or checkOr.
            checkItemTitle = "And";
        }

        /**
         * Sets the title and swaps both images, so exactly one of the two boxes shows the selected
         * drawable.
         */
        private void checkOr() {
            checkItemTitle = "Or";
            ivCheckOr.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.file_selected));
            ivCheckAnd.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.file_unselect));
        }

        private void checkAnd() {
            checkItemTitle = "And";
            ivCheckOr.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.file_unselect));
            ivCheckAnd.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.file_selected));
        }
    }

    /**
     * One header text colour, size and typeface are shared by the title and both operator labels.
     */
    private void applyHeaderTheme (PFQuestionOverviewHeader vh) {
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormSectionHeaderBGColor)) {
            vh.itemView
                    .setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormSectionHeaderBGColor));
        }
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormSectionHeaderTextColor)) {
            vh.txtTitle
                    .setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormSectionHeaderTextColor));
            vh.txtOr
                    .setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormSectionHeaderTextColor));
            vh.txtAnd
                    .setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormSectionHeaderTextColor));
        }
        if (PFStaticUITheme.nativeFormSectionHeaderTextSize > 0) {
            vh.txtTitle
                    .setTextSize(PFStaticUITheme.nativeFormSectionHeaderTextSize);
            vh.txtOr
                    .setTextSize(PFStaticUITheme.nativeFormSectionHeaderTextSize);
            vh.txtAnd
                    .setTextSize(PFStaticUITheme.nativeFormSectionHeaderTextSize);
        }
        if (PFStaticUITheme.categoryTypeface != null) {
            vh.txtTitle.setTypeface(PFStaticUITheme.categoryTypeface);
            vh.txtOr.setTypeface(PFStaticUITheme.categoryTypeface);
            vh.txtAnd.setTypeface(PFStaticUITheme.categoryTypeface);
        }
    }

    /**
     * Answer row: the title shows the question, the subtitle the answer text, contentView is the
     * clickable area and btnDelete a separate click target.
     */
    private class PFQuestionOverviewCell extends RecyclerView.ViewHolder {

        private TextView txtTitle, txtSubtitle;
        private View btnDelete;
        private View contentView;
        private View divider;

        private PFQuestionOverviewCell(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtSubtitle = (TextView) itemView.findViewById(R.id.txt_subtitle);
            btnDelete = itemView.findViewById(R.id.btn_delete);
            contentView = itemView.findViewById(R.id.content_view);
            divider = itemView.findViewById(R.id.divider);
        }

    }

    /**
     * Unlike the empty cell, the background goes on contentView as a touch-state drawable, not on
     * itemView.
     */
    private void applyCellTheme (PFQuestionOverviewCell cell) {
        Context context = cell.itemView.getContext();

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellDividerColor)) {
            cell.divider
                    .setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellDividerColor));
        }
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellTitleColor)) {
            cell.txtTitle
                    .setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellTitleColor));
        }
        if (PFStaticUITheme.nativeFormCellTitleSize > 0) {
            cell.txtTitle
                    .setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
        }
        if (PFStaticUITheme.titleTypeface != null) {
            cell.txtTitle.setTypeface(PFStaticUITheme.titleTypeface);
        }
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellSubtitleColor)) {
            cell.txtSubtitle
                    .setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellSubtitleColor));
        }
        if (PFStaticUITheme.nativeFormCellSubtitleSize > 0) {
            cell.txtSubtitle
                    .setTextSize(PFStaticUITheme.nativeFormCellSubtitleSize);
        }
        if (PFStaticUITheme.bodyTypeface != null) {
            cell.txtSubtitle.setTypeface(PFStaticUITheme.bodyTypeface);
        }

        // Theme colour when it is set, otherwise the native_form_cell_bg colour resource.
        int cellBG = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)
                ? MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg)
                : context.getResources().getColor(R.color.native_form_cell_bg);

        // The pressed colour is the theme highlight when it is set, otherwise UIUtils.darkerColor
        // applied to cellBG.
        StateListDrawable cellBGDrawable = UIUtils.getTouchableDrawable(cellBG,
                !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellHighlightBg) ?
                        MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellHighlightBg) :
                        UIUtils.darkerColor(cellBG));

        cell.contentView.setBackground(cellBGDrawable);
    }

    @Override
    protected void onBindSectionHeader(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
        PFQuestionOverviewHeader cell = (PFQuestionOverviewHeader) holder;
        // The header is shown only with at least two answers, because the operator joins answers;
        // with zero or one answer its height is set to 0.
        showHeader(cell, (filterOption.getAnswers() != null && filterOption.getAnswers().size() > 1));

        // Compared lower-cased, so "AND" or "And" select And; any other value selects Or.
        if (filterOption.answerOperator.toLowerCase().equals("and"))
            cell.checkAnd();
        else
            cell.checkOr();

        // Listeners are set again on every bind because holders are recycled; a click updates the
        // images at once and reports the new title.
        cell.checkboxOr.setOnClickListener(v -> {
            cell.checkOr();
            if (listener != null)
                listener.onAnswerOperatorUpdated(cell.checkItemTitle);
        });

        cell.checkboxAnd.setOnClickListener(v -> {
            cell.checkAnd();
            if (listener != null)
                listener.onAnswerOperatorUpdated(cell.checkItemTitle);
        });
    }

    private void showHeader (PFQuestionOverviewHeader cell, boolean isShow) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) cell.itemView.getLayoutParams();
        // Edits the existing layout params in place; the height becomes the
        // filter_question_overview_cell_height dimension in pixels, or 0.
        lp.height = isShow ? (int) cell.itemView.getContext().getResources().getDimension(R.dimen.filter_question_overview_cell_height) : 0;
    }

    @Override
    protected void onBindCell(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
        // Casting assumes the base adapter passes the holder made by onCreateCell for cell rows.
        PFQuestionOverviewCell cell = (PFQuestionOverviewCell) holder;

        // Row index maps directly onto the answer list.
        PFAnswer answer = filterOption.getAnswers().get(indexPath.row);

        cell.txtTitle.setText(answer.questionTitle);
        cell.txtSubtitle.setText(answer.getAnswerStringForDisplay());

        // The lambdas capture this bind's answer, so a recycled holder reports the answer from its
        // latest bind.
        cell.contentView.setOnClickListener(v -> {
            if (listener != null)
                listener.onAnswerClicked(answer);
        });

        // Delete only reports the answer; this adapter does not remove the row itself.
        cell.btnDelete.setOnClickListener(v -> {
            if (listener != null)
                listener.onAnswerDeleted(answer);
        });
    }
}
