/*
 * Shows a product's price and addon choices, lets the user pick them and a quantity, and then
 * either adds the configured item to the cached shopping bag or sends the edited item to a
 * broadcast receiver. onCreate reads the item and mode from the arguments. onViewCreated builds
 * the fixed views and then requests the options from the server. The option rows are built and the
 * footer button is enabled only on a response that is not flagged as maintenance. Every selection
 * handler writes into the shared mProductItem (selected price, selected addons, quantity) and then
 * recomputes the total, which the footer click stores as the item's subtotal.
 */
package com.belvinor.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ecommerce.response.ServerMaintenance;
import com.belvinor.API.network.menu.response.Addon;
import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.API.network.menu.response.Options;
import com.belvinor.API.network.menu.response.Price;
import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.API.network.menu.response.ProductOptionResponse;
import com.belvinor.API.network.menu.response.ProductOptions;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.ShoppingBag;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

/**
 * Fragment whose mType decides both the footer button's icon and label and what happens when that
 * button is clicked.
 */
public class ProductOptionsFragment extends BaseMenuOrderFragment {

    private final String LOGID = ProductOptionsFragment.class.getSimpleName();
    /**
     * Compared case-insensitively with the price info type. On a match the prices are offered as
     * radio rows; otherwise the first price is taken without showing a choice.
     */
    private static final String PRICE_TYPE_MULTIPLE = "multiple";
    /**
     * Set as the tag of every section header view that addSectionView adds.
     */
    private static final String TAG_STICKY            = "sticky";
    private View                    mProductOptionViewContainer;
    private LinearLayout            mOptionsContainer;
    private TextView                mNoteText;
    private View                    mNoteSeparator;
    /**
     * Filled from the server response. It supplies the currency symbol, decimals and code used by
     * every price formatting call and by the bag.
     */
    private MenuOrderSettings       mMenuOrderSettings;

    private MenuOrderCache  mMenuOrderCache;
    /**
     * The item being configured, taken from the arguments. Handlers write the selected price,
     * addons and quantity straight into it, so in EDIT mode the passed object changes as the user
     * works.
     */
    private ProductItem     mProductItem;
    /**
     * The server's set of choices. The position tags stored on radio and check views are indexes
     * into its price and addon lists.
     */
    private ProductOptions  mProductOptions;
    private TextView mQuantityValue;
    private TextView mTotalPriceValue;

    /**
     * Starts at 1 for a new item; EDIT mode overwrites it from the item's stored quantity.
     */
    private int     mQuantity   = 1;
    /**
     * Last value computed by updateTotalPriceValue; it is written into the item's subtotal on
     * save.
     */
    private double  mTotalPrice = 0.0;
    private Type    mType;

    /**
     * VIEW appends a new item to the bag; EDIT returns a changed existing item through a
     * broadcast.
     */
    public enum Type {
        VIEW, EDIT
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These argument keys must match the ones the caller used. A missing type leaves mType
        // null, and the switch in initViews then throws a NullPointerException.
        mProductItem    = getArguments().getParcelable("product_item");
        mType           = (Type)getArguments().getSerializable("product_option_type");
        // The cache is opened for the current theme's RID. It is later read for the shopping bag
        // and written with the bag and the menu settings.
        mMenuOrderCache = new MenuOrderCache(getContext(), mThemeInfo.getRID(), 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);

        // The views must exist before the request, because the callback shows the container and
        // adds rows to mOptionsContainer.
        initViews();
        performProductOptionsRequest();
    }

    private void initViews() {
        setHeaderText(getString(R.string.lbl_product_options));
        // The content is inflated without a parent, attached to the base container, and kept
        // hidden until the options response succeeds.
        mProductOptionViewContainer = getActivity().getLayoutInflater().inflate(R.layout.product_option_view_container, null);
        addViewToMainContainer(mProductOptionViewContainer);
        UIUtils.setVisible(mProductOptionViewContainer, false);
        mOptionsContainer = (LinearLayout) mProductOptionViewContainer.findViewById(R.id.option_container);

        MCIconButton btnAddQuantity = (MCIconButton) mProductOptionViewContainer.findViewById(R.id.btn_add_quantity);
        btnAddQuantity.clearIconTintColor();
        btnAddQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddQuantityClick();
            }
        });
        MCIconButton btnRemoveQuantity = (MCIconButton) mProductOptionViewContainer.findViewById(R.id.btn_remove_quantity);
        btnRemoveQuantity.clearIconTintColor();
        btnRemoveQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRemoveQuantityClick();
            }
        });

        int bodyFontColor = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());
        TextView lblQuantity = (TextView) mProductOptionViewContainer.findViewById(R.id.lbl_quantity);
        lblQuantity.setTypeface(mThemeInfo.getBodyFontTypeface());
        lblQuantity.setTextColor(bodyFontColor);

        mProductOptionViewContainer.findViewById(R.id.quantity_section_view).setVisibility(View.VISIBLE);
        mQuantityValue = (TextView) mProductOptionViewContainer.findViewById(R.id.quantity_value);
        mQuantityValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mQuantityValue.setTextColor(bodyFontColor);

        int headerColor = ALCUtils.getColorInt(mThemeInfo.getHeaderColor());
        // The base class's price section: the left text shows the "Total" label, and the right
        // text shows the running total written by updateTotalPriceValue.
        TextView totalPriceText = (TextView) getPriceSectionView().findViewById(R.id.left_text);
        totalPriceText.setTextColor(headerColor);
        totalPriceText.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
        totalPriceText.setText(getString(R.string.total));

        mTotalPriceValue = (TextView) getPriceSectionView().findViewById(R.id.right_text);
        mTotalPriceValue.setTextColor(headerColor);
        mTotalPriceValue.setTypeface(Typeface.SANS_SERIF);
        mTotalPriceValue.setVisibility(View.VISIBLE);

        mNoteText      = (TextView) mProductOptionViewContainer.findViewById(R.id.note_text);
        mNoteText.setTypeface(mThemeInfo.getBodyFontTypeface());
        mNoteText.setTextColor(bodyFontColor);
        mNoteText.setVisibility(View.GONE);
        mNoteSeparator = mProductOptionViewContainer.findViewById(R.id.note_separator);
        mNoteSeparator.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
        mNoteSeparator.setVisibility(View.GONE);

        // The mode chooses the footer icon and label. EDIT also seeds the quantity from the item's
        // stored string, and Integer.valueOf throws NumberFormatException if that string is not a
        // whole number.
        switch (mType) {
            case VIEW:
                mQuantityValue.setText(String.valueOf(mQuantity));
                setFooterCenterButton(197, 32, R.drawable.btn_cart_add_new, getString(R.string.btn_add_to_cart));
                break;

            case EDIT:
                mQuantity = Integer.valueOf(mProductItem.getQuantity());
                mQuantityValue.setText(String.valueOf(mQuantity));
                setFooterCenterButton(197, 32, R.drawable.ic_save_new, getString(R.string.btn_save));
                break;
        }
        // The button stays disabled until the options response succeeds, because validate and the
        // save path read mProductOptions and mMenuOrderSettings.
        getFooterCenterButton().setEnabled(false);
        getFooterCenterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddToCartClick();
            }
        });
    }

    /**
     * Has no upper limit. The new quantity goes to the label and to the item as a string, and the
     * total is then recomputed. For example, a base of 5.00 plus 1.50 in addons, going from 2 to
     * 3, shows 19.50.
     */
    private void onAddQuantityClick() {
        if (mQuantity >= 0) {
            mQuantity = mQuantity + 1;
            mQuantityValue.setText(String.valueOf(mQuantity));

            // Update quantity in the shopping cart item
            mProductItem.setQuantity(String.valueOf(mQuantity));
            updateTotalPriceValue();
        }
    }

    /**
     * Stops at 1, so this button can never take the quantity below one.
     */
    private void onRemoveQuantityClick() {
        if (mQuantity > 1) {
            mQuantity = mQuantity - 1;
            mQuantityValue.setText(String.valueOf(mQuantity));

            // Update quantity in the shopping cart item
            mProductItem.setQuantity(String.valueOf(mQuantity));
            updateTotalPriceValue();
        }
    }

    /**
     * The subtotal is formatted from mTotalPrice as last recomputed, and the quantity is copied
     * from the label, which mirrors mQuantity.
     */
    private void onAddToCartClick() {
        if (validate()) {
            mProductItem.setSubTotalPrice(ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), mTotalPrice));
            mProductItem.setQuantity(mQuantityValue.getText().toString());

            switch (mType) {
                case VIEW:
                    // The bag is loaded from the cache, extended, and saved back before the badge
                    // broadcast, so a receiver that reads the cached bag sees the new item.
                    ShoppingBag shoppingBag = mMenuOrderCache.getShoppingBagFromCache();
                    shoppingBag.addProductItem(mProductItem);
                    shoppingBag.setCurrencyCode(mMenuOrderSettings.getCurrencyCode());
                    mMenuOrderCache.saveShoppingBagToCache(shoppingBag);
                    GAUtils.trackEvent(mProductItem.getProductName(), getString(R.string.btn_add_to_cart));
                    notifyShoppingCartBadgeReceivers();

                    UIUtils.showMessageToast(getActivity(), getString(R.string.alert_products_added));
                    AppClient.popTopFragment();
                    break;

                case EDIT:
                    // The position comes from the arguments and defaults to 0. The bag is not
                    // touched here; the receiver gets the updated item and settings through the
                    // broadcast.
                    int position = getArguments().getInt("product_item_position", 0);
                    notifyProductOptionEditReceiver(position);
                    UIUtils.showMessageToast(getActivity(), getString(R.string.alert_product_saved));
                    AppClient.popTopFragment();
                    break;
            }
        }
    }

    /**
     * Local broadcast with the action "product_option_edit", carrying the position, the item and
     * the settings as extras. Only receivers registered with LocalBroadcastManager in this process
     * receive it.
     */
    private void notifyProductOptionEditReceiver(int position) {
        Intent intent = new Intent("product_option_edit");
        intent.putExtra("product_item_position", position);
        intent.putExtra("product_item", mProductItem);
        intent.putExtra("menu_order_setting", mMenuOrderSettings);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Carries no extras; it only signals that the bag changed.
     */
    private void notifyShoppingCartBadgeReceivers() {
        Intent intent = new Intent("shopping_cart_badge");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Sums the price of every option in every selected addon, adds the selected base price, and
     * multiplies by the quantity. For example, a price of 4.00 with Sauce {0.50} and Toppings
     * {1.00, 0.75} at quantity 2 gives (4.00 + 2.25) × 2 = 12.50. A selected price must already be
     * set; createOptionViews sets one before its first call.
     */
    private void updateTotalPriceValue() {
        MCLog.d(LOGID, "updateTotalPrice()");

        double totalAddonPrice = 0.0;
        for (Addon selectedAddon : mProductItem.getSelectedAddons()) {
            for (Options selOption : selectedAddon.getSelectedFacet()) {
                totalAddonPrice += selOption.getPrice();
            }
        }
        mTotalPrice = (mProductItem.getSelectedPrice().getPrice() + totalAddonPrice) * mQuantity;
        // Shown as the currency symbol followed by the amount formatted to the settings' decimals.
        mTotalPriceValue.setText(String.format("%s%s", mMenuOrderSettings.getCurrencySymbol(),
                ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), mTotalPrice)));
    }

    /**
     * Only addons with a choice limit of 1 are checked. Each needs a selected addon with the same
     * caption, compared case-insensitively. A missing one shows "Please select <caption>" and
     * stops the loop with false. Any other limit sets the flag true, so the result is the state
     * left by the last addon examined. For example, [Size (limit 1, selected), Extras (limit 0)]
     * returns true.
     */
    private boolean validate() {
        boolean isValid     = false;
        int     choiceLimit = 0;
        for (Addon productOptionAddon : mProductOptions.getAddonList()) {
            choiceLimit = productOptionAddon.getChoiceLimit();
            if (choiceLimit == 1) {
                isValid = false;
                for (Addon productItemAddon : mProductItem.getSelectedAddons()) {
                    if (productOptionAddon.getCaption().equalsIgnoreCase(productItemAddon.getCaption())) {
                        isValid = true;
                        break;
                    }
                }
                if (!isValid) {
                    UIUtils.showMessageToast(getActivity(), String.format("Please select %s",
                            productOptionAddon.getCaption()));
                    break;
                }
            } else {
                isValid = true;
            }
        }
        // With no addons the loop never runs, so this is what lets an empty addon list pass.
        if (mProductOptions.getAddonList().size() == 0) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Builds the price section first, then one section per addon, then the note. Any exception,
     * such as an empty price list, is only printed, and the remaining rows are not built.
     */
    private void createOptionViews() {
        // Price option view
        try {
            // All radio rows for the prices share one list, so the handler can uncheck the other
            // rows in it.
            if (mProductOptions.getPriceInfo().getType().equalsIgnoreCase(PRICE_TYPE_MULTIPLE)) {
                addSectionView(mProductOptions.getPriceInfo().getCaption());
                ArrayList<RadioButton>  priceRadioButtonList = new ArrayList<>();
                int priceSize = mProductOptions.getPriceInfo().getPriceList().size();
                for (int i = 0; i < priceSize; i++) {
                    Price price = mProductOptions.getPriceInfo().getPriceList().get(i);
                    addPriceOptionView(price, i, priceRadioButtonList);
                }
            } else {
                // A single price is selected directly. An empty list throws here and ends in the
                // catch block.
                mProductItem.setSelectedPrice(mProductOptions.getPriceInfo().getPriceList().get(0));
            }
            // First total, computed after a price has been selected by either branch.
            updateTotalPriceValue();

            // Addon option view
            int addonSize = mProductOptions.getAddonList().size();
            for (int j = 0; j < addonSize; j++) {
                Addon addon = mProductOptions.getAddonList().get(j);
                addSectionView(addon.getCaption());
                // A new list is made for each addon, so radio exclusivity applies only within one
                // addon's options.
                ArrayList<RadioButton> priceRadioButtonList = new ArrayList<>();

                int optSize = addon.getSelectedFacet().size();
                for (int i = 0; i < optSize; i++) {
                    // A limit of 1 gives radio rows; any other limit, including 0, gives
                    // checkboxes.
                    if (addon.getChoiceLimit() == 1) {
                        addAddonRadioOptionView(addon, j, i, priceRadioButtonList);

                    } else {
                        addAddonCheckOptionView(addon, j, i);
                    }
                }
            }
            // The note and its separator are shown together, only when the note is non-empty, with
            // a "Note:" line in front.
            if (!TextUtils.isEmpty(mProductOptions.getNote())) {
                mNoteText.setText(String.format("Note:\n%s", mProductOptions.getNote()));
                mNoteText.setVisibility(View.VISIBLE);
                mNoteSeparator.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are appended in call order, so this header appears directly above the option rows added
     * after it.
     */
    private void addSectionView(String sectionTitle) {
        View v = createNewSectionView();
        v.setTag(TAG_STICKY);

        TextView sectionTextView = (TextView) v.findViewById(R.id.left_text);
        sectionTextView.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
        sectionTextView.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
        sectionTextView.setText(sectionTitle);

        mOptionsContainer.addView(v);
    }

    /**
     * The pricePosition tag is the index into the price list that processPriceRadioButtonClick
     * reads back.
     */
    private void addPriceOptionView(Price price, final int pricePosition, final ArrayList<RadioButton> priceRadioButtonList) {
        int bodyFontColor   = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());
        View priceOptionView   = createNewRadioOptionView();
        RadioButton radioButton = (RadioButton) priceOptionView.findViewById(R.id.radio_option);
        radioButton.setTypeface(mThemeInfo.getBodyFontTypeface());
        radioButton.setTextColor(bodyFontColor);
        radioButton.setTag(R.id.price_position, pricePosition);
        radioButton.setText(price.getName());

        TextView optionValueText = (TextView) priceOptionView.findViewById(R.id.option_value);
        optionValueText.setTypeface(Typeface.SANS_SERIF);
        optionValueText.setTextColor(bodyFontColor);
        optionValueText.setText(String.format("%s%s", mMenuOrderSettings.getCurrencySymbol(),
                ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), price.getPrice())));

        // Reacts only when a button becomes checked. The false events caused by unchecking other
        // rows are ignored, which stops the handlers from calling each other in a loop.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    processPriceRadioButtonClick(buttonView, priceRadioButtonList);
                }
            }
        });
        // Added to the list before the default check, so get(0) exists when the first row is
        // built.
        priceRadioButtonList.add(radioButton);

        switch (mType) {
            // Checks the first row on every call; after the first call the row is already checked,
            // and CompoundButton fires no change. Because the listener is set first, that first
            // check sets the selected price and the total.
            case VIEW: priceRadioButtonList.get(0).setChecked(true); break;
            case EDIT:
                // Restores the row whose name matches the item's stored price name, ignoring case.
                if (price.getName().equalsIgnoreCase(mProductItem.getSelectedPrice().getName())) {
                    radioButton.setChecked(true);
                }
                break;
        }
        mOptionsContainer.addView(priceOptionView);
    }

    /**
     * Tags both the addon index and the option index, so the handler can find the Options object
     * in mProductOptions.
     */
    private void addAddonRadioOptionView(Addon addon, final int addonPosition, int optionPosition,
                                         final ArrayList<RadioButton> optionRadioButtonList) {
        int bodyFontColor   = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());
        View priceOptionView   = createNewRadioOptionView();
        RadioButton radioButton = (RadioButton) priceOptionView.findViewById(R.id.radio_option);
        radioButton.setTypeface(mThemeInfo.getBodyFontTypeface());
        radioButton.setTextColor(bodyFontColor);
        radioButton.setTag(R.id.addon_position, addonPosition);
        radioButton.setTag(R.id.option_position, optionPosition);
        radioButton.setText(addon.getSelectedFacet().get(optionPosition).getName());
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    processAddonRadioButtonClick(buttonView, optionRadioButtonList);
                }
            }
        });

        TextView optionValueText = (TextView) priceOptionView.findViewById(R.id.option_value);
        optionValueText.setTypeface(Typeface.SANS_SERIF);
        optionValueText.setTextColor(bodyFontColor);
        double pricePrice = addon.getSelectedFacet().get(optionPosition).getPrice();
        // A zero price hides the value text. Unlike checkbox rows, no "+" prefix is used.
        if (pricePrice != 0) {
            optionValueText.setText(String.format("%s%s", mMenuOrderSettings.getCurrencySymbol(),
                    ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), pricePrice)));
        } else {
            optionValueText.setVisibility(View.GONE);
        }

        optionRadioButtonList.add(radioButton);
        // Only EDIT preselects. It checks the row when the item holds an addon with the same
        // caption that contains an option with the same name. The check fires the listener, which
        // rebuilds that addon from this single option.
        switch (mType) {
            case EDIT:
                for (int m = 0, size = mProductItem.getSelectedAddons().size(); m < size; m++) {
                    if (addon.getCaption().equalsIgnoreCase(mProductItem.getSelectedAddons().get(m).getCaption())) {
                        for (int n = 0, optionSize = mProductItem.getSelectedAddons().get(m).getSelectedFacet().size(); n < optionSize; n++) {
                            if (addon.getSelectedFacet().get(optionPosition).getName().equalsIgnoreCase(
                                    mProductItem.getSelectedAddons().get(m).getSelectedFacet().get(n).getName())) {
                                radioButton.setChecked(true);
                            }
                        }
                    }
                }
                break;
        }
        mOptionsContainer.addView(priceOptionView);
    }

    private void addAddonCheckOptionView(Addon addon, int addonPosition, int optionPosition) {
        int bodyFontColor   = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());
        View addonOptionView   = createNewCheckOptionView();
        CheckBox checkButton    = (CheckBox) addonOptionView.findViewById(R.id.check_option);
        checkButton.setTypeface(mThemeInfo.getBodyFontTypeface());
        checkButton.setTextColor(bodyFontColor);
        checkButton.setTag(R.id.addon_position, addonPosition);
        checkButton.setTag(R.id.option_position, optionPosition);
        checkButton.setText(addon.getSelectedFacet().get(optionPosition).getName());
        // An OnClickListener is used instead of a checked-change listener, so the setChecked calls
        // in the EDIT restore below do not run the handler; the item's addons already contain
        // those options.
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processCheckBoxAddonOptionClick((CompoundButton) v);
            }
        });

        TextView optionValueText = (TextView) addonOptionView.findViewById(R.id.option_value);
        optionValueText.setTypeface(Typeface.SANS_SERIF);
        optionValueText.setTextColor(bodyFontColor);
        double optionPrice = addon.getSelectedFacet().get(optionPosition).getPrice();
        // The "+ " prefix marks the price as an addition to the base price.
        if (optionPrice != 0) {
            optionValueText.setText(String.format("+ %s%s",
                    mMenuOrderSettings.getCurrencySymbol(), ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), optionPrice)));
        } else {
            optionValueText.setVisibility(View.GONE);
        }

        switch (mType) {
            case EDIT:
                for (int m = 0, aSize = mProductItem.getSelectedAddons().size(); m < aSize; m++) {
                    if (addon.getCaption().equalsIgnoreCase(mProductItem.getSelectedAddons().get(m).getCaption())) {
                        for (int n = 0, oSize = mProductItem.getSelectedAddons().get(m).getSelectedFacet().size(); n < oSize; n++) {
                            if (addon.getSelectedFacet().get(optionPosition).getName().equalsIgnoreCase(
                                    mProductItem.getSelectedAddons().get(m).getSelectedFacet().get(n).getName())) {
                                checkButton.setChecked(true);
                            }
                        }
                    }
                }
                break;
        }
        mOptionsContainer.addView(addonOptionView);
    }

    /**
     * Unchecks every other radio in the list one by one. Those calls fire the listener with false,
     * which ignores them.
     */
    private void processPriceRadioButtonClick(CompoundButton buttonView, ArrayList<RadioButton> radioButtonList) {
        for (RadioButton radioButton : radioButtonList) {
            if (radioButton != buttonView) {
                radioButton.setChecked(false);
            }
        }
        // The tag was set in addPriceOptionView to this price's index in the price list.
        int position = (int) buttonView.getTag(R.id.price_position);
        Price price = mProductOptions.getPriceInfo().getPriceList().get(position);
        mProductItem.setSelectedPrice(price);
        updateTotalPriceValue();
    }

    /**
     * A single-choice selection replaces the item's whole entry for this addon caption with a new
     * entry holding only the chosen option.
     */
    private void processAddonRadioButtonClick(CompoundButton buttonView, ArrayList<RadioButton> radioButtonList) {
        for (RadioButton rButton : radioButtonList) {
            if (rButton != buttonView) {
                rButton.setChecked(false);
            }
        }
        int addOnPos = (int) buttonView.getTag(R.id.addon_position);
        int potionPos = (int) buttonView.getTag(R.id.option_position);
        Addon selectedAddon = mProductOptions.getAddonList().get(addOnPos);
        Options selectedOption = selectedAddon.getSelectedFacet().get(potionPos);

        // A new Addon is built because the catalog entry's facet list holds every option. The copy
        // carries only the chosen one, which is what updateTotalPriceValue sums.
        Addon newAddon = new Addon();
        newAddon.setCaption(selectedAddon.getCaption());
        newAddon.setChoiceLimit(selectedAddon.getChoiceLimit());
        newAddon.addSelectedFacet(selectedOption);

        // Remove all addons with same name from array list of selected addons
        for (int a = 0; a < mProductItem.getSelectedAddons().size(); a++) {
            if (selectedAddon.getCaption().equalsIgnoreCase(mProductItem.getSelectedAddons().get(a).getCaption())) {
                mProductItem.getSelectedAddons().remove(a);
            }
        }
        mProductItem.addSelectedAddon(newAddon);
        updateTotalPriceValue();
    }

    /**
     * Finds the item's addon with the same caption. When the box becomes checked, the option is
     * appended unless a positive limit is already reached, in which case the box is unchecked
     * again. When it becomes unchecked, the option with the same name is removed, and the addon
     * itself is removed once it is empty. For example, with a limit of 2 and Toppings {Cheese,
     * Olives}, checking Onion only unchecks it again.
     */
    private void processCheckBoxAddonOptionClick(CompoundButton buttonView) {
        Addon   selectedAddon     = mProductOptions.getAddonList().get((int) buttonView.getTag(R.id.addon_position));
        Options selectedOption    = selectedAddon.getSelectedFacet().get((int) buttonView.getTag(R.id.option_position));
        boolean isLastAddonRemoved  = false;
        boolean isSelectedAddonExits = false;
        Addon   existingAddon;
        Options opt;

        for (int i = 0; i < mProductItem.getSelectedAddons().size(); i++) {
            existingAddon = mProductItem.getSelectedAddons().get(i);

            // Check if the selected addon exits. Then add selected
            // option to that addon. If already selected, then remove
            // the selected option
            if (existingAddon.getCaption().equalsIgnoreCase(selectedAddon.getCaption())) {
                isSelectedAddonExits = true;

                if (buttonView.isChecked()) {
                    // Addon has a choice limit set and that limit is already reached
                    if (selectedAddon.getChoiceLimit() > 0 &&
                            existingAddon.getSelectedFacet().size() >= selectedAddon.getChoiceLimit()) {
                        buttonView.setChecked(false);

                    } else {
                        existingAddon.addSelectedFacet(selectedOption);
                    }

                } else {
                    for (int j = 0; j < existingAddon.getSelectedFacet().size(); j++) {
                        opt = existingAddon.getSelectedFacet().get(j);
                        if (opt.getName().equalsIgnoreCase(selectedOption.getName())) {
                            existingAddon.getSelectedFacet().remove(j);
                            // Remove this addon from array list of product selected addons if the option
                            // removed was last one in the previous addon
                            if (existingAddon.getSelectedFacet().size() == 0) {
                                mProductItem.getSelectedAddons().remove(i);
                                isLastAddonRemoved = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Add the new addon to product if the array list of addons is empty due to removal of last addon
        // or if the selected addon does not exits in the array list
        if ((mProductItem.getSelectedAddons().size() == 0 && !isLastAddonRemoved)
                || (!isSelectedAddonExits)) {
            Addon newAddon = new Addon();
            newAddon.setCaption(selectedAddon.getCaption());
            newAddon.addSelectedFacet(selectedOption);
            mProductItem.addSelectedAddon(newAddon);
        }
        updateTotalPriceValue();
    }

    /**
     * Shows the loading view, then handles three outcomes. A null response or a failure only hides
     * the loading view and leaves the footer disabled. A maintenance flag shows the server message
     * or a fallback string.
     */
    private void performProductOptionsRequest() {
        showLoadingView(true);
        mMenuRequests.getProductOptionsRequest(mThemeInfo.getRID(),
                mProductItem.getProductId(), new Callback<ProductOptionResponse>() {
                    @Override
                    public void onSuccess(ProductOptionResponse productOptionResponse) {
                        if (productOptionResponse != null) {
                            mMenuOrderSettings = productOptionResponse.getMenuOrderSettings();
                            mProductOptions = productOptionResponse.getmProductOptions();
                            ServerMaintenance serverMaintenance = productOptionResponse.getServerMaintenance();
                            // Compared exactly with "false"; any other value is treated as
                            // maintenance. A null maintenance object or a null status throws here.
                            if (serverMaintenance.getStatus().equals("false")) {
                                UIUtils.setVisible(mProductOptionViewContainer, true);
                                UIUtils.setVisible(getPriceSectionView(), true);

                                if (mMenuOrderSettings != null) {
                                    mMenuOrderCache.saveMenuOrderSettingsToCache(mMenuOrderSettings);
                                }
                                // Must follow the assignments above, since building the rows
                                // formats prices with mMenuOrderSettings and reads
                                // mProductOptions.
                                createOptionViews();
                                getFooterCenterButton().setEnabled(true);
                                showLoadingView(false);
                            } else {
                                showLoadingView(false);
                                String message = serverMaintenance.getMessage();
                                if (message == null || message.isEmpty()) {
                                    message = getString(R.string.server_error);
                                }
                                UIUtils.showMessageToast(getActivity(), message);
                            }
                        } else {
                            showLoadingView(false);
                        }

                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        showLoadingView(false);
                    }
                });
    }
}
