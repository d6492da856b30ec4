/*
 * Feeds a RecyclerView with one row per saved PFFilter, plus the empty placeholder and section
 * header rows that MultiSectionAdapter asks for. Row taps and delete-button taps are reported to a
 * PFFilterListListener. setFilters swaps the whole list and refreshes the view; while the list is
 * null no cells are rendered and the data counts as empty. Each view holder is styled once, when
 * created, from PFStaticUITheme, so binding only has to set the title and click handlers.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterList;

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
import com.telvivo.sdk.android.model.submission.Filter.PFFilter;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.BaseAdapter.MultiSectionAdapter;

import java.util.ArrayList;

public class PFFilterListAdapter extends MultiSectionAdapter {

    /**
     * Null until the first setFilters call. The list is kept by reference, so later changes to it
     * show only after another notify.
     */
    private ArrayList<PFFilter> filters;
    private PFFilterListListener listener;

    public interface PFFilterListListener {
        void onFilterClicked(PFFilter filter);

        void onFilterDeleteClicked(PFFilter filter);
    }

    public void setListener(PFFilterListListener listener) {
        this.listener = listener;
    }

    public void setFilters(ArrayList<PFFilter> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    /**
     * Null and empty differ here. shouldRenderCells is false only for null, while isDataEmpty is
     * true for both, so a loaded empty list passes the first check and fails the second.
     */
    @Override
    protected boolean shouldRenderCells() {
        return this.filters != null;
    }

    @Override
    protected boolean isDataEmpty() {
        return this.filters == null || this.filters.isEmpty();
    }

    /**
     * The section index is ignored: any section reports the full filter count, or 0 while the list
     * is null.
     */
    @Override
    public int getRowCountInSection(int section) {
        return this.filters == null ? 0 : this.filters.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateEmptyPlaceholder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_empty, parent, false);
        PFFilterEmptyCell cell = new PFFilterEmptyCell(view);
        applyEmptyCellTheme(cell);
        return cell;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_header, parent, false);
        PFFilterHeaderCell cell = new PFFilterHeaderCell(view);
        applyHeaderTheme(cell);
        return cell;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateCell(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        PFFilterCell cell = new PFFilterCell(view);
        applyCellTheme(cell);
        return cell;
    }

    @Override
    protected void onBindCell(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
        // indexPath.row indexes straight into filters, so the row count above and this list must
        // stay in step; setFilters keeps them in step by notifying after each swap.
        final PFFilter filter = filters.get(indexPath.row);
        PFFilterCell cell = (PFFilterCell) holder;
        cell.txtTitle.setText(filter.name);

        // Both handlers look up the filter again at click time through the captured indexPath
        // instead of using filter, so they report whatever sits at that row in the current list.
        cell.contentView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFilterClicked(filters.get(indexPath.row));
            }
        });

        cell.btnDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFilterDeleteClicked(filters.get(indexPath.row));
            }
        });
    }

    /**
     * Each value is applied only when set, leaving layout defaults otherwise. The empty cell
     * shares the form cell background, title size and title typeface.
     */
    private void applyEmptyCellTheme(PFFilterEmptyCell vh) {
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)) {
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg));
        }

        if (PFStaticUITheme.nativeFormCellTitleSize > 0) {
            vh.txtTitle.setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
        }

        if (PFStaticUITheme.titleTypeface != null) {
            vh.txtTitle.setTypeface(PFStaticUITheme.titleTypeface);
        }
    }

    /**
     * The header takes the section header colors and size and the category typeface, each only
     * when set.
     */
    private void applyHeaderTheme(PFFilterHeaderCell vh) {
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

    private void applyCellTheme(PFFilterCell cell) {
        Context context = cell.itemView.getContext();
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellDividerColor)) {
            cell.divider.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellDividerColor));
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellTitleColor)) {
            cell.txtTitle.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellTitleColor));
        }

        if (PFStaticUITheme.nativeFormCellTitleSize > 0) {
            cell.txtTitle.setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
        }

        if (PFStaticUITheme.titleTypeface != null) {
            cell.txtTitle.setTypeface(PFStaticUITheme.titleTypeface);
        }

        // The normal background comes from the theme when set, else from the native_form_cell_bg
        // resource. The pressed color is the theme highlight when set, else a darker shade of that
        // background, so both states always get a color.
        int cellBG;
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)) {
            cellBG = MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg);
        } else {
            cellBG = context.getResources().getColor(R.color.native_form_cell_bg);
        }

        StateListDrawable cellBGDrawable = UIUtils.getTouchableDrawable(cellBG,
                !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellHighlightBg) ?
                        MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellHighlightBg) : UIUtils.darkerColor(cellBG));
        // The state-list drawable goes on contentView, not itemView, so only the content area
        // changes color when pressed.
        cell.contentView.setBackground(cellBGDrawable);
    }

    private class PFFilterEmptyCell extends RecyclerView.ViewHolder {

        TextView txtTitle;

        public PFFilterEmptyCell(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        }
    }

    private class PFFilterHeaderCell extends RecyclerView.ViewHolder {

        TextView txtTitle;

        public PFFilterHeaderCell(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        }
    }

    /**
     * Row holder: contentView carries the tap handler and background, btnDelete the delete
     * handler, and divider takes the theme divider color.
     */
    private class PFFilterCell extends RecyclerView.ViewHolder {

        View contentView;
        TextView txtTitle;
        ImageView btnDelete;
        View divider;

        public PFFilterCell(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.content_view);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            btnDelete = (ImageView) itemView.findViewById(R.id.btn_delete);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
