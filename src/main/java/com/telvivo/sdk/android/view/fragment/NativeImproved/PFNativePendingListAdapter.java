/*
 * Adapter for the pending-forms list. It reuses the parent adapter's sections and cells but
 * inflates a header row holding a Submit All button. Each form cell shows the completion
 * percentage, submission name, save date and version. The button colours are resolved once in
 * initTheme. On each header bind, the button's click is routed to pendingListener and its pressed
 * and normal backgrounds are rebuilt from those colours.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;

public class PFNativePendingListAdapter extends PFNativeFormListAdapter {

    private NativePendingListAdapterListener pendingListener;
    /**
     * Uses the theme colour if one is set, otherwise a resource colour.
     */
    private int btnSubmitAllBG;
    /**
     * Uses the theme colour if one is set, otherwise a darker shade of btnSubmitAllBG, so it must
     * be computed after that field.
     */
    private int btnSubmitAllHighlightBG;

    public PFNativePendingListAdapter(Context context, PFFileService pfFileService) {
        super(context, pfFileService);
    }

    @Override
    protected void initTheme(Context context) {
        // The parent theme is set up first, then the Submit All colours are added.
        super.initTheme(context);
        btnSubmitAllBG = TextUtils.isEmpty(PFStaticUITheme.btnSubmitAllBtnBG) ? context.getResources().getColor(R.color.native_form_submit_all_btn_bg_color) : MCUtils.hexToIntColor(PFStaticUITheme.btnSubmitAllBtnBG);
        btnSubmitAllHighlightBG = TextUtils.isEmpty(PFStaticUITheme.btnSubmitAllBtnHighlightBG) ? UIUtils.darkerColor(btnSubmitAllBG) : MCUtils.hexToIntColor(PFStaticUITheme.btnSubmitAllBtnHighlightBG);
    }

    /**
     * May stay null; the header click checks for null before calling it.
     */
    public void setPendingListener(NativePendingListAdapterListener listener) {
        pendingListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_pending_header, parent, false);
        return new PendingHeaderViewHolder(view);
    }

    @Override
    protected void onBindSectionHeader(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
        PendingHeaderViewHolder vh = (PendingHeaderViewHolder) holder;

        // setOnClickListener replaces any earlier listener, so rebinding a recycled header does
        // not stack callbacks.
        vh.btnSubmitAll.setOnClickListener(v -> {
            if (pendingListener != null) {
                pendingListener.onSubmitAllClicked();
            }
        });

        applySectionHeaderTheme(vh);
    }

    @Override
    protected void setupFormCellContent(PFForm form, FormCellViewHolder vh) {
        // The progress panel is made visible for every pending cell.
        vh.progressPnl.setVisibility(View.VISIBLE);
        // For example, a completion of 40 displays as "40%".
        vh.txtProgress.setText(form.completion + "%");
        vh.txtTitle.setText(form.name);
        vh.txtSubtitle.setText(form.submission_name);
        // For example, a form of version 2 shows "Saved <create_date>, Version: 2".
        vh.txtCreated.setText(String.format("Saved %s, Version: %s", form.create_date, form.version));
    }

    private void applySectionHeaderTheme(PendingHeaderViewHolder vh) {
        Context context = vh.btnSubmitAll.getContext();

        // Each theme override applies only when it is set; otherwise the inflated layout's value
        // remains.
        if (!TextUtils.isEmpty(PFStaticUITheme.btnSubmitAllHeaderBG)) {
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.btnSubmitAllHeaderBG));
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.btnSubmitAllTextColor)) {
            vh.btnSubmitAll.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.btnSubmitAllTextColor));
        }

        // Applied only when the size is positive. setTextSize(float) treats the number as sp.
        if (PFStaticUITheme.btnSubmitAllTextSize > 0) {
            vh.btnSubmitAll.setTextSize(PFStaticUITheme.btnSubmitAllTextSize);
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellDividerColor)) {
            vh.divider.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellDividerColor));
        }

        GradientDrawable normalBG = new GradientDrawable();
        // Both states share a 5 dp corner radius, converted to pixels for the current display.
        normalBG.setCornerRadius(UIUtils.dip2px(context, 5.0F));
        normalBG.setColor(btnSubmitAllBG);

        GradientDrawable highlightBG = new GradientDrawable();
        highlightBG.setCornerRadius(UIUtils.dip2px(context, 5.0F));
        highlightBG.setColor(btnSubmitAllHighlightBG);

        StateListDrawable contentViewDrawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the pressed state must be added
        // before the wildcard. Otherwise the wildcard would always match.
        contentViewDrawable.addState(new int[]{android.R.attr.state_pressed}, highlightBG);
        contentViewDrawable.addState(StateSet.WILD_CARD, normalBG);

        vh.btnSubmitAll.setBackground(contentViewDrawable);
    }

    /**
     * Looks up the button and divider once per holder, not on every bind.
     */
    class PendingHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView btnSubmitAll;
        View divider;

        public PendingHeaderViewHolder(View itemView) {
            super(itemView);
            btnSubmitAll = (TextView) itemView.findViewById(R.id.btn_submit_all);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Implemented by PFNativePendingListFragment, which registers itself in provideAdapter.
     */
    public interface NativePendingListAdapterListener {
        void onSubmitAllClicked();
    }
}
