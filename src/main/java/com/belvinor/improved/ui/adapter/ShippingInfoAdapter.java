/*
 * Renders a list of EcommerceProductDetail items in three layouts chosen from each item's type
 * string: a section header, a label/value line, or a blank spacer for any other type.
 * getItemViewType maps the type to a layout. getView inflates the matching layout once per
 * recycled view, keeps its child views in a ViewHolder tag, and then applies theme colors and the
 * item's text on every call. Items are supplied through the inherited ArrayAdapter methods.
 */
package com.belvinor.improved.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvinor.API.network.ecommerce.response.EcommerceProductDetail;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;

/**
 * Adapter for shipping information data
 * 
 */
public class ShippingInfoAdapter extends ArrayAdapter<EcommerceProductDetail> {

	private ThemeInfo mThemeInfo;
	private LayoutInflater mInflator;

	public ShippingInfoAdapter(Context context, ThemeInfo mThemeInfo) {
		// Resource id 0 is never used for inflation, because getView builds every row itself.
		super(context, 0);

		this.mThemeInfo = mThemeInfo;
		mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Type strings match without regard to case: "header" gives 1; "text", "longtext", "extension"
	 * and "html" give 2; any other string gives 0.
	 */
	@Override
	public int getItemViewType(int position) {
		EcommerceProductDetail eBayProductDetail = getItem(position);
		if (eBayProductDetail.getType().equalsIgnoreCase("header"))
			return 1;
		else if (eBayProductDetail.getType().equalsIgnoreCase("text") || eBayProductDetail.getType().equalsIgnoreCase("longtext")
				|| eBayProductDetail.getType().equalsIgnoreCase("extension") || eBayProductDetail.getType().equalsIgnoreCase("html"))
			return 2;
		else
			return 0;
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns (0 to 2), so that ListView
	 * keeps a separate recycle pool for each layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * The header text below is upper-cased with toUpperCase and no explicit locale.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder leViewHolder;
		int type = getItemViewType(position);

		// A recycled convertView always has the same view type as this position, so its tagged
		// holder already holds the fields this type needs; fields used only by other types stay
		// null.
		if (convertView == null) {
			leViewHolder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = mInflator.inflate(R.layout.blank_header, null);
				leViewHolder.backgroundView = convertView.findViewById(R.id.blank_view);
				break;
			case 1:
				convertView = mInflator.inflate(R.layout.ecommerce_detail_section_header, null);
				leViewHolder.backgroundView = convertView.findViewById(R.id.blank_view);
				leViewHolder.sectionTxView = (TextView) convertView.findViewById(R.id.header_text);
				break;
			case 2:
				convertView = mInflator.inflate(R.layout.eproduct_detail_list_item, null);
				leViewHolder.productLabel = (TextView) convertView.findViewById(R.id.item_label);
				leViewHolder.productValue = (TextView) convertView.findViewById(R.id.item_value);
				break;
			}
			convertView.setTag(leViewHolder);
		} else
			leViewHolder = (ViewHolder) convertView.getTag();

		EcommerceProductDetail eBayProductDetail = getItem(position);
		switch (type) {
		case 0:
			leViewHolder.backgroundView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
			break;
		case 1:
			leViewHolder.backgroundView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
			leViewHolder.sectionTxView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
			leViewHolder.sectionTxView.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
			leViewHolder.sectionTxView.setText(eBayProductDetail.getLabel().toUpperCase());
			break;
		case 2:
			leViewHolder.productLabel.setTypeface(ALCSettings.DESCRIPTION_FONT_TYPEFACE);
			leViewHolder.productLabel.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
			leViewHolder.productValue.setTypeface(ALCSettings.TITLE_FONT_TYPEFACE);
			leViewHolder.productValue.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));

			leViewHolder.productLabel.setText(eBayProductDetail.getLabel());
			if (eBayProductDetail.getType().equalsIgnoreCase("extension") || eBayProductDetail.getType().equalsIgnoreCase("html")) {
				// Visibility is set in every branch because a recycled label/value row may have
				// been hidden by an earlier longtext item; extension and html rows show a ">"
				// marker in place of a value.
				leViewHolder.productValue.setVisibility(View.VISIBLE);
				leViewHolder.productValue.setText(">");
			} else if (eBayProductDetail.getType().equalsIgnoreCase("longtext")) {
				// Long text has the description in value
				leViewHolder.productValue.setVisibility(View.GONE);
				// A longtext item puts its value into the wider label view and hides the value
				// column, so its label text is not shown at all.
				leViewHolder.productLabel.setText(eBayProductDetail.getValue());
			} else {
				leViewHolder.productValue.setVisibility(View.VISIBLE);
				leViewHolder.productValue.setText(eBayProductDetail.getValue());
			}
			break;
		}

		return convertView;
	}

	/**
	 * View holder for recycling
	 * 
	 */
	public static class ViewHolder {
		public TextView productLabel;
		public View backgroundView;
		public TextView productValue;
		public TextView sectionTxView;
	}
}
