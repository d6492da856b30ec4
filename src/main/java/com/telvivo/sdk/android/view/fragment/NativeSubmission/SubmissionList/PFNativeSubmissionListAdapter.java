/*
 * Feeds a RecyclerView with a single section: a header naming the form, then one cell per
 * submission, or one placeholder row when the list is empty. Binding a cell builds its column rows
 * and picks a full or a partial action menu by the cell's estimated height. It also wires every
 * clickable view back to this adapter's onClick through row-index tags. Selection mode, entered by
 * long press or setSelectionMode, keeps each submission's selected flag and the
 * selectedSubmissions list in step. Taps, edits, deletes, PDF and more-option requests go to the
 * registered listener, and colors, sizes and typefaces come from statically imported theme fields,
 * each applied only when set.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmission;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionForm;
import com.telvivo.sdk.android.model.submission.column.PFSubmissionColumn;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.BaseAdapter.MultiSectionAdapter;
import com.telvivo.sdk.android.view.uiListener.JCLongPressListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import static com.telvivo.sdk.android.model.maintenance.PFStaticUITheme.*;

public class PFNativeSubmissionListAdapter extends MultiSectionAdapter implements View.OnClickListener {

    /**
     * Rows of section 0 in display order; null before setSubmissions is called and after the last
     * row is deleted, which differs from an empty list (see getRowCountInSection).
     */
    private ArrayList<PFSubmission> submissions;
    private boolean isSelectionMode = false;
    /**
     * Whether the last selectAll call selected everything; reset to false whenever selection mode
     * is entered, so the next selectAll selects rather than clears.
     */
    private boolean isSelectedAll = false;
    private PFNativeSubmissionListAdapterListener listener;
    private PFSubmissionForm form;
    /**
     * Submissions the listener acts on; kept in step with each submission's own selected flag, and
     * also reused by the more buttons to hold a single submission.
     */
    private ArrayList<PFSubmission> selectedSubmissions;

    private PFFileService pfFileService;


    public PFNativeSubmissionListAdapter(PFSubmissionForm form, PFFileService pfFileService){
        this.form = form;
        this.pfFileService = pfFileService;
        selectedSubmissions = new ArrayList<>();
    }

    /**
     * Copies the given entries into this adapter's own list, so later changes to the caller's list
     * do not reach the rows, then redraws everything.
     */
    public void setSubmissions(ArrayList<PFSubmission> submissions){
        if(this.submissions == null)
            this.submissions = new ArrayList<>();
        else
            this.submissions.clear();
        this.submissions.addAll(submissions);
        notifyDataSetChanged();
    }
    public void setListener(PFNativeSubmissionListAdapterListener listener){
        this.listener = listener;
    }

    public boolean isSelectionMode() {
        return isSelectionMode;
    }

    public ArrayList<PFSubmission> getSelectedSubmissions(){
        return  selectedSubmissions;
    }

    /**
     * Replaces the list reference outright, so the caller and this adapter share the same list
     * after the call.
     */
    public void setSelectedSubmissions(ArrayList<PFSubmission> selectedSubmissions) {
        this.selectedSubmissions = selectedSubmissions;
    }

    @Override
    protected boolean shouldRenderCells() {
        // Cells are rendered once any list has been set, even an empty one.
        return  submissions != null;
    }

    @Override
    protected boolean isDataEmpty(){
        return submissions == null || submissions.isEmpty();
    }

    @Override
    public int getRowCountInSection(int section){
        // Null gives 0 rows, an empty list gives 1 row for the empty placeholder, otherwise one
        // row per submission; for example 7 submissions give 7 rows.
        return submissions == null ? 0 : submissions.size() == 0 ? 1 : submissions.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submission_list_header, parent, false);
        SubmissionListHeader header = new SubmissionListHeader(view);
        // Theme is applied once at creation because the header look does not depend on the bound
        // data.
        applyHeaderTheme(header);
        return header;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateEmptyPlaceholder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submission_list_empty_cell, parent, false);
        SubmissionListEmptyCell cell = new SubmissionListEmptyCell(view);
        applyEmptyCellTheme(cell);
        return cell;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateCell(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submission_list_cell, parent, false);
        // Cell theming is left to onBindCell, since it depends on each submission's unread state.
        return new SubmissionListCell(view);
    }

    @Override
    protected void onBindSectionHeader(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType){
        SubmissionListHeader cell = (SubmissionListHeader) holder;
        cell.txtTitle.setText(form.name);
        // The inbox pseudo-form shows a fixed inbox icon; real forms show their own icon.
        boolean isInbox = form.id.equals("inbox");
        if(isInbox){
            cell.ivInbox.setVisibility(View.VISIBLE);
            cell.ivForm.setVisibility(View.GONE);
        }else {
            cell.ivInbox.setVisibility(View.GONE);
            cell.ivForm.setVisibility(View.VISIBLE);
            // A locally stored icon path wins over the remote iconURL; when both are empty no
            // image is loaded.
            String formIcon = pfFileService.getFormIconPath(form.id);
            if (!TextUtils.isEmpty(formIcon)) {
                Picasso.with(cell.ivForm.getContext()).load(formIcon).fit().into(cell.ivForm);
            }else if(!TextUtils.isEmpty(form.iconURL)){
                Picasso.with(cell.ivForm.getContext()).load(form.iconURL).fit().into(cell.ivForm);
            }
        }
    }

    @Override
    protected void onBindCell(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType){
        SubmissionListCell cell = (SubmissionListCell) holder;
        // Rows map one-to-one to submissions in section 0, so indexPath.row indexes the list
        // directly.
        PFSubmission submission = submissions.get(indexPath.row);
        applyCellTheme(cell, submission);
        // addColumns rebuilds the column rows and returns the estimated cell height in pixels,
        // which decides the menu type below.
        int estimatedHeight = addColumns(cell.itemView.getContext(), cell, submission);


        // The full menu needs both room and permission: a cell shorter than
        // submission_list_menu_size, or a submission without permission, gets the partial menu
        // instead.
        if(estimatedHeight >= cell.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.submission_list_menu_size) && submission.isPermitted){
            cell.bottomFullMenu.setVisibility(View.VISIBLE);
            cell.bottomPartialMenu.setVisibility(View.GONE);
        } else {
            cell.bottomPartialMenu.setVisibility(View.VISIBLE);
            cell.bottomFullMenu.setVisibility(View.GONE);

            // In the partial menu exactly one of Edit and PDF shows: Edit for permitted
            // submissions, PDF otherwise.
            cell.btnPartialMenuEdit.setVisibility(submission.isPermitted ? View.VISIBLE : View.GONE);
            cell.btnPartialMenuPDF.setVisibility(submission.isPermitted ? View.GONE : View.VISIBLE);
        }
        cell.unreadIndicator.setVisibility(submission.isUnread ? View.VISIBLE : View.GONE);
        // Raised so the unread marker draws above its sibling views in the cell.
        cell.unreadIndicator.bringToFront();
        // The checkbox panel appears only in selection mode; setSelect then shows the submission's
        // current selected state.
        cell.rightPnl.setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
        cell.setSelect(submission.isSelected());


        // Taps on the panel or the checkbox are forwarded to contentView so they go through the
        // same selection toggle in onClick.
        cell.rightPnl.setOnClickListener(v -> cell.contentView.performClick());
        cell.checkBox.setOnClickListener(v -> cell.contentView.performClick());


        // Tags carry the row index that onClick reads back; they are reset on each bind because
        // recycled holders move between rows.
        cell.contentView.setTag(indexPath.row);
        cell.btnFullMenuEdit.setTag(indexPath.row);
        cell.btnFullMenuDelete.setTag(indexPath.row);
        cell.btnFullMenuPDF.setTag(indexPath.row);
        cell.btnFullMenuMore.setTag(indexPath.row);
        cell.btnPartialMenuEdit.setTag(indexPath.row);
        cell.btnPartialMenuPDF.setTag(indexPath.row);
        cell.btnPartialMenuMore.setTag(indexPath.row);


        // All buttons share this adapter as click listener, and onClick tells them apart by view
        // id.
        cell.contentView.setOnClickListener(this);
        cell.btnFullMenuEdit.setOnClickListener(this);
        cell.btnFullMenuDelete.setOnClickListener(this);
        cell.btnFullMenuPDF.setOnClickListener(this);
        cell.btnFullMenuMore.setOnClickListener(this);

        cell.btnPartialMenuEdit.setOnClickListener(this);
        cell.btnPartialMenuPDF.setOnClickListener(this);
        cell.btnPartialMenuMore.setOnClickListener(this);

        // long press on a cell starts selection mode with that submission selected
        cell.contentView.setOnTouchListener(new JCLongPressListener() {
            @Override
            public void onLongPress(){
                cell.setSelect(true);
                // Long press marks the checkbox right away; activeSelectMode does nothing further
                // if selection mode is already on.
                activeSelectMode(submission);
            }
        });

        // Asks for more data when one of the last five rows is bound; with 20 submissions, binding
        // any of rows 15 to 19 triggers it, and it can fire again each time those rows rebind.
        if(listener != null && indexPath.row >= submissions.size() - 5){
            listener.onReachListBottom();
        }
    }


    /**
     * Starts at 45dp for the fixed part of the cell and adds 20dp per shown column plus 20dp more
     * when that column shows a subtitle; for example a submitter column and a progress column give
     * 45 + 40 + 20 = 105dp, converted to pixels.
     */
    private int addColumns(Context context, SubmissionListCell cell, PFSubmission submission){
        int estimatedHeight = UIUtils.dip2px(context, 45);
        // Column views are rebuilt from scratch on each bind since the holder may still hold a
        // previous submission's columns.
        cell.columnView.removeAllViews();
        for(PFSubmissionColumn column : submission.wrappedColumns){
            int columnHeight = 0;
            // Columns without values are skipped and add no height.
            if(column.values == null || column.values.size() <= 0)
                continue;

            LayoutInflater inflater = LayoutInflater.from(context);
            RelativeLayout baseView = (RelativeLayout) inflater.inflate(R.layout.view_column_view, null, false);
            ImageView ivIcon = (ImageView) baseView.findViewById(R.id.iv_icon);
            TextView txtTitle = (TextView) baseView.findViewById(R.id.txt_title);
            TextView txtSubtitle = (TextView) baseView.findViewById(R.id.txt_subtitle);

            // The icon is tinted with the title color when the theme sets one.
            Drawable drawable = context.getResources().getDrawable(getImageResForColumn(column));
            if(!TextUtils.isEmpty(nativeFormCellTitleColor))
                drawable.setColorFilter(MCUtils.hexToIntColor(nativeFormCellTitleColor), PorterDuff.Mode.SRC_IN);
            ivIcon.setImageDrawable(drawable);

            // Non-question columns show their first value as the title; question columns show the
            // question name as title and the answer as subtitle.
            if(!column.type.equals("question"))
                txtTitle.setText(column.getValueStringForIndex(0));
            else
                txtTitle.setText(column.name);

            columnHeight += UIUtils.dip2px(context, 20);

            if(!TextUtils.isEmpty(nativeFormCellTitleColor))
                txtTitle.setTextColor(MCUtils.hexToIntColor(nativeFormCellTitleColor));
            if(nativeFormCellTitleSize > 0)
                txtTitle.setTextSize(nativeFormCellTitleSize);
            if(titleTypeface != null)
                txtTitle.setTypeface(titleTypeface);

            // Submitter and editor columns show their second value on a subtitle line, adding
            // another 20dp.
            if(column.type.equals("submitter") || column.type.equals("editor")){
                txtSubtitle.setVisibility(View.VISIBLE);
                txtSubtitle.setText(column.getValueStringForIndex(1));
                columnHeight += UIUtils.dip2px(context, 20);
            }else if(column.type.equals("question")){
                // A question with an empty answer gets an empty title, so the check below drops
                // the whole column.
                if(TextUtils.isEmpty(column.getValueStringForIndex(0)))
                    txtTitle.setText("");
                txtSubtitle.setVisibility(View.VISIBLE);
                txtSubtitle.setText(column.getValueStringForIndex(0));
                columnHeight += UIUtils.dip2px(context, 20);
            }

            if(!TextUtils.isEmpty(nativeFormCellSubtitleColor))
                txtSubtitle.setTextColor(MCUtils.hexToIntColor(nativeFormCellSubtitleColor));
            if(nativeFormCellSubtitleSize > 0)
                txtSubtitle.setTextSize(nativeFormCellSubtitleSize);
            if(bodyTypeface != null)
                txtSubtitle.setTypeface(bodyTypeface);

            // Only columns with a non-empty title are added and counted in the height; the rest
            // are discarded.
            if(!TextUtils.isEmpty(txtTitle.getText().toString())) {
                cell.columnView.addView(baseView);
                estimatedHeight += columnHeight;
            }
        }
        return estimatedHeight;
    }

    private int getImageResForColumn(PFSubmissionColumn column){
        // Unknown column types fall back to the questions icon, as do question and formtitle.
        int res = R.drawable.questions;
        if(column.type.equals("submitter")){
            res = R.drawable.submitttor;
        }else if(column.type.equals("progress")){
            res = R.drawable.progress;
        }else if(column.type.equals("editor")){
            res = R.drawable.edited_by;
        }else if(column.type.equals("question")){
            res = R.drawable.questions;
        }else if(column.type.equals("notify")){
            res = R.drawable.notify;
        }else if(column.type.equals("formtitle")) {
            res = R.drawable.questions;
        }
        return res;
    }

    /**
     * Each theme value is applied only when set; otherwise the layout defaults stay.
     */
    private void applyEmptyCellTheme(SubmissionListEmptyCell vh){
        if(!TextUtils.isEmpty(nativeFormCellBg)) {
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(nativeFormCellBg));
        }
        if(nativeFormCellTitleSize > 0){
            vh.txtTitle.setTextSize(nativeFormCellTitleSize);
        }
        if(nativeFormCellSubtitleSize > 0){
            vh.txtSubtitle.setTextSize(nativeFormCellSubtitleSize);
        }
        if(titleTypeface != null){
            vh.txtTitle.setTypeface(titleTypeface);
        }
    }

    private void applyHeaderTheme(SubmissionListHeader vh){
        // Same rule as for cells; the header background color is also reused for menu buttons in
        // applyCellTheme.
        if(!TextUtils.isEmpty(nativeFormSectionHeaderBGColor)) {
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(nativeFormSectionHeaderBGColor));
        }
        if(!TextUtils.isEmpty(nativeFormSectionHeaderTextColor)) {
            vh.txtTitle.setTextColor(MCUtils.hexToIntColor(nativeFormSectionHeaderTextColor));
        }
        if(nativeFormSectionHeaderTextSize > 0){
            vh.txtTitle.setTextSize(nativeFormSectionHeaderTextSize);
        }
        if(categoryTypeface != null){
            vh.txtTitle.setTypeface(categoryTypeface);
        }
    }

    private void applyCellTheme(SubmissionListCell cell, PFSubmission submission){
        Context context = cell.itemView.getContext();
        int cellBG;

        if(!TextUtils.isEmpty(nativeFormCellDividerColor)) {
            cell.divider.setBackgroundColor(MCUtils.hexToIntColor(nativeFormCellDividerColor));
        }

        if(!TextUtils.isEmpty(nativeFormCellBg)) {
            cellBG = MCUtils.hexToIntColor(nativeFormCellBg);
        }else
            cellBG = context.getResources().getColor(R.color.submission_list_item_background);
        // Unread submissions get their background scaled by 0.95 so they stand apart from read
        // ones.
        if(submission.isUnread)
            cellBG = UIUtils.scaleColor(cellBG, 0.95f);

        // The pressed state uses the theme highlight color when set, else a darker shade of the
        // cell background.
        StateListDrawable cellBGDrawable = UIUtils.getTouchableDrawable(cellBG, !TextUtils.isEmpty(nativeFormCellHighlightBg) ? MCUtils.hexToIntColor(nativeFormCellHighlightBg) : UIUtils.darkerColor(cellBG));
        cell.contentView.setBackground(cellBGDrawable);

        // The menu area and the item background use a 0.98-scaled cell color, with a darker shade
        // when pressed.
        int menuBg = UIUtils.scaleColor(cellBG, 0.98f);
        int menuHighlightBg = UIUtils.darkerColor(menuBg);
        StateListDrawable menuBGDrawable = UIUtils.getTouchableDrawable(menuBg, menuHighlightBg);

        cell.bottomFullMenu.setBackground(menuBGDrawable);
        cell.bottomPartialMenu.setBackground(menuBGDrawable);
        cell.itemView.setBackgroundColor(menuBg);

        // PDF and More buttons get rounded, touchable backgrounds in the section header color only
        // when that color is set; Edit and Delete keep their layout backgrounds.
        if(!TextUtils.isEmpty(nativeFormSectionHeaderBGColor)) {
            int btnBg = MCUtils.hexToIntColor(nativeFormSectionHeaderBGColor);
            int btnHighlightBg = UIUtils.darkerColor(btnBg);
            int cornerRadius = cell.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.submission_list_menu_item_size);
            cell.btnFullMenuPDF.setBackground(UIUtils.getTouchableDrawable(btnBg, btnHighlightBg, cornerRadius));
            cell.btnFullMenuMore.setBackground(UIUtils.getTouchableDrawable(btnBg, btnHighlightBg, cornerRadius));
            cell.btnPartialMenuPDF.setBackground(UIUtils.getTouchableDrawable(btnBg, btnHighlightBg, cornerRadius));
            cell.btnPartialMenuMore.setBackground(UIUtils.getTouchableDrawable(btnBg, btnHighlightBg, cornerRadius));
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Nothing happens without a listener, not even a selection toggle; the tag holds the row
        // index set in onBindCell.
        if(listener == null || this.submissions == null || this.submissions.get((int)v.getTag()) == null)
            return;

        PFSubmission submission = this.submissions.get((int)v.getTag());
        if(viewId == R.id.content_view){
            // In selection mode a tap toggles the submission, mirrors the change into
            // selectedSubmissions, then redraws just that row in section 0.
            if(isSelectionMode){
                submission.setSelected(!submission.isSelected());
                if(submission.isSelected())
                    selectedSubmissions.add(submission);
                else
                    selectedSubmissions.remove(submission);
                notifyItemChanged(new IndexPath(0, (int)v.getTag()));
            }else {
                listener.onSubmissionClicked(submission);
            }
        }else if(viewId == R.id.btn_full_edit || viewId == R.id.btn_partial_edit){
            listener.onEditClicked(submission);
        }else if(viewId == R.id.btn_full_delete){
            // Delete passes a one-element list so the listener handles single and bulk deletes
            // through the same callback.
            ArrayList<PFSubmission> submissions = new ArrayList<>();
            submissions.add(submission);
            listener.onDeleteClicked(submissions);
        }else if(viewId == R.id.btn_full_pdf || viewId == R.id.btn_partial_pdf){
            listener.onPDFClicked(submission);
        }else if(viewId == R.id.btn_full_more){
            // Both more buttons replace the selection with this one submission so the listener can
            // act on getSelectedSubmissions.
            selectedSubmissions.clear();
            selectedSubmissions.add(submission);
            listener.onMoreOptionClicked(submission);
        }else if(viewId == R.id.btn_partial_more){
            selectedSubmissions.clear();
            selectedSubmissions.add(submission);
            listener.onMoreOptionClicked(submission);
        }
    }


    /**
     * The order matters: setSelectionMode(true) clears all selections, so the pressed submission
     * is added and flagged only afterwards.
     */
    private void activeSelectMode(PFSubmission submission){
        if(!isSelectionMode){
            setSelectionMode(true);
            selectedSubmissions.add(submission);
            submission.setSelected(true);
        }
    }

    /**
     * Only a real change has effect; entering the mode clears every selection flag and the
     * selected list, leaving it keeps them, and in both cases all rows redraw before the listener
     * is told.
     */
    public void setSelectionMode(boolean selectionMode){
        if(isSelectionMode() != selectionMode){
            isSelectionMode = selectionMode;
            if(isSelectionMode){
                isSelectedAll = false;
                selectedSubmissions.clear();
                if(submissions != null) {
                    for (PFSubmission submission : submissions) {
                        submission.setSelected(false);
                    }
                }
            }
            notifyDataSetChanged();
            if(listener != null){
                if(isSelectionMode)
                    listener.onSelectionModeBegan();
                else
                    listener.onSelectionModeEnd();
            }
        }
    }

    /**
     * Toggles between selecting all and none on each call; the selected list becomes a new copy of
     * all submissions or is emptied.
     */
    public void selectAll(){
        isSelectedAll = !isSelectedAll;
        for(PFSubmission submission : submissions){
            submission.setSelected(isSelectedAll);
        }

        if(isSelectedAll){
            selectedSubmissions = new ArrayList<>(submissions);
        }else
            selectedSubmissions.clear();
        notifyDataSetChanged();
    }

    /**
     * One entry per given submission, in the same order; a submission not found yields a null
     * entry.
     */
    public ArrayList<IndexPath> indexPathsForSubmissions(ArrayList<PFSubmission> submissions){
        ArrayList<IndexPath> indexPaths = new ArrayList<>();
        for(PFSubmission submission : submissions){
            IndexPath indexPath = indexPathForSubmission(submission);
            indexPaths.add(indexPath);
        }
        return indexPaths;
    }

    /**
     * Scans the rows in order and returns the first whose id matches in section 0, or null when
     * none matches.
     */
    public IndexPath indexPathForSubmission(PFSubmission submission){
        IndexPath indexPath = null;
        for(int row = 0; row < this.submissions.size(); row ++){
            if(this.submissions.get(row).id == submission.id){
                indexPath = new IndexPath(0, row);
                break;
            }
        }
        return indexPath;
    }

    @Override
    public void deleteItemsAtIndexPaths(ArrayList<IndexPath> indexPathsToDelete){
        // Submissions are collected before any removal so that each index still points at its
        // original row.
        ArrayList<PFSubmission> submissionsToDelete = new ArrayList<>();
        for(IndexPath indexPath : indexPathsToDelete){
            submissionsToDelete.add(submissions.get(indexPath.row));
        }
        submissions.removeAll(submissionsToDelete);
        // When nothing remains the list becomes null, which gives 0 rows and stops cell rendering,
        // and the whole list is redrawn instead of removing rows one by one.
        if(submissions.isEmpty()) {
            submissions = null;
            notifyDataSetChanged();
        }else
            super.deleteItemsAtIndexPaths(indexPathsToDelete);
    }

    /**
     * Holder for the section header: the form title plus one of two icons.
     */
    class SubmissionListHeader extends RecyclerView.ViewHolder {

        TextView txtTitle;
        ImageView ivForm;
        View ivInbox;

        public SubmissionListHeader(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            ivForm = (ImageView) itemView.findViewById(R.id.iv_form);
            ivInbox = itemView.findViewById(R.id.iv_inbox);
        }
    }

    /**
     * Holder for the placeholder row shown when the list is empty.
     */
    class SubmissionListEmptyCell extends RecyclerView.ViewHolder {

        TextView txtTitle;
        TextView txtSubtitle;

        public SubmissionListEmptyCell(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtSubtitle = (TextView) itemView.findViewById(R.id.txt_subtitle);
        }
    }

    /**
     * Holder for a submission cell; contentView takes taps and long presses, and the two menus
     * share the bottom area with only one shown per bind.
     */
    class SubmissionListCell extends RecyclerView.ViewHolder {
        View contentView;
        LinearLayout columnView;
        View divider;
        View unreadIndicator;
        View bottomFullMenu;
        View btnFullMenuEdit;
        View btnFullMenuDelete;
        View btnFullMenuPDF;
        View btnFullMenuMore;

        View bottomPartialMenu;
        View btnPartialMenuPDF;
        View btnPartialMenuEdit;
        View btnPartialMenuMore;

        View rightPnl;
        ImageView checkBox;

        public SubmissionListCell(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content_view);
            columnView = (LinearLayout) itemView.findViewById(R.id.column_content_view);
            divider = itemView.findViewById(R.id.divider);
            unreadIndicator = itemView.findViewById(R.id.unread_indicator);
            bottomFullMenu = itemView.findViewById(R.id.submission_cell_full_menu);
            btnFullMenuEdit = itemView.findViewById(R.id.btn_full_edit);
            btnFullMenuDelete = itemView.findViewById(R.id.btn_full_delete);
            btnFullMenuPDF = itemView.findViewById(R.id.btn_full_pdf);
            btnFullMenuMore = itemView.findViewById(R.id.btn_full_more);

            bottomPartialMenu = itemView.findViewById(R.id.submission_cell_partial_menu);
            btnPartialMenuPDF = itemView.findViewById(R.id.btn_partial_pdf);
            btnPartialMenuEdit = itemView.findViewById(R.id.btn_partial_edit);
            btnPartialMenuMore = itemView.findViewById(R.id.btn_partial_more);

            rightPnl = itemView.findViewById(R.id.right_pnl);
            checkBox = (ImageView) itemView.findViewById(R.id.check_box);
        }

        /**
         * Shows the selected or unselected checkbox image; it does not change the submission's own
         * flag.
         */
        public void setSelect(boolean isSelect){
            checkBox.setImageDrawable(checkBox.getContext().getResources().getDrawable(isSelect ? R.drawable.file_selected : R.drawable.file_unselect));
        }
    }

    /**
     * Callbacks through which the adapter reports user actions, selection mode changes and the
     * need for more rows.
     */
    public interface PFNativeSubmissionListAdapterListener{
        void onSubmissionClicked(PFSubmission submission);
        void onEditClicked(PFSubmission submission);
        void onDeleteClicked(ArrayList<PFSubmission> submissions);
        void onPDFClicked(PFSubmission submission);
        void onWordClicked(PFSubmission submission);
        void onMoreOptionClicked(PFSubmission submission);
        void onSelectionModeBegan();
        void onSelectionModeEnd();
        void onReachListBottom();
    }

}
