package com.belrinix.membership;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrinix.membership.model.Fields;
import com.belrinix.membership.model.MemberFields;
import com.belrinix.membership.ui.SignUpFragment;
import com.putti.puttimembership.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the classic sign-up form: one ItemLayout per member field, then the footer with the
 * register button and the terms link. Taps on read-only rows (options, dates) and on the footer go
 * to the fragment.
 */
public class RegisterFieldsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_FIELD = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    private final SignUpFragment mFragment;
    private final List<Fields> mItems = new ArrayList<>();

    public RegisterFieldsAdapter(SignUpFragment fragment, MemberFields fields) {
        mFragment = fragment;
        mItems.addAll(fields.items);
        // the footer row
        mItems.add(null);
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) == null ? VIEW_TYPE_FOOTER : VIEW_TYPE_FIELD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.footer_sign_up, parent, false));
        }
        ItemLayout itemLayout = (ItemLayout) inflater.inflate(R.layout.item_text_field, parent, false);
        itemLayout.setThemeColour();
        return new FieldHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder);
        } else {
            bindField((FieldHolder) holder, mItems.get(position));
        }
    }

    private void bindField(FieldHolder holder, final Fields field) {
        holder.itemLayout.setProperty(field);
        View.OnClickListener clickListener = null;
        if (field.getValues().size() > 0 || field.getFieldType() == Fields.FieldType.DATE) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFragment.onFieldClicked(field);
                }
            };
        }
        holder.itemLayout.setOnClickListener(clickListener);
        holder.itemView.findViewById(R.id.readonly_text).setOnClickListener(clickListener);
    }

    private void bindFooter(FooterHolder holder) {
        Theme theme = Theme.getInstance();
        Button btnRegister = (Button) holder.itemView.findViewById(R.id.btn_register);
        btnRegister.setBackgroundColor(theme.HEADER_BAR_BG);
        btnRegister.setTextColor(theme.HEADER_BAR_TEXT);
        btnRegister.setOnClickListener(mFragment);
        if (mFragment.ismEditProfile()) {
            btnRegister.setText("Update Profile");
        }

        TextView tncTextView = (TextView) holder.itemView.findViewById(R.id.terms_conditions_text_view);
        tncTextView.setTextColor(theme.HEADER_FONT);
        tncTextView.setOnClickListener(mFragment);
        // the member accepted the terms when subscribing
        int termsVisibility = mFragment.ismEditProfile() ? View.GONE : View.VISIBLE;
        tncTextView.setVisibility(termsVisibility);
        holder.itemView.findViewById(R.id.accept_check_box).setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private static class FieldHolder extends RecyclerView.ViewHolder {
        final ItemLayout itemLayout;

        FieldHolder(ItemLayout itemLayout) {
            super(itemLayout);
            this.itemLayout = itemLayout;
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
