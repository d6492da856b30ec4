/*
 * Callback reporting a clicked item view and its position.
 */
package com.belvinor.ui.widget;

import android.view.View;

public interface ViewHolderItemClickListener {
    void onItemClick(View view, int position);
}
