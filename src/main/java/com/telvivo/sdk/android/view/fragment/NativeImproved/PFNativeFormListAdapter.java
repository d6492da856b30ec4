/*
 * Shows forms grouped by category in a RecyclerView through the MultiSectionAdapter base, where
 * each PFWrappedCategoryForm is one section and its forms are that section's rows, addressed by
 * IndexPath. setWrappedForms replaces the data, and the base calls back into the section and row
 * counts, the create methods and the bind methods. Styling comes from static PFStaticUITheme
 * values with color resources as fallback: the three text colors are resolved once at
 * construction, while backgrounds, sizes and typefaces are reapplied on every bind. A cell is
 * enabled only when its form is ready and not submitting, and taps are passed to the listener as
 * IndexPaths. Each form ID plays its appear animation once until the data is replaced.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFFormCategory;
import com.telvivo.sdk.android.model.PFWrappedCategoryForm;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.BaseAdapter.MultiSectionAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Section headers are used only when the first category has a name; otherwise the base class
 * supplies the header holders.
 */
public class PFNativeFormListAdapter extends MultiSectionAdapter {
    private PFFileService pfFileService;
    private PFFormListAdapterListener listener;
    private ArrayList<PFWrappedCategoryForm> wrappedForms;

    private int cellTitleColor;
    private int cellSubtitleColor;
    private int cellCreatedTextColor;

    /**
     * IDs of forms whose icon has already played the appear animation; lookups are linear, and the
     * list is cleared whenever new data is set.
     */
    private ArrayList<String> animatedFormID = new ArrayList();

    public PFNativeFormListAdapter(Context context, PFFileService pfFileService) {
        this.pfFileService = pfFileService;

        // Runs once, so the cell text colors used by enableCell stay fixed for this adapter's
        // lifetime even if the theme strings change later.
        initTheme(context);
    }


    public void setListener(PFFormListAdapterListener listener) {
        this.listener = listener;
    }

    public void setWrappedForms(ArrayList<PFWrappedCategoryForm> wrappedForms) {
        // Clearing before the swap lets every form in the new data animate again on its first
        // attach.
        animatedFormID.clear();

        this.wrappedForms = wrappedForms;

        notifyDataSetChanged();
    }

    protected void initTheme(Context context) {
        // TextUtils.isEmpty treats both null and "" as unset, so an unset theme value falls back
        // to the color resource.
        cellTitleColor = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellTitleColor) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellTitleColor) :
                context.getResources().getColor(R.color.native_form_cell_title_color);

        cellSubtitleColor = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellSubtitleColor) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellSubtitleColor) :
                context.getResources().getColor(R.color.native_form_cell_subtitle_bg);

        cellCreatedTextColor = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellCreatedDateColor) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellCreatedDateColor) :
                context.getResources().getColor(R.color.native_form_cell_created_color);
    }

    /**
     * Only the first wrapper's category name is checked, so the header style chosen here applies
     * to every section, named or not.
     */
    private boolean hasSection() {
        return wrappedForms != null && wrappedForms.size() > 0
                && !TextUtils.isEmpty(wrappedForms.get(0).category.name);
    }

    @Override
    protected boolean shouldRenderCells() {
        return true;
    }

    @Override
    protected boolean isDataEmpty() {
        return wrappedForms == null || wrappedForms.isEmpty();
    }

    @Override
    public int getSectionCount() {
        // A null list still reports one section, and getRowCountInSection gives it zero rows; an
        // empty but non-null list reports zero sections.
        return wrappedForms == null ? 1 : wrappedForms.size();
    }

    @Override
    public int getRowCountInSection(int section) {

        ArrayList<PFForm> forms = wrappedForms == null
                ? null : wrappedForms.get(section).forms;

        return forms == null ? 0 : forms.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeader(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Decided for the whole list, not per section, because hasSection looks only at the first
        // category.
        if (hasSection()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_native_form_section_header, parent, false);
            holder = new SectionHeaderViewHolder(view);

        } else {
            holder = super.onCreateSectionHeader(parent, viewType);
        }

        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateCell(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_native_form, parent, false);
        return new FormCellViewHolder(view);
    }

    @Override
    protected void onBindSectionHeader(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
        // Holders created by the base class, when there are no named sections, are handed back to
        // it for binding.
        if (holder instanceof SectionHeaderViewHolder) {
            SectionHeaderViewHolder vh = (SectionHeaderViewHolder) holder;
            PFFormCategory category = wrappedForms.get(indexPath.section).category;
            vh.txtTitle.setText(category.name);

            applySectionHeaderTheme(vh);
        } else {
            super.onBindSectionHeader(holder, indexPath, viewType);
        }
    }

    @Override
    protected void onBindCell(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
        FormCellViewHolder vh = (FormCellViewHolder) holder;

        // Theme goes first because enableCell or disableCell below must overwrite the title,
        // subtitle and created text colors it would otherwise leave.
        applyCellTheme(vh);

        PFForm form = wrappedForms.get(indexPath.section).forms.get(indexPath.row);
        // Stored so onViewAttachedToWindow, which runs after binding, can tell whether this form
        // has already animated.
        vh.formID = form.id;

        // Resets the icon so a recycled holder never shows the previous form's image; a later
        // Picasso load into the same ImageView replaces this request.
        Picasso.with(vh.ivForm.getContext()).load(R.drawable.pf_ic_form_placeholder).fit().into(vh.ivForm);
        setupFormCellContent(form, vh);


        // Three cases: ready and not submitting gives an enabled cell with its icon; ready and
        // submitting loads the icon but disables the cell; not ready keeps the placeholder and
        // disables it.
        if (form.isReady) {
            String formIcon = pfFileService.getFormIconPath(form.id);
            if (!TextUtils.isEmpty(formIcon)) {
                Picasso.with(vh.ivForm.getContext()).load(formIcon).fit().into(vh.ivForm);
            }

            if(!form.isSubmitting) {
                enableCell(vh);
            }else{
                disableCell(vh);
            }
        } else {
            disableCell(vh);
        }

        // The lambda holds this form object and reads its flags at tap time, so a form that
        // started submitting after binding ignores taps; the IndexPath reported is the one from
        // this bind.
        vh.contentView.setOnClickListener((v) -> {
            if (form == null || !form.isReady || form.isSubmitting) return;

            if (listener != null) {
                listener.onFormCellClicked(indexPath);
            }
        });

        vh.btnSubmit.setOnClickListener((v) -> {
            if (form == null || !form.isReady || form.isSubmitting) return;

            if (listener != null) {
                listener.onSubmitClicked(indexPath);
            }
        });

        vh.btnDelete.setOnClickListener((v) -> {
            if (form == null || !form.isReady || form.isSubmitting) return;
            if (listener != null) {
                listener.onDeleteClicked(indexPath);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Only form cells animate; section headers pass through untouched.
        if (holder instanceof FormCellViewHolder) {
            animateCellAppearIfNeed((FormCellViewHolder) holder);
        }
    }

    protected void setupFormCellContent(PFForm form, FormCellViewHolder vh) {
        // Hidden on every bind, so a recycled holder never keeps a visible progress panel.
        vh.progressPnl.setVisibility(View.GONE);

        vh.txtTitle.setText(form.name);

        //show subtitle
        vh.txtSubtitle.setText(form.description_long);
        // An empty description hides the subtitle entirely instead of leaving a blank line.
        vh.txtSubtitle.setVisibility(!TextUtils.isEmpty(form.description_long) ? View.VISIBLE : View.GONE);

        // Both values go through %s, so a version of 3 reads "Version: 3" and a null field prints
        // as "null".
        vh.txtCreated
                .setText(String.format("Created %s, Version: %s", form.create_date, form.version));
    }

    private void animateCellAppearIfNeed(FormCellViewHolder vh) {
        // Only the first attach of a given form ID animates; scrolling the cell off and back on
        // does not replay it.
        if (!animatedFormID.contains(vh.formID)) {
            animatedFormID.add(vh.formID);

            // The icon starts 40dp below its place, converted to pixels for the device, and slides
            // up to its layout position over 300 ms.
            TranslateAnimation animation = new TranslateAnimation(0f, 0f,
                    UIUtils.dip2px(vh.ivForm.getContext(), 40f), 0f);
            animation.setDuration(300);
            vh.ivForm.startAnimation(animation);
            // Runs alongside the slide and brings the icon's alpha up to fully opaque.
            vh.ivForm.animate().alpha(1).start();
        }

    }

    private void disableCell(FormCellViewHolder vh) {
        // A disabled cell shows the spinner and greys all four text views with the shared disable
        // color resource.
        vh.loadingIndicator.setVisibility(View.VISIBLE);
        vh.txtTitle.setTextColor(vh.txtTitle.getContext().getResources().getColor(R.color.disable_color));
        vh.txtSubtitle.setTextColor(vh.txtTitle.getContext().getResources().getColor(R.color.disable_color));
        vh.txtCreated.setTextColor(vh.txtTitle.getContext().getResources().getColor(R.color.disable_color));
        vh.txtProgress.setTextColor(vh.txtTitle.getContext().getResources().getColor(R.color.disable_color));
    }

    private void enableCell(FormCellViewHolder vh) {
        // INVISIBLE rather than GONE keeps the spinner's space, so the layout does not shift
        // between states; the progress text reuses the created-date color.
        vh.loadingIndicator.setVisibility(View.INVISIBLE);
        vh.txtTitle.setTextColor(cellTitleColor);
        vh.txtSubtitle.setTextColor(cellSubtitleColor);
        vh.txtCreated.setTextColor(cellCreatedTextColor);
        vh.txtProgress.setTextColor(cellCreatedTextColor);
    }

    /**
     * The argument is used only to find the row; the rebind reads the form held in this adapter's
     * own list.
     */
    public void setFormReady(PFForm form) {
        if (this.wrappedForms != null) {
            IndexPath indexPath = indexPathForForm(form);
            notifyItemChanged(indexPath);
        }
    }

    private void applySectionHeaderTheme(SectionHeaderViewHolder vh) {
        // Each header theme value is applied only when set, so unset values keep the layout's
        // defaults.
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormSectionHeaderBGColor)) {
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormSectionHeaderBGColor));
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormSectionHeaderTextColor)) {
            vh.txtTitle.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormSectionHeaderTextColor));
        }

        // A size of zero or less means unset; TextView.setTextSize(float) reads the value in
        // scaled pixels.
        if (PFStaticUITheme.nativeFormSectionHeaderTextSize > 0) {
            vh.txtTitle.setTextSize(PFStaticUITheme.nativeFormSectionHeaderTextSize);
        }

        if (PFStaticUITheme.categoryTypeface != null) {
            vh.txtTitle.setTypeface(PFStaticUITheme.categoryTypeface);
        }
    }

    private void applyCellTheme(FormCellViewHolder vh) {
        Context context = vh.itemView.getContext();

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)) {
            // Both the whole item and its content view get the color; the content view's
            // background is replaced later in this method by a touch-state drawable.
            vh.itemView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg));
            vh.contentView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg));
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellDividerColor)) {
            vh.divider.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellDividerColor));
        }

        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellLoadingIndicatorColor)) {
            vh.loadingIndicator.setColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellLoadingIndicatorColor));
        }

        // The delete icon is tinted only when a color is set and the ImageView has a drawable.
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBtnDeleteIconColor) && vh.ivDelete.getDrawable() != null) {
            Drawable deleteDrawable = vh.ivDelete.getDrawable();
            if (deleteDrawable != null) {
                vh.ivDelete.getDrawable().setColorFilter(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBtnDeleteIconColor), PorterDuff.Mode.SRC_IN);
            }
        }

        // The progress icon is tinted only when the created icon has a drawable, and both always
        // use the created-date text color.
        Drawable createdDrawable = vh.ivCreated.getDrawable();
        if (createdDrawable != null) {
            vh.ivCreated.getDrawable().setColorFilter(cellCreatedTextColor, PorterDuff.Mode.SRC_IN);
            vh.ivProgress.getDrawable().setColorFilter(cellCreatedTextColor, PorterDuff.Mode.SRC_IN);
        }

        // Submit text color changes only when the theme sets it; otherwise the layout's own color
        // stays.
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBtnSubmitTextColor)) {
            vh.btnSubmit.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBtnSubmitTextColor));
        }

        //font size
        if (PFStaticUITheme.nativeFormCellTitleSize > 0) {
            vh.txtTitle.setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
        }
        if (PFStaticUITheme.nativeFormCellSubtitleSize > 0) {
            vh.txtSubtitle.setTextSize(PFStaticUITheme.nativeFormCellSubtitleSize);
        }
        if (PFStaticUITheme.nativeFormCellCreateDateTitleSize > 0) {
            vh.txtCreated.setTextSize(PFStaticUITheme.nativeFormCellCreateDateTitleSize);
        }

        //font style
        if (PFStaticUITheme.titleTypeface != null) {
            vh.txtTitle.setTypeface(PFStaticUITheme.titleTypeface);
        }
        if (PFStaticUITheme.bodyTypeface != null) {
            vh.txtSubtitle.setTypeface(PFStaticUITheme.bodyTypeface);
        }


        //cell bg
        int cellBG = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg) :
                context.getResources().getColor(R.color.native_form_cell_bg);

        // With no highlight color set, the pressed state uses a darker shade of the normal
        // background.
        int cellHighlightBG = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellHighlightBg) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellHighlightBg) :
                UIUtils.darkerColor(cellBG);

        // A new touch-state background is built on every bind and replaces the plain color set on
        // the content view above.
        StateListDrawable cellBGDrawable =
                UIUtils.getTouchableDrawable(cellBG, cellHighlightBG);
        vh.contentView.setBackground(cellBGDrawable);


        //Btn submit
        int btnSubmitBG = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBtnSubmitBG) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBtnSubmitBG) :
                context.getResources().getColor(R.color.native_form_cell_btn_submit_bg);

        // Same fallback rule as the cell: the pressed submit color defaults to a darker shade of
        // its normal color.
        int btnSubmitHighlightBG = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBtnSubmitHighlightBG) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBtnSubmitHighlightBG) :
                UIUtils.darkerColor(btnSubmitBG);

        StateListDrawable btnSubmitBGDrawable =
                UIUtils.getTouchableDrawable(btnSubmitBG, btnSubmitHighlightBG);
        vh.btnSubmit.setBackground(btnSubmitBGDrawable);


        //Btn delete
        int btnDeleteBG = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBtnDeleteBG) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBtnDeleteBG) :
                context.getResources().getColor(R.color.native_form_cell_btn_delete_bg);

        // The delete button follows the same pattern, with its highlight fallback computed inline.
        StateListDrawable btnDeleteBGDrawable =
                UIUtils.getTouchableDrawable(btnDeleteBG,
                        !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBtnDeleteHighlightBG) ?
                                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBtnDeleteHighlightBG) :
                                UIUtils.darkerColor(btnDeleteBG));
        vh.btnDelete.setBackground(btnDeleteBGDrawable);
    }

    /**
     * Linear scan that requires a non-null list and returns null when nothing matches; the break
     * leaves only the row loop, so within a section the first match wins but a match in a later
     * section replaces an earlier one.
     */
    public IndexPath indexPathForForm(PFForm form) {
        IndexPath indexPath = null;

        for (int section = 0; section < wrappedForms.size(); section++) {
            PFWrappedCategoryForm wrappedForm = wrappedForms.get(section);
            for (int row = 0; row < wrappedForm.forms.size(); row++) {
                if (wrappedForm.forms.get(row).id.equals(form.id)) {
                    // Conduct IDs decide only when both are set: for id A with conduct c2, a row
                    // with A/c1 is skipped and A/c2 matches; if either conduct ID is empty, the id
                    // match alone counts.
                    if (!TextUtils.isEmpty(form.conduct_id) && !TextUtils.isEmpty(wrappedForm.forms.get(row).conduct_id)) {
                        if (wrappedForm.forms.get(row).conduct_id.equals(form.conduct_id)) {
                            indexPath = new IndexPath(section, row);
                            break;
                        }
                    } else {
                        indexPath = new IndexPath(section, row);
                        break;
                    }
                }
            }
        }

        return indexPath;
    }

    /**
     * Returns null for a null list, a null path, negative indices, or a section or row past the
     * end, so stale IndexPaths from listener callbacks resolve to null instead of throwing.
     */
    public PFForm formForIndexPath(IndexPath indexPath) {
        PFForm form = null;
        if (wrappedForms != null && indexPath != null && indexPath.section >= 0 && indexPath.row >= 0 &&
                wrappedForms.size() > indexPath.section) {
            ArrayList<PFForm> pfForms = wrappedForms.get(indexPath.section).forms;
            if (pfForms != null && pfForms.size() > indexPath.row) {
                form = pfForms.get(indexPath.row);
            }
        }

        return form;
    }


    /**
     * Callbacks receive only the IndexPath; formForIndexPath turns it back into a form.
     */
    public interface PFFormListAdapterListener {
        void onFormCellClicked(IndexPath indexPath);

        void onSubmitClicked(IndexPath indexPath);

        void onDeleteClicked(IndexPath indexPath);
    }

    class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        }
    }

    /**
     * formID is written in onBindCell and read when the view is attached, so it always names the
     * form last bound to this holder.
     */
    class FormCellViewHolder extends RecyclerView.ViewHolder {
        String formID;
        View contentView;
        ImageView ivForm;
        SpinKitView loadingIndicator;

        TextView txtTitle;
        TextView txtSubtitle;
        TextView txtCreated;

        View SlideMenu;
        TextView btnSubmit;
        View btnDelete;
        ImageView ivDelete;

        ImageView ivCreated;

        View progressPnl;
        ImageView ivProgress;
        TextView txtProgress;

        View divider;

        public FormCellViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.content_view);
            ivForm = (ImageView) itemView.findViewById(R.id.iv_form);
            loadingIndicator = (SpinKitView) itemView.findViewById(R.id.loading_indicator);

            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtSubtitle = (TextView) itemView.findViewById(R.id.txt_sub_title);
            txtCreated = (TextView) itemView.findViewById(R.id.txt_create);

            SlideMenu = itemView.findViewById(R.id.native_form_cell_slide_menu);
            btnSubmit = (TextView) itemView.findViewById(R.id.btn_submit);
            btnDelete = itemView.findViewById(R.id.btn_delete);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);

            ivCreated = (ImageView) itemView.findViewById(R.id.iv_created);

            progressPnl = itemView.findViewById(R.id.progress_pnl);
            ivProgress = (ImageView) itemView.findViewById(R.id.iv_progress);
            txtProgress = (TextView) itemView.findViewById(R.id.txt_progress);

            divider = itemView.findViewById(R.id.divider);
        }
    }
}
