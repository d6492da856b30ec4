/*
 * RecyclerView adapter that shows the forms of a PFSubmissionListSummary through
 * MultiSectionAdapter. Until a summary is set no cells render. A summary with no forms shows a
 * themed empty placeholder. When hasInboxHeader is set, section headers show the total submission
 * count and the unread inbox count. Form icons are loaded and animated when a cell is attached,
 * not when it is bound. animatedFormID makes each form's slide-in run once per summary.
 * PFStaticUITheme static values style each view holder when it is created, and header and form
 * taps are passed to the optional listener.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionForm;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionListSummary;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.BaseAdapter.MultiSectionAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class PFNativeSubmissionFormsListAdapter extends MultiSectionAdapter {

    /**
     * Null until setSummary; while null, shouldRenderCells is false and the row count is 0.
     */
    private PFSubmissionListSummary summary;
    private PFNativeSubmissionFormsListAdapterListener listener;
    private PFFormsProvider formsProvider;
    /**
     * IDs of forms whose icon has already played its entry animation. Without this list, scrolling
     * a cell off and back on would replay the animation.
     */
    private ArrayList<String> animatedFormID = new ArrayList<>();
    /**
     * Read only in onCreateSectionHeader and the setter triggers no refresh, so it must be set
     * before header holders are created.
     */
    protected boolean hasInboxHeader = true;

    public PFNativeSubmissionFormsListAdapter(PFFormsProvider formsProvider) {
        super();
        this.formsProvider = formsProvider;
    }

    public void setSummary(PFSubmissionListSummary summary) {
        // Cleared first so every form in the new summary animates once again.
        this.animatedFormID.clear();
        this.summary = summary;
        notifyDataSetChanged();
    }

    public void setListener(PFNativeSubmissionFormsListAdapterListener listener) {
        this.listener = listener;
    }

    public void setHasInboxHeader(boolean hasInboxHeader) {
        this.hasInboxHeader = hasInboxHeader;
    }

    @Override
    protected boolean shouldRenderCells() {
        return summary != null;
    }

    @Override
    protected boolean isDataEmpty() {
        // Reports empty when there is no summary at all as well as when there are no forms.
        return summary == null || summary.forms == null || summary.forms.isEmpty();
    }

    @Override
    public int getRowCountInSection(int section) {
        // Examples: null summary gives 0 rows; a summary with null or empty forms gives 1 row; 3
        // forms give 3 rows. The section index is ignored.
        return summary == null ? 0 : summary.forms == null || summary.forms.size() == 0 ? 1 : summary.forms.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateEmptyPlaceholder(ViewGroup parent) {
        RecyclerView.ViewHolder vh;

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submission_form_list_empty_cell, parent, false);
        vh = new SubmissionFormListEmptyCell(v);

        applyEmptyCellTheme(((SubmissionFormListEmptyCell) vh));

        return vh;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // Without the inbox header the base adapter's header holder is used, and
        // onBindSectionHeader then skips it through its instanceof check.
        if (hasInboxHeader) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submission_form_list_header, parent, false);
            vh = new SubmissionFormListHeader(v);

            applySectionHeaderTheme(((SubmissionFormListHeader) vh));
        } else {
            vh = super.onCreateSectionHeader(parent, viewType);
        }

        return vh;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateCell(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submission_form_list_cell, parent, false);
        vh = new SubmissionFormListCell(v);

        applyCellTheme(((SubmissionFormListCell) vh));

        return vh;
    }

    @Override
    protected void onBindSectionHeader(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
        if (holder instanceof SubmissionFormListHeader) {
            SubmissionFormListHeader vh = (SubmissionFormListHeader) holder;
            // Only counts above 1 get the plural: 0 gives "Total 0 Submission", 1 gives "Total 1
            // Submission", 2 gives "Total 2 Submissions".
            vh.txtTitle.setText(String.format(Locale.getDefault(), "Total %d Submission%s", summary.totalSubCount, summary.totalSubCount > 1 ? "s" : ""));
            // Caps the badge text, so 150 unread shows "99+". A count of 0 is hidden by the next
            // line.
            vh.txtUnreadInbox.setText(summary.inboxUnreadCount > 99 ? "99+" : "" + summary.inboxUnreadCount);
            vh.txtUnreadInbox.setVisibility(summary.inboxUnreadCount > 0 ? View.VISIBLE : View.GONE);
            vh.inboxPnl.setOnClickListener(v -> {
                // The listener is read at click time, so a listener set after binding still
                // receives the click.
                if (listener != null) {
                    listener.onInboxClicked();
                }
            });
        }
    }

    @Override
    protected void onBindCell(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
        SubmissionFormListCell vh = (SubmissionFormListCell) holder;
        // indexPath.row indexes summary.forms directly, so rows map one-to-one onto forms.
        PFSubmissionForm form = summary.forms.get(indexPath.row);

        // Stored so the animation check can tell which form this recycled holder currently shows.
        vh.formID = form.id;
        vh.txtTitle.setText(form.name);
        vh.txtUnreadCount.setText("" + form.notificationCount);
        vh.txtUnreadCount.setVisibility(form.notificationCount > 0 ? View.VISIBLE : View.GONE);
        // Same plural rule as the header: 1 gives "1 Submission", 5 gives "5 Submissions".
        vh.txtSubtitle.setText(String.format(Locale.getDefault(), "%d Submission%s", form.submissionCount, form.submissionCount > 1 ? "s" : ""));
        vh.contentView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFormClicked(form);
            }
        });

        // if it is a tablet, should set some extra properties
        Context context = vh.itemView.getContext();
        // The tablet flag comes from a resource, so it is fixed for a given configuration and
        // these changes are never undone on a recycled holder.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            // add margins
            LinearLayout.LayoutParams lpContentView = (LinearLayout.LayoutParams) vh.contentView.getLayoutParams();
            // 10 dp converted to pixels for the current screen density.
            int margin = UIUtils.dip2px(context, 10);
            lpContentView.setMargins(margin, margin, margin, margin);
            vh.contentView.setLayoutParams(lpContentView);

            vh.txtTitle.setSingleLine(false);
            vh.txtTitle.setMaxLines(2);
            vh.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Maps the flat layout position back to a section and row before the cell type is known.
        IndexPath indexPath = findIndexPath(holder.getLayoutPosition());
        if (holder instanceof SubmissionFormListCell) {
            loadFormIconIntoCell((SubmissionFormListCell) holder, indexPath);
            // Also called from the icon callback. Whichever call runs first plays the animation,
            // and the later one finds the ID already recorded and does nothing.
            animateCellAppearIfNeed((SubmissionFormListCell) holder);
        }
    }

    private void loadFormIconIntoCell(SubmissionFormListCell cell, IndexPath indexPath) {
        PFSubmissionForm form = summary.forms.get(indexPath.row);

        // The placeholder is loaded first so a recycled ImageView never keeps showing the previous
        // form's icon while the new path is looked up.
        Picasso.with(cell.ivForm.getContext()).load(R.drawable.pf_ic_form_placeholder).fit().into(cell.ivForm);
        formsProvider.getFormIconPath(form, iconPath -> {
            // An empty or null path leaves the placeholder in place.
            if (!TextUtils.isEmpty(iconPath)) {
                loadFormLocalIconIntoImageView(iconPath, cell.ivForm);
            }
            animateCellAppearIfNeed(cell);
        });
    }

    private void loadFormLocalIconIntoImageView(String formIconPath, ImageView imageView) {
        Picasso.with(imageView.getContext()).load(formIconPath).fit().into(imageView);
    }

    private void animateCellAppearIfNeed(SubmissionFormListCell vh) {
        // The check and add happen together, so the first call for a form ID animates and every
        // later call is a no-op until setSummary clears the list.
        if (!animatedFormID.contains(vh.formID)) {
            animatedFormID.add(vh.formID);

            // Moves the icon from 40 dp below its place up to its final position over 300 ms,
            // while alpha is animated to 1.
            TranslateAnimation animation = new TranslateAnimation(0, 0, UIUtils.dip2px(vh.ivForm.getContext(), 40), 0);
            animation.setDuration(300);
            vh.ivForm.startAnimation(animation);
            vh.ivForm.animate().alpha(1).start();
        }
    }

    /**
     * Each theme value is applied only when set: a non-empty colour string, a size above 0 or a
     * non-null typeface. Otherwise the layout's own styling stays.
     */
    private void applyEmptyCellTheme(SubmissionFormListEmptyCell vh) {
        if(!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)) {
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg));
        }

        if (PFStaticUITheme.nativeFormCellTitleSize > 0) {
            vh.txtTitle.setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
        }

        if (PFStaticUITheme.nativeFormCellSubtitleSize > 0) {
            vh.txtSubtitle.setTextSize(PFStaticUITheme.nativeFormCellSubtitleSize);
        }

        if (PFStaticUITheme.titleTypeface != null) {
            vh.txtTitle.setTypeface(PFStaticUITheme.titleTypeface);
        }

        if (PFStaticUITheme.bodyTypeface != null) {
            vh.txtSubtitle.setTypeface(PFStaticUITheme.bodyTypeface);
        }
    }

    private void applySectionHeaderTheme(SubmissionFormListHeader vh) {
        // Header colour strings are parsed only when present, so an unset theme keeps the layout's
        // default colours.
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

    private void applyCellTheme(SubmissionFormListCell vh) {
        Context context = vh.itemView.getContext();

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellDividerColor)) {
            vh.divider.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellDividerColor));
        }

        if (PFStaticUITheme.nativeFormCellTitleSize > 0) {
            vh.txtTitle.setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
        }

        if (PFStaticUITheme.nativeFormCellSubtitleSize > 0) {
            vh.txtSubtitle.setTextSize(PFStaticUITheme.nativeFormCellSubtitleSize);
        }

        if (PFStaticUITheme.titleTypeface != null) {
            vh.txtTitle.setTypeface(PFStaticUITheme.titleTypeface);
        }

        if (PFStaticUITheme.bodyTypeface != null) {
            vh.txtSubtitle.setTypeface(PFStaticUITheme.bodyTypeface);
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellTitleColor)) {
            vh.txtTitle.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellTitleColor));
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellSubtitleColor)) {
            vh.txtSubtitle.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellSubtitleColor));
        }

        // The theme colour is used when set, otherwise the native_form_cell_bg resource.
        int cellBG;
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)) {
            cellBG = MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg);
        } else {
            cellBG = context.getResources().getColor(R.color.native_form_cell_bg);
        }

        // On tablets, when the cell and list background strings are equal, the cell is darkened so
        // it is not drawn in the list's own colour. The comparison is on strings, so "#FFFFFF" and
        // "#ffffff" count as different and no darkening happens.
        if (context.getResources().getBoolean(R.bool.isTablet) && !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg) && !TextUtils.isEmpty(PFStaticUITheme.nativeFormListBg) && PFStaticUITheme.nativeFormCellBg.equals(PFStaticUITheme.nativeFormListBg)) {
            cellBG = UIUtils.darkerColor(cellBG);
        }

        int cellHighlightBG;
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellHighlightBg)) {
            cellHighlightBG = MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellHighlightBg);
        } else {
            // Derived from cellBG after any tablet darkening, so in that case the highlight is
            // darkened twice.
            cellHighlightBG = UIUtils.darkerColor(cellBG);
        }

        // The touch drawable is built from the normal and highlight colours, with 10 passed on
        // tablets and 0 otherwise.
        StateListDrawable cellBGDrawable = UIUtils.getTouchableDrawable(cellBG, cellHighlightBG, context.getResources().getBoolean(R.bool.isTablet) ? 10 : 0);
        vh.contentView.setBackground(cellBGDrawable);
    }

    // When you need to do some action when form is clicked, implements this interface.
    public interface PFNativeSubmissionFormsListAdapterListener {
        /**
         * Receives the form object bound to the tapped cell.
         */
        void onFormClicked(PFSubmissionForm form);

        /**
         * Fired when the inbox panel in the header is tapped.
         */
        void onInboxClicked();
    }

    /**
     * Holder for the placeholder shown when the summary has no forms.
     */
    private class SubmissionFormListEmptyCell extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtSubtitle;

        private SubmissionFormListEmptyCell(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtSubtitle = itemView.findViewById(R.id.txt_subtitle);
        }
    }

    /**
     * Holder for the inbox header. It is only created when hasInboxHeader is true.
     */
    private class SubmissionFormListHeader extends RecyclerView.ViewHolder {
        View inboxPnl;
        TextView txtTitle;
        TextView txtUnreadInbox;

        private SubmissionFormListHeader(View itemView) {
            super(itemView);
            inboxPnl = itemView.findViewById(R.id.inbox_pnl);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtUnreadInbox = itemView.findViewById(R.id.txt_unread_inbox);
        }
    }

    /**
     * Public with public views, so code outside the adapter can reach a form cell's icon,
     * subtitle, badge and content view.
     */
    public class SubmissionFormListCell extends RecyclerView.ViewHolder {
        /**
         * Set by onBindCell and read by animateCellAppearIfNeed as the key in animatedFormID.
         */
        String formID;
        public ImageView ivForm;
        TextView txtTitle;
        public TextView txtSubtitle;
        public TextView txtUnreadCount;
        View divider;
        public RelativeLayout contentView;

        private SubmissionFormListCell(View itemView) {
            super(itemView);
            ivForm = itemView.findViewById(R.id.iv_icon);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtSubtitle = itemView.findViewById(R.id.txt_subtitle);
            txtUnreadCount = itemView.findViewById(R.id.txt_unread);
            divider = itemView.findViewById(R.id.divider);
            contentView = itemView.findViewById(R.id.content_view);
        }
    }
}
