/*
 * Narrows the native forms list adapter for the filter form picker. The inbox header is turned
 * off, and each form row hides its image, subtitle and unread count and gets a fixed height. The
 * empty placeholder row is built from its own layout and styled from PFStaticUITheme. Binding
 * reuses the parent's onBindCell and then overrides only visibility and sizes.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterForm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList.PFNativeSubmissionFormsListAdapter;

public class PFFilterOptionFormsListAdapter extends PFNativeSubmissionFormsListAdapter {

    public PFFilterOptionFormsListAdapter(PFFormsProvider formsProvider) {
        super(formsProvider);
        // Set after super(formsProvider), so it overrides whatever the parent constructor left in
        // this field.
        hasInboxHeader = false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateEmptyPlaceholder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submission_form_list_empty_cell, parent, false);
        SubmissionFormListEmptyCell cell = new SubmissionFormListEmptyCell(view);
        applyEmptyCellTheme(cell);
        return cell;
    }

    /**
     * Each theme value is applied only when present: an empty color string, a size of zero or
     * less, or a null typeface leaves the layout's own value.
     */
    private void applyEmptyCellTheme(SubmissionFormListEmptyCell vh) {
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)) {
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

    @Override
    protected void onBindCell(RecyclerView.ViewHolder holder, final IndexPath indexPath, int viewType) {
        super.onBindCell(holder, indexPath, viewType);
        // The cast holds only for holders of type SubmissionFormListCell; any other holder
        // reaching this method throws ClassCastException.
        SubmissionFormListCell cell = (SubmissionFormListCell) holder;
        cell.ivForm.setVisibility(View.GONE);
        cell.txtSubtitle.setVisibility(View.GONE);
        cell.txtUnreadCount.setVisibility(View.GONE);

        Context context = cell.itemView.getContext();
        int cellHeight;
        // Tablets use a fixed 70 dp row while other devices take filter_detail_cell_height. The
        // content view below always takes filter_detail_cell_height, so on a tablet the row and
        // its content view heights can differ.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            cellHeight = UIUtils.dip2px(context, 70f);
        } else {
            cellHeight = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.filter_detail_cell_height);
        }

        // Set the cell height
        ViewGroup.LayoutParams lpItemView = holder.itemView.getLayoutParams();
        lpItemView.height = cellHeight;
        holder.itemView.setLayoutParams(lpItemView);

        // Set the content view height
        ViewGroup.LayoutParams lpContentView = cell.contentView.getLayoutParams();
        lpContentView.height = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.filter_detail_cell_height);
        cell.contentView.setLayoutParams(lpContentView);
    }

    /**
     * Holds the title and subtitle views of the empty placeholder layout so the theme helper can
     * style them.
     */
    private class SubmissionFormListEmptyCell extends RecyclerView.ViewHolder {

        TextView txtTitle;
        TextView txtSubtitle;

        private SubmissionFormListEmptyCell(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtSubtitle = (TextView) itemView.findViewById(R.id.txt_subtitle);
        }
    }
}
