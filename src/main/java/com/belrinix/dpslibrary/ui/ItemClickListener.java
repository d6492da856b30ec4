/*
 * Click callbacks that carry the clicked view and its list position, for deleting or selecting a
 * card.
 */
package com.belrinix.dpslibrary.ui;

import android.view.View;

interface ItemClickListener {

    void confirmDeleteCard(View view, int position);

    void onCardSelected(View view, int position);
}
