/*
 * Shows a fixed table of eight filter criteria, each row with a label and the current value from
 * the filter's option, using placeholders such as "Any" when a criterion is unset. Rows that don't
 * apply are collapsed to zero height instead of removed, so each row position always matches its
 * entry in ITEM_TITLES and its INDEX constant. A tap reports that criterion's current value to the
 * listener, which edits the filter and calls setFilter to redraw. Each cell takes its colors,
 * sizes and typefaces from PFStaticUITheme once, when it is created.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterDetail;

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
import com.telvivo.sdk.android.model.submission.Filter.PFAnswer;
import com.telvivo.sdk.android.model.submission.Filter.PFFilter;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.BaseAdapter.MultiSectionAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class PFFilterDetailAdapter extends MultiSectionAdapter {
	/**
	 * The order must match the INDEX constants, because onBindCell reads this array by row; adding
	 * a row means updating the title, a constant and getRowCountInSection together.
	 */
	private static final String[] ITEM_TITLES = {"Form", "Question", "Title", "Submitted By",  "Order By", "Submitted Date", "Progress", "Reference"};
	private static final int INDEX_FORM = 0;
	private static final int INDEX_QUESTION = 1;
	private static final int INDEX_TITLE = 2;
	private static final int INDEX_USER = 3;
	private static final int INDEX_ORDER_BY = 4;
    private static final int INDEX_SUBMITTED_DATE = 5;
    private static final int INDEX_COMPLETENESS = 6;
    private static final int INDEX_REFERENCE = 7;

	/**
	 * Null until setListener is called; taps are ignored while it is null.
	 */
	private PFFilterDetailListListener listener;
	private PFFilter filter;
	/**
	 * In inbox mode the Form row is shown, and the Question row is hidden until a specific form is
	 * chosen; outside inbox the Form row is collapsed.
	 */
	private boolean isFromInbox;


	public void setListener(PFFilterDetailListListener listener) {
		this.listener = listener;
	}

	public PFFilterDetailAdapter(PFFilter filter, boolean isFromInbox) {
		this.filter = filter;
        this.isFromInbox = isFromInbox;
	}

	/**
	 * Rebinds every row; callers also pass back the same mutated instance after editing a field,
	 * so the table shows the edit.
	 */
	public void setFilter(PFFilter filter) {
		this.filter = filter;
		notifyDataSetChanged();
	}

	@Override
	protected boolean shouldRenderCells() {
		return true;
	}

	@Override
	protected boolean isDataEmpty() {
		// The table is never treated as empty, even when every criterion is unset.
		return false;
	}

	@Override
	public int getRowCountInSection(int section) {
		// Fixed at eight, one per ITEM_TITLES entry; collapsed rows are still counted.
		return 8;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateCell(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_detail, parent, false);
		return new PFFilterDetailCell(view);
	}

	@Override
	protected void onBindCell(RecyclerView.ViewHolder holder, IndexPath indexPath, int viewType) {
		PFFilterDetailCell cell = (PFFilterDetailCell)holder;
		cell.txtTitle.setText(ITEM_TITLES[indexPath.row]);

		boolean showCell = true;
		switch (indexPath.row) {
			case INDEX_FORM:
                // Outside inbox the Form row is collapsed and its value text is left unset.
                if (!isFromInbox) {
                    showCell = false;
                    break;
                }
                String formName = TextUtils.isEmpty(filter.getFilterOption().formName) ? "Any" : filter.getFilterOption().formName;
                cell.txtValue.setText(formName);
				break;
			case INDEX_QUESTION:
                // For example, in inbox mode with formID empty or "inbox" (no form picked), the
                // Question row collapses; outside inbox it always shows.
                if (isFromInbox && (TextUtils.isEmpty(filter.getFilterOption().formID) || filter.getFilterOption().formID.equals("inbox"))) {
                    showCell = false;
                    break;
                }
                String questionValue = "Any";
                // With 3 answers this shows "3 Selected"; a null or empty list shows "Any".
                if (filter.getFilterOption().getAnswers() != null && filter.getFilterOption().getAnswers().size() > 0) {
                    questionValue = filter.getFilterOption().getAnswers().size() + " Selected";
                }
                cell.txtValue.setText(questionValue);
				break;
			case INDEX_TITLE:
				cell.txtValue.setText(TextUtils.isEmpty(filter.getFilterOption().title) ? "Any" : filter.getFilterOption().title);
				break;
			case INDEX_USER:
				cell.txtValue.setText(TextUtils.isEmpty(filter.getFilterOption().user) ? "Any" : filter.getFilterOption().user);
				break;
			case INDEX_ORDER_BY:
				// When no order is stored, "Latest First" is shown as the default.
				cell.txtValue.setText(TextUtils.isEmpty(filter.getFilterOption().order) ? "Latest First" : filter.getFilterOption().order);
				break;
            case INDEX_SUBMITTED_DATE:
                // Both bounds are required, so a start without an end still shows "Any"; otherwise
                // the value wraps onto two lines.
                if (TextUtils.isEmpty(filter.getFilterOption().start) || TextUtils.isEmpty(filter.getFilterOption().end)) {
                    cell.txtValue.setText("Any");
                } else {
                    cell.txtValue.setSingleLine(false);
                    cell.txtValue.setText(String.format(Locale.getDefault(), "From: %s\nTo: %s", filter.getFilterOption().start, filter.getFilterOption().end));
                }
                break;
            case INDEX_COMPLETENESS:
                cell.txtValue.setText(TextUtils.isEmpty(filter.getFilterOption().completeness) ? "Any" : filter.getFilterOption().completeness);
                break;
            case INDEX_REFERENCE:
                String text = "Any";
                // A reference of "0" counts as unset and shows "Any".
                if (!TextUtils.isEmpty(filter.getFilterOption().reference) && !filter.getFilterOption().reference.equals("0"))
                    text = filter.getFilterOption().reference;
                cell.txtValue.setText(text);
		}

        // The collapse is applied after binding, so a hidden row still holds its bound text.
        showCell(cell, showCell);
		// A new listener is made on each bind, capturing this row's indexPath.
		cell.itemView.setOnClickListener(onCellClicked(indexPath));
	}

    /**
     * Changes only the height on the existing layout params, which must be
     * RecyclerView.LayoutParams; a zero-height row keeps its position, so row indices never shift.
     */
    private void showCell(PFFilterDetailCell cell, boolean isShow) {
        ViewGroup.LayoutParams lp = cell.itemView.getLayoutParams();
        ((RecyclerView.LayoutParams)lp).height = isShow ? (int) cell.itemView.getContext().getResources().getDimension(R.dimen.filter_detail_cell_height) : 0;
    }

	/**
	 * Values are read from filter at tap time, not at bind time, so the listener gets the current
	 * value.
	 */
	private View.OnClickListener onCellClicked(IndexPath indexPath) {
		return v -> {
			if (listener == null) {
				return;
			}

			switch (indexPath.row) {
				case INDEX_FORM:
					listener.onFilterFormClicked(filter.getFilterOption().formID);
					break;
				case INDEX_QUESTION:
					listener.onFilterQuestionClicked(filter.getFilterOption().getAnswers());
					break;
				case INDEX_TITLE:
					listener.onFilterTitleClicked(filter.getFilterOption().title);
					break;
				case INDEX_USER:
					listener.onFilterUserClicked(filter.getFilterOption().user);
					break;
                case INDEX_ORDER_BY:
                    listener.onFilterOrderClicked(filter.getFilterOption().order);
                    break;
                case INDEX_SUBMITTED_DATE:
                    listener.onFilterSubmittedDateClicked(filter.getFilterOption().start, filter.getFilterOption().end);
                    break;
                case INDEX_COMPLETENESS:
                    listener.onFilterCompletenessClicked(filter.getFilterOption().completeness);
                    break;
                case INDEX_REFERENCE:
                    listener.onFilterReferenceClicked(filter.getFilterOption().reference);
                    break;
				default:
					break;
			}
		};
	}

	/**
	 * Theme styling runs once in the constructor, not on each bind.
	 */
	private class PFFilterDetailCell extends RecyclerView.ViewHolder {
		private TextView txtTitle;
		private TextView txtValue;
		private View divider;

		public PFFilterDetailCell(View itemView) {
			super(itemView);

			txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
			txtValue = (TextView) itemView.findViewById(R.id.txt_value);
			divider = itemView.findViewById(R.id.divider);

			applyCellTheme();
		}

		/**
		 * Each theme value overrides the layout default only when it is set: a non-empty color
		 * string, a size above zero, or a non-null typeface.
		 */
		private void applyCellTheme() {
			Context context = itemView.getContext();
			int cellBG;

			if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellDividerColor)) {
				divider.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellDividerColor));
			}

			if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellTitleColor)) {
				txtTitle.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellTitleColor));
			}

			if (PFStaticUITheme.nativeFormCellTitleSize > 0) {
				txtTitle.setTextSize(PFStaticUITheme.nativeFormCellTitleSize);
			}

			if (PFStaticUITheme.titleTypeface != null) {
				txtTitle.setTypeface(PFStaticUITheme.titleTypeface);
			}

			if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellSubtitleColor)) {
				txtValue.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellSubtitleColor));
			}

			if (PFStaticUITheme.nativeFormCellSubtitleSize > 0) {
				txtValue.setTextSize(PFStaticUITheme.nativeFormCellSubtitleSize);
			}

			if (PFStaticUITheme.bodyTypeface != null) {
				txtValue.setTypeface(PFStaticUITheme.bodyTypeface);
			}

			// Without a theme background, the cell falls back to the native_form_cell_bg color
			// resource.
			if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg)) {
				cellBG = MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg);
			} else {
				cellBG = context.getResources().getColor(R.color.native_form_cell_bg);
			}

			// The pressed-state color is the theme highlight if one is set, otherwise a darker
			// shade of cellBG.
			StateListDrawable cellBGDrawable = UIUtils.getTouchableDrawable(cellBG, !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellHighlightBg) ? MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellHighlightBg) : UIUtils.darkerColor(cellBG));
			itemView.setBackground(cellBGDrawable);
		}
	}

	/**
	 * One callback per row, each given that criterion's value at the moment of the tap.
	 */
	public interface PFFilterDetailListListener {
		void onFilterFormClicked(String formID);
		void onFilterQuestionClicked(ArrayList<PFAnswer> answers);
		void onFilterTitleClicked(String title);
		void onFilterUserClicked(String user);
		void onFilterOrderClicked(String order);
        void onFilterSubmittedDateClicked(String start, String end);
        void onFilterCompletenessClicked(String completeness);
        void onFilterReferenceClicked(String reference);
	}
}
