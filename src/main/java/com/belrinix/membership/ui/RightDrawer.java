/*
 * A side drawer that lists the values of one Fields object and lets the user select or clear them.
 * After inflation, setupView finds the option list and the done label and applies theme colors.
 * setupWithMemberField fills the list, picks single or multiple choice mode and pre-checks the
 * current selection. Each tap toggles that value on the field, and the done label asks the
 * listener to close the drawer, so the drawer must be inflated, bound and given a listener before
 * these taps happen.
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

import com.belrinix.membership.Theme;
import com.belrinix.membership.model.Fields;
import com.putti.puttimembership.R;

public class RightDrawer extends LinearLayout {

    private ListView optionListView;
    /**
     * Set by setupWithMemberField; item clicks toggle options on it, so it must be bound before
     * the list is tapped.
     */
    private Fields mMemberField;
    private Listener mListener;

    public RightDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupView();
    }

    /**
     * Runs from onFinishInflate, the first point where the child views with these ids can be
     * found.
     */
    private void setupView() {
        Theme theme = Theme.getInstance();
        optionListView = (ListView) findViewById(R.id.option_list);
        // mOnItemClickListener is a field initializer, so it already exists when onFinishInflate
        // runs after construction.
        optionListView.setOnItemClickListener(mOnItemClickListener);
        optionListView.setBackgroundColor(theme.MENU_CELL_BG);
        optionListView.setDivider(new ColorDrawable(theme.MENU_CELL_LINE));
        optionListView.setDividerHeight(1);

        TextView lblDone = (TextView) findViewById(R.id.btn_done);
        lblDone.setTextColor(theme.MENU_HEADER_FONT);
        lblDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before the done label is tapped.
                mListener.closeDrawer();
            }
        });
    }

    /**
     * optionListView comes from setupView, so this needs onFinishInflate to have run. setType is
     * called before getFieldType is read below.
     */
    public void setupWithMemberField(Fields memberField) {
        mMemberField = memberField;
        mMemberField.setType();
        OptionListAdapter adapter = new OptionListAdapter(getContext(), memberField);
        optionListView.setAdapter(adapter);

        // In single mode ListView keeps at most one checked row, and checking a row clears the
        // others, so the last match wins. For example, with values A, B and C and a selection
        // holding A and C, only C stays checked.
        if(memberField.getFieldType() == Fields.FieldType.SINGLE_SELECT) {
            optionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            for (int i = 0; i < adapter.getCount(); i++) {
                String value = adapter.getItem(i);
                optionListView.setItemChecked(i, memberField.getSelectItems().contains(value));
            }
        } else {
            optionListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            for (int i = 0; i < adapter.getCount(); i++) {
                String value = adapter.getItem(i);
                optionListView.setItemChecked(i, memberField.selectedOptions.contains(value));
            }
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is the same string the adapter took from field.getValues(); ListView
            // updates the row's check state on its own in the current choice mode.
            String addSelectedOption = (String) optionListView.getItemAtPosition(position);
            mMemberField.togleSelectedOption(addSelectedOption);
        }
    };

    /**
     * Supplies one CheckedTextView row per field value and reuses recycled rows through a
     * ViewHolder kept in the view tag.
     */
    private static class OptionListAdapter extends ArrayAdapter<String> {

        private LayoutInflater mInflater;

        public OptionListAdapter(Context context, Fields field) {
            super(context, R.layout.item_select_option, field.getValues());
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The theme font color is set only when a row is inflated, because recycled rows keep
            // it.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_select_option, parent, false);
                holder = new ViewHolder();
                holder.itemLayout = (CheckedTextView) convertView.findViewById(R.id.text_field);
                holder.itemLayout.setTextColor(Theme.getInstance().MENU_CELL_FONT);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String itemLabel = getItem(position);
            holder.itemLayout.setText(itemLabel);
            return convertView;
        }

        private static class ViewHolder {
            public CheckedTextView itemLayout;
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void closeDrawer();
    }
}
