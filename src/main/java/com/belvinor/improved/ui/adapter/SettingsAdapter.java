package com.belvinor.improved.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.R;
import com.belvinor.improved.listener.ALCLongPressListener;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.AzureNotificationService;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;

/**
 * Adapter for settings folder items
 * 
 */
public class SettingsAdapter extends RecyclerView.Adapter {

	private OnItemClickedListener itemClickedListener;
	private OnItemLongPressListener itemLongPressListener;
	/**
	 * The titles are both the displayed text and the row identity. Special rows are found by
	 * comparing them with string resources.
	 */
	private String[] itemTitles;
	private ThemeInfo themeInfo;

	/**
	 * Callback method called when an item is clicked
	 * 
	 * 
	 */
	public interface OnItemClickedListener {
		/**
		 * Called when the item in the list is clicked
		 * @param itemTitle The title of the item that's pressed
		 */
		public void onItemClicked(String itemTitle);
	}

	/**
	 * Callback method to be invoked when an item in this list has been clicked and held.
	 * 
	 * 
	 */
	public interface OnItemLongPressListener {
		/** Called when the item in the list is long pressed */
		public void onItemLongPressed(String itemTitle);
	}

	/**
	 * The array is not copied. Its length is the item count, so it must be non-null.
	 */
	public SettingsAdapter(String[] strings, ThemeInfo theme) {
		itemTitles = strings;
		themeInfo = theme;
	}

	/**
	 * Set the callback method when an item is clicked
	 * @param listener
	 */
	public void setItemClickListener(OnItemClickedListener listener) {
		itemClickedListener = listener;
	}

	/**
	 * Set the callback method when an item is long pressed
	 * @param itemLongPressListener
	 */
	public void setItemLongPressListener(OnItemLongPressListener itemLongPressListener) {
		this.itemLongPressListener = itemLongPressListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_settings, parent, false);
		SettingItemViewHolder viewHolder = new SettingItemViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
		final SettingItemViewHolder vh = (SettingItemViewHolder) holder;
		// The notification switch and the share long-press are attached by matching this title
		// against localized resources. Renaming those strings changes which rows get them.
		vh.txtTitle.setText(itemTitles[position]);

		// Notification switch
		if (itemTitles[position].equals(context.getResources().getString(R.string.setting_item_notification))) {
			vh.mSwitch.setVisibility(View.VISIBLE);
			// Client apps have a restaurant id; otherwise this is a preview
			final boolean isClientApp = !TextUtils.isEmpty(context.getResources().getString(R.string.restaurant_id));

			// In a client app, the switch starts out showing the Azure registration state, or off
			// when the app does not qualify for Azure.
			vh.mSwitch.setOnCheckedChangeListener(null);
			if (isClientApp == true) {
				if (ALCSettings.QUALIFIES_FOR_AZURE)
					vh.mSwitch.setChecked(AzureNotificationService.getInstance().isEnabled());
                else
                    vh.mSwitch.setChecked(false);

            }
            // A new listener replaces the old one on every bind, so the captured vh and
            // isClientApp always match the current row.
            vh.mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isClientApp == true) {
                        if (isChecked)
                            AzureNotificationService.getInstance().register();
                        else
                            AzureNotificationService.getInstance().unregister();
                    } else if (isChecked) {
                        Toast.makeText(context, "Notification is not available in preview.", Toast.LENGTH_SHORT).show();
                        // Unchecking fires the listener again with isChecked false. In preview
                        // that path does nothing, so the toast is not repeated.
                        vh.mSwitch.setChecked(false);
                    }

                }

            });
		} else
			vh.mSwitch.setVisibility(View.GONE);

		if (itemTitles[position].equals(context.getResources().getString(R.string.setting_item_share))) {
			// ALCLongPressListener takes over touch on the share row and tells a long press apart
			// from a plain click.
			vh.itemView.setOnTouchListener(new ALCLongPressListener(themeInfo) {

				@Override
				public void onLongPressed(View v) {
					// Both listeners are optional. A null listener means the event is ignored.
					if (itemLongPressListener != null)
						itemLongPressListener.onItemLongPressed(itemTitles[position]);
				}

				@Override
				public void onClick(View v) {
					if (itemClickedListener != null)
						itemClickedListener.onItemClicked(itemTitles[position]);
					
				}

			});
		} else
			vh.itemView.setOnTouchListener(null);
		
		// The theme is reapplied on every bind, so reused views always take the current colours.
		setupTheme(vh);
	}

	private void setupTheme(SettingItemViewHolder vh) {
		vh.txtTitle.setTextColor(ALCUtils.getColorInt(themeInfo.getSlideCellFont()));
		vh.divider.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getSlideCellLineShadow()));
		vh.itemView.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getSlideCellBG()));
	}

	@Override
	public int getItemCount() {
		return itemTitles.length;
	}
	
	/**
	 * View holder for the setting list item
	 * 
	 */
	class SettingItemViewHolder extends RecyclerView.ViewHolder {
		TextView txtTitle;
		View divider;
		SwitchCompat mSwitch;

		public SettingItemViewHolder(View itemView) {
			super(itemView);
			txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
			divider = itemView.findViewById(R.id.divider);
			mSwitch = (SwitchCompat) itemView.findViewById(R.id.item_switch);
		}
	}
}
