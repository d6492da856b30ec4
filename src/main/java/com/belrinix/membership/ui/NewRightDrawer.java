/*
 * Shows a member field's option values as a themed, checkable list and toggles the field's
 * selection each time a row is tapped. The list and Done label are bound in onFinishInflate, so
 * the layout must contain option_list and btn_done, and setupWithMemberField must come after
 * inflation. The theme may be set before or after that, because setTheme recolours whatever views
 * and adapter already exist. Tapping Done calls the listener's closeDrawer.
 */
package com.belrinix.membership.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinix.membership.model.Fields;
import com.belrinix.membership.model.NewTheme;
import com.putti.puttimembership.R;

public class NewRightDrawer extends LinearLayout {

    /**
     * Starts as NewTheme.EMPTY so colours can be read before setTheme is called.
     */
    private NewTheme mTheme = NewTheme.EMPTY;
    private OptionListAdapter mAdapter;
    private Listener mListener;
    private ListView optionListView;
    private TextView lblDone;
    private Fields mMemberField;

    public NewRightDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTheme(NewTheme theme) {
        mTheme = theme;

        if (optionListView != null) {
            optionListView.setBackgroundColor(mTheme.getSlideCellBackgroundColor());
            optionListView.setDivider(new ColorDrawable(mTheme.getSlideCellLineColor()));
        }
        if (lblDone != null) {
            lblDone.setTextColor(mTheme.getSlideHeaderFontColor());
        }

        // need to notifyDataSetChanged if theme changes after adapter is set
        if (mAdapter != null) {
            // The adapter keeps its own theme reference, so that reference is updated here as
            // well.
            mAdapter.mTheme = mTheme;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupView();
    }

    private void setupView() {
        optionListView = (ListView) findViewById(R.id.option_list);
        optionListView.setOnItemClickListener(mOnItemClickListener);
        optionListView.setBackgroundColor(mTheme.getSlideCellBackgroundColor());
        optionListView.setDivider(new ColorDrawable(mTheme.getSlideCellLineColor()));
        // One-pixel divider drawn in the theme's line colour.
        optionListView.setDividerHeight(1);

        lblDone = (TextView) findViewById(R.id.btn_done);
        lblDone.setTextColor(mTheme.getSlideHeaderFontColor());
        lblDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setListener must have been called before the button is tapped.
                mListener.closeDrawer();
            }
        });
    }

    /**
     * setType runs before the field type is read. The initial check marks then come from
     * getSelectItems for single select and from selectedOptions otherwise. For example, with
     * values A, B, C and selectedOptions holding B, only row 1 is checked in multiple-choice mode.
     */
    public void setupWithMemberField(Fields memberField) {
        mMemberField = memberField;
        mMemberField.setType();

        mAdapter = new OptionListAdapter(getContext(), mTheme, memberField);
        optionListView.setAdapter(mAdapter);

        if (memberField.getFieldType() == Fields.FieldType.SINGLE_SELECT) {
            optionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            for(int i = 0; i < mAdapter.getCount(); i++){
                String value = mAdapter.getItem(i);
                optionListView.setItemChecked(i, memberField.getSelectItems().contains(value));
            }
        } else {
            optionListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            for(int i = 0; i < mAdapter.getCount(); i++){
                String value = mAdapter.getItem(i);
                optionListView.setItemChecked(i, memberField.selectedOptions.contains(value));
            }
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void closeDrawer();
    }

    private static class OptionListAdapter extends ArrayAdapter<String> {
        private LayoutInflater mInflater;
        private NewTheme mTheme;

        public OptionListAdapter(Context context, NewTheme theme, Fields field) {
            // The field's values back the adapter, so getItem(i) returns them in their original
            // order.
            super(context, R.layout.item_select_option, field.getValues());
            mTheme = theme;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // Recycled rows reuse the ViewHolder stored in the tag and skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_select_option, parent, false);
                holder = new ViewHolder();
                holder.itemLayout = (CheckedTextView) convertView.findViewById(R.id.text_field);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String itemLabel = getItem(position);

            holder.itemLayout.setText(itemLabel);
            // The colour is applied on every bind, so a theme change followed by
            // notifyDataSetChanged recolours the visible rows.
            holder.itemLayout.setTextColor(mTheme.getSlideCellFontColor());
            return convertView;
        }

        private static class ViewHolder {
            public CheckedTextView itemLayout;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
            // Toggles the tapped value on the field. The ListView updates its own check marks from
            // its choice mode, so the field's selection and the list's checked state are tracked
            // separately.
            String addSelectedOption = (String) optionListView.getItemAtPosition(position);
            mMemberField.togleSelectedOption(addSelectedOption);
        }
    };

}
