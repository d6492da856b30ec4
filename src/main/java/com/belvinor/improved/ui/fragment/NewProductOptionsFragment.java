/*
 * Shows a product's price choices and add-on options fetched from the menu service, lets the user
 * pick a quantity, and then either appends the configured item to the cached shopping bag or
 * broadcasts the edited item back to its bag position. The views are built first and kept hidden;
 * performProductOptionsRequest then loads the options, and on a non-maintenance response
 * createOptionViews adds one row per price and per add-on option. Each selection or quantity
 * change mutates mProductItem in place and is followed by updateTotalPriceValue, which recomputes
 * mTotalPrice. The footer button commits that state, and mType chooses between the add and edit
 * paths throughout.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ecommerce.response.ServerMaintenance;
import com.belvinor.API.network.menu.response.Addon;
import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.API.network.menu.response.Options;
import com.belvinor.API.network.menu.response.Price;
import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.API.network.menu.response.ProductOptionResponse;
import com.belvinor.API.network.menu.response.ProductOptions;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.ShoppingBag;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.UIUtils;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.ArrayList;

import belrinix.utils.MCLog;

/**
 * Instances come from newInstance or forEditing, which fill the arguments that onCreate reads
 * back.
 */
public class NewProductOptionsFragment extends NewBaseMenuOrderFragment {

    private static final String LOGID = NewProductOptionsFragment.class.getSimpleName();
    /**
     * The product and type keys are prefixed with the simple class name. That keeps them distinct
     * from the plain keys such as "rid" stored in the same bundle.
     */
    private static final String ARGUMENT_TYPE = LOGID + "ARGUMENT_TYPE";
    private static final String ARGUMENT_PRODUCT = LOGID + "ARGUMENT_PRODUCT";
    /**
     * This key is unprefixed and only forEditing writes it, so fragments made by newInstance read
     * the default 0 in onCreate.
     */
    private static final String ARGUMENT_PRODUCT_ITEM_POSITION = "productItemPosition";

    /**
     * Compared case-insensitively with the price info type. Any other type is treated as a single
     * price and takes the first entry of the price list.
     */
    private static final String PRICE_TYPE_MULTIPLE = "multiple";
    /**
     * Set on every section header view that addSectionView adds to mOptionsContainer.
     */
    private static final String TAG_STICKY = "sticky";


    /**
     * Hidden right after inflation. It is only shown when the options response reports no
     * maintenance, and it is hidden again if building the option rows throws.
     */
    private View mProductOptionViewContainer;
    private LinearLayout mOptionsContainer;
    private TextView mTotalPriceValue;
    private TextView mQuantityValue;
    /**
     * Stays null until the options response arrives. Every currency symbol and decimal format in
     * this class reads from it.
     */
    private MenuOrderSettings mMenuOrderSettings;
    /**
     * The product being configured. Its selected price, selected add-ons and quantity are changed
     * in place by the click handlers, and on commit it goes either into the bag or into the edit
     * broadcast.
     */
    private ProductItem mProductItem;
    /**
     * Server-side catalogue of choices; its add-ons list every available option, while the add-ons
     * on mProductItem hold only the chosen ones.
     */
    private ProductOptions mProductOptions;

    private MenuOrderCache mMenuOrderCache;

    private TextView mNoteText;
    private View mNoteSeparator;

    private Type mType;
    /**
     * Index of the item in the shopping bag; it is only meaningful in EDIT mode, where it is
     * echoed in the edit broadcast.
     */
    private int mProductItemPosition;
    /**
     * Starts at 1 for a new item; EDIT mode overwrites it with the item's stored quantity in
     * initViews.
     */
    private int mQuantity = 1;
    /**
     * Last value computed by updateTotalPriceValue; onAddToCartClick copies it into the item's
     * subtotal.
     */
    private double mTotalPrice = 0;

    /**
     * Creates the fragment for adding a new item with a caller-chosen type. It stores no bag
     * position, so mProductItemPosition falls back to 0.
     */
    public static NewProductOptionsFragment newInstance(String rid, ThemeInfo themeInfo,
                                                        Tab tab, boolean isTabletSize, ProductItem productItem, Type type) {
        NewProductOptionsFragment fragment = new NewProductOptionsFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putSerializable(ARGUMENT_TYPE, type);
        args.putParcelable(ARGUMENT_PRODUCT, productItem);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment with the type fixed to EDIT and stores the bag position that is later
     * sent in the product_option_edit broadcast.
     */
    public static NewProductOptionsFragment forEditing(String rid, ThemeInfo themeInfo,
                                                       Tab tab, boolean isTabletSize, ProductItem productItem, int productItemPosition) {
        NewProductOptionsFragment fragment = new NewProductOptionsFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putSerializable(ARGUMENT_TYPE, Type.EDIT);
        args.putParcelable(ARGUMENT_PRODUCT, productItem);
        args.putInt(ARGUMENT_PRODUCT_ITEM_POSITION, productItemPosition);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProductItem = getArguments().getParcelable(ARGUMENT_PRODUCT);
        mProductItemPosition = getArguments().getInt(ARGUMENT_PRODUCT_ITEM_POSITION, 0);
        mType = (Type) getArguments().getSerializable(ARGUMENT_TYPE);

        // The cache is scoped by the inherited mRID and the tab's index. The same scope is used to
        // read and save the shopping bag and to save the menu-order settings once the request
        // succeeds.
        mMenuOrderCache = new MenuOrderCache(getContext(), mRID, getTab().getIndex());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyTheme(getThemeInfo());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must exist before the request starts, because the success callback shows
        // mProductOptionViewContainer and fills mOptionsContainer.
        initViews();

        performProductOptionsRequest();
    }

    private void initViews() {
        setHeaderText(getString(R.string.lbl_product_options));

        // Inflated with no parent and then handed to the base container. It is hidden straight
        // away, so no empty option list shows while loading.
        mProductOptionViewContainer = getActivity().getLayoutInflater()
                .inflate(R.layout.product_option_view_container, null);
        addViewToMainContainer(mProductOptionViewContainer);
        UIUtils.setVisible(mProductOptionViewContainer, false);

        mOptionsContainer = (LinearLayout) mProductOptionViewContainer.findViewById(R.id.option_container);

        MCIconButton btnAddQuantity = (MCIconButton) mProductOptionViewContainer.findViewById(R.id.btn_add_quantity);
        btnAddQuantity.setThemeInfo(getThemeInfo());
        btnAddQuantity.clearIconTintColor();
        btnAddQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddQuantityClick();
            }
        });

        MCIconButton btnRemoveQuantity = (MCIconButton) mProductOptionViewContainer.findViewById(R.id.btn_remove_quantity);
        btnRemoveQuantity.setThemeInfo(getThemeInfo());
        btnRemoveQuantity.clearIconTintColor();
        btnRemoveQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRemoveQuantityClick();
            }
        });

        int bodyFontColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());
        TextView lblQuantity = (TextView) mProductOptionViewContainer.findViewById(R.id.lbl_quantity);
        lblQuantity.setTypeface(getThemeInfo().getBodyFontTypeface());
        lblQuantity.setTextColor(bodyFontColor);

        mProductOptionViewContainer.findViewById(R.id.quantity_section_view).setVisibility(View.VISIBLE);

        mQuantityValue = (TextView) mProductOptionViewContainer.findViewById(R.id.quantity_value);
        mQuantityValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mQuantityValue.setTextColor(bodyFontColor);

        int headerColor = ALCUtils.getColorInt(getThemeInfo().getHeaderColor());
        TextView totalPriceText = (TextView) getPriceSectionView().findViewById(R.id.left_text);
        totalPriceText.setTextColor(headerColor);
        totalPriceText.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
        totalPriceText.setText(getString(R.string.total));

        mTotalPriceValue = (TextView) getPriceSectionView().findViewById(R.id.right_text);
        mTotalPriceValue.setTextColor(headerColor);
        mTotalPriceValue.setTypeface(Typeface.SANS_SERIF);
        mTotalPriceValue.setVisibility(View.VISIBLE);

        mNoteText = (TextView) mProductOptionViewContainer.findViewById(R.id.note_text);
        mNoteText.setTypeface(getThemeInfo().getBodyFontTypeface());
        mNoteText.setTextColor(bodyFontColor);
        // Both note views stay gone unless createOptionViews finds a non-empty note in the
        // response.
        mNoteText.setVisibility(View.GONE);

        mNoteSeparator = mProductOptionViewContainer.findViewById(R.id.note_separator);
        mNoteSeparator.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));
        mNoteSeparator.setVisibility(View.GONE);

        // VIEW keeps the default quantity of 1. EDIT parses the item's string quantity with
        // Integer.valueOf, which throws NumberFormatException if the string is not a plain
        // integer.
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
        // Disabled until options load. The request callback enables it only if the container is
        // still visible after createOptionViews, so a failed build leaves it off.
        getFooterCenterButton().setEnabled(false);
        getFooterCenterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddToCartClick();
            }
        });
    }


    /**
     * Each press adds one and copies the new count into the item as a string, so the item and the
     * label stay in step. The total is then recomputed from the current selections.
     */
    private void onAddQuantityClick() {
        if (mQuantity >= 0) {
            mQuantity++;
            mQuantityValue.setText(String.valueOf(mQuantity));
            mProductItem.setQuantity(String.valueOf(mQuantity));
            updateTotalPriceValue();
        }
    }

    /**
     * Quantity never drops below 1. For example, 2 goes to 1, and further presses at 1 change
     * nothing.
     */
    private void onRemoveQuantityClick() {
        if (mQuantity > 1) {
            mQuantity--;
            mQuantityValue.setText(String.valueOf(mQuantity));
            mProductItem.setQuantity(String.valueOf(mQuantity));
            updateTotalPriceValue();
        }
    }

    /**
     * Writes the current total into the item as a double and as a string formatted with the
     * currency's decimal setting before the item leaves this screen.
     */
    private void onAddToCartClick() {
        mProductItem.setSubTotalPriceDouble(mTotalPrice);
        mProductItem.setSubTotalPrice(ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), mTotalPrice));

        // The label always mirrors mQuantity, because each quantity change updates both together.
        mProductItem.setQuantity(mQuantityValue.getText().toString());

        switch (mType) {
            case VIEW:
                // VIEW reads the whole bag from the cache, appends the item, stamps the currency
                // code and writes the bag back. The save must come after these changes or they
                // would be lost.
                ShoppingBag shoppingBag = mMenuOrderCache.getShoppingBagFromCache();
                shoppingBag.addProductItem(mProductItem);
                shoppingBag.setCurrencyCode(mMenuOrderSettings.getCurrencyCode());
                mMenuOrderCache.saveShoppingBagToCache(shoppingBag);
                GAUtils.trackEvent(mProductItem.getProductName(), getString(R.string.btn_add_to_cart));
                notifyShoppingCartBadgeReceivers();
                UIUtils.showMessageToast(getActivity(), getString(R.string.alert_products_added));
                removeFragmentFromTopContainer(this);
                break;

            // EDIT writes nothing to the cache here. The changed item and its position are
            // broadcast, and the receiver applies them to the bag.
            case EDIT:
                notifyProductOptionEditReceiver(mProductItemPosition);
                notifyShoppingCartBadgeReceivers();
                UIUtils.showMessageToast(getActivity(), getString(R.string.alert_product_saved));
                removeFragmentFromTopContainer(this);
                break;

        }
    }

    /**
     * The action and extra keys must match whatever registers for product_option_edit. The current
     * item and menu-order settings travel with the position.
     */
    private void notifyProductOptionEditReceiver(int position) {
        Intent intent = new Intent("product_option_edit");
        intent.putExtra("product_item_position", position);
        intent.putExtra("product_item", mProductItem);
        intent.putExtra("menu_order_setting", mMenuOrderSettings);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Carries no extras; it only signals that the cart badge should refresh.
     */
    private void notifyShoppingCartBadgeReceivers() {
        Intent intent = new Intent("shopping_cart_badge");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Sums the prices of every chosen option across all selected add-ons, adds the selected base
     * price and multiplies by quantity. For example, a base of 5.00 with chosen options of 0.50
     * and 1.00 and a quantity of 2 gives (5.00 + 1.50) * 2 = 13.00. That is shown as the currency
     * symbol directly followed by the formatted amount.
     */
    private void updateTotalPriceValue() {
        MCLog.d(LOGID, "updateTotalPrice()");
        double totalAddonPrice = 0;
        for (Addon selectedAddon : mProductItem.getSelectedAddons()) {
            for (Options selOption : selectedAddon.getSelectedFacet()) {
                totalAddonPrice += selOption.getPrice();
            }
        }

        mTotalPrice = (mProductItem.getSelectedPrice().getPrice() + totalAddonPrice) * mQuantity;
        mTotalPriceValue.setText(String.format("%s%s", mMenuOrderSettings.getCurrencySymbol(),
                ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), mTotalPrice)));

    }

    /**
     * Adds rows to mOptionsContainer in a fixed order: the price section if there are multiple
     * prices, then one section per add-on, then the note. Any exception while building hides the
     * option container and price section and shows a server-error toast; the caller then leaves
     * the footer button disabled.
     */
    private void createOptionViews() {
        try {

            // With multiple prices, one radio row is added per price. Checking a row inside
            // addPriceOptionView sets the item's selected price. Otherwise the first price is
            // taken directly; an empty price list throws and lands in the catch below.
            if (mProductOptions.getPriceInfo().getType().equalsIgnoreCase(PRICE_TYPE_MULTIPLE)) {
                addSectionView(mProductOptions.getPriceInfo().getCaption());
                final ArrayList<RadioButton> priceRadioButtonList = new ArrayList<>();
                for (int i = 0, priceSize = mProductOptions.getPriceInfo().getPriceList().size();
                     i < priceSize; i++) {
                    final Price price = mProductOptions.getPriceInfo().getPriceList().get(i);
                    addPriceOptionView(price, i, priceRadioButtonList);
                }
            } else {
                mProductItem.setSelectedPrice(mProductOptions.getPriceInfo().getPriceList().get(0));
            }

            // Placed after the price handling because the total needs a selected price. It shows
            // the starting total before any add-on rows exist.
            updateTotalPriceValue();

            // Every available option of every add-on becomes a checkbox row, and the add-on's
            // index is passed so that click handling can find it again in mProductOptions.
            for (int j = 0, addonSize = mProductOptions.getAddonList().size();
                 j < addonSize; j++) {
                final Addon addon = mProductOptions.getAddonList().get(j);
                addSectionView(addon.getCaption());
                final ArrayList<RadioButton> optionRadioButtonList = new ArrayList<>();

                for (int i = 0, optSize = addon.getSelectedFacet().size(); i < optSize; i++) {
                    addAddonCheckOptionView(addon, j, i);
                }
            }

            if (!TextUtils.isEmpty(mProductOptions.getNote())) {
                // The note text is inserted after a fixed "Note:" prefix and rendered as HTML.
                mNoteText.setText(Html.fromHtml(String.format("Note:\n%s", mProductOptions.getNote())));
                mNoteText.setVisibility(View.VISIBLE);
                mNoteSeparator.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            UIUtils.setVisible(mProductOptionViewContainer, false);
            UIUtils.setVisible(getPriceSectionView(), false);
            UIUtils.showMessageToast(getActivity(), getString(R.string.server_error));
        }
    }


    /**
     * Section headers use the menu-category font and color so they stand apart from the option
     * rows.
     */
    private void addSectionView(String sectionTitle) {
        View v = createNewSectionView();
        v.setTag(TAG_STICKY);

        TextView sectionTextView = (TextView) v.findViewById(R.id.left_text);
        sectionTextView.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
        sectionTextView.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
        sectionTextView.setText(sectionTitle);

        mOptionsContainer.addView(v);
    }

    /**
     * The radio keeps its index into the price list as a tag, which processPriceRadioButtonClick
     * uses to look the Price back up. Its listener only reacts when a button becomes checked.
     */
    private void addPriceOptionView(final Price price, final int pricePosition,
                                    final ArrayList<RadioButton> priceRadioButtonList) {
        int bodyFontColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());
        View priceOptionView = createNewRadioOptionView();

        RadioButton radioButton = (RadioButton) priceOptionView.findViewById(R.id.radio_option);
        radioButton.setTypeface(getThemeInfo().getBodyFontTypeface());
        radioButton.setTextColor(bodyFontColor);
        radioButton.setTag(R.id.price_position, pricePosition);
        radioButton.setText(price.getName());

        TextView optionValueText = (TextView) priceOptionView.findViewById(R.id.option_value);
        optionValueText.setTypeface(Typeface.SANS_SERIF);
        optionValueText.setTextColor(bodyFontColor);
        optionValueText.setText(String.format("%s%s", mMenuOrderSettings.getCurrencySymbol(),
                ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), price.getPrice())));

        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    processPriceRadioButtonClick(buttonView, priceRadioButtonList);
                }
            }
        });
        priceRadioButtonList.add(radioButton);

        // The listener is attached before these checks, so checking here runs
        // processPriceRadioButtonClick and sets the selected price. In VIEW the first button is
        // checked on every call. Only the first call changes its state, because CompoundButton
        // calls its listener only on a real change. In EDIT the row whose name matches the stored
        // selected price, ignoring case, is checked.
        switch (mType) {
            case VIEW:
                priceRadioButtonList.get(0).setChecked(true);
                break;

            case EDIT:
                if (price.getName().equalsIgnoreCase(mProductItem.getSelectedPrice().getName())) {
                    radioButton.setChecked(true);
                }
                break;
        }

        mOptionsContainer.addView(priceOptionView);
    }

    /**
     * Builds a single-choice row for one add-on option, tagged with the add-on and option indexes.
     * The price text is hidden for a zero-priced option.
     */
    private void addAddonRadioOptionView(final Addon addon, final int addonPosition,
                                         final int optionPosition,
                                         final ArrayList<RadioButton> optionRadioButtonList) {

        int bodyFontColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());
        View priceOptionView = createNewRadioOptionView();

        RadioButton radioButton = (RadioButton) priceOptionView.findViewById(R.id.radio_option);
        radioButton.setTypeface(getThemeInfo().getBodyFontTypeface());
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
        if (pricePrice != 0) {
            optionValueText.setText(String.format("%s%s", mMenuOrderSettings.getCurrencySymbol(),
                    ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), pricePrice)));
        } else {
            optionValueText.setVisibility(View.GONE);
        }
        optionRadioButtonList.add(radioButton);

        // In EDIT, the button is checked if an add-on with the same caption on the item holds an
        // option with the same name; both compares ignore case. Checking fires
        // processAddonRadioButtonClick because the listener is already attached.
        switch (mType) {
            case EDIT:
                for (int m = 0, size = mProductItem.getSelectedAddons().size(); m < size; m++) {
                    if (addon.getCaption().equalsIgnoreCase(
                            mProductItem.getSelectedAddons().get(m).getCaption())) {
                        for (int n = 0,
                             optionSize = mProductItem.getSelectedAddons().get(m).getSelectedFacet().size();
                             n < optionSize; n++) {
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

    /**
     * Builds a checkbox row for one add-on option, tagged with the add-on and option indexes.
     * Zero-priced options hide the price text; others show it with a leading "+ ".
     */
    private void addAddonCheckOptionView(final Addon addon, final int addonPosition, final int optionPosition) {
        int bodyFontColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());
        View addonOptionView = createNewCheckOptionView();

        CheckBox checkButton = (CheckBox) addonOptionView.findViewById(R.id.check_option);
        checkButton.setTypeface(getThemeInfo().getBodyFontTypeface());
        checkButton.setTextColor(bodyFontColor);
        checkButton.setTag(R.id.addon_position, addonPosition);
        checkButton.setTag(R.id.option_position, optionPosition);
        checkButton.setText(addon.getSelectedFacet().get(optionPosition).getName());
        // An OnClickListener reacts only to user clicks, so the setChecked calls in the EDIT
        // restore below do not go through processCheckBoxAddonOptionClick. The item already holds
        // those selections.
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
        if (optionPrice != 0) {
            optionValueText.setText(String.format("+ %s%s", mMenuOrderSettings.getCurrencySymbol(),
                    ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), optionPrice)));
        } else {
            optionValueText.setVisibility(View.GONE);
        }

        // In EDIT the box is pre-checked when the item has an add-on with the same caption
        // containing an option with the same name, both compared ignoring case.
        switch (mType) {
            case EDIT:
                for (int m = 0, size = mProductItem.getSelectedAddons().size(); m < size; m++) {
                    if (addon.getCaption().equalsIgnoreCase(
                            mProductItem.getSelectedAddons().get(m).getCaption())) {
                        for (int n = 0, oSize = mProductItem.getSelectedAddons().get(m).getSelectedFacet().size();
                             n < oSize; n++) {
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
     * Unchecks every other price button in the same list, so only the clicked one stays checked;
     * those unchecks reach the listener with false and are ignored. The clicked button's tag then
     * picks the Price to set on the item.
     */
    private void processPriceRadioButtonClick(CompoundButton buttonView, final ArrayList<RadioButton> radioButtonList) {
        for (RadioButton radioButton : radioButtonList) {
            if (radioButton != buttonView) {
                radioButton.setChecked(false);
            }
        }
        int position = (int) buttonView.getTag(R.id.price_position);
        Price price = mProductOptions.getPriceInfo().getPriceList().get(position);
        mProductItem.setSelectedPrice(price);

        updateTotalPriceValue();
    }

    /**
     * Keeps one chosen option per add-on caption. It builds a fresh Addon holding only the clicked
     * option and its choice limit, removes any selected add-on with the same caption, and appends
     * the new one.
     */
    private void processAddonRadioButtonClick(CompoundButton buttonView, final ArrayList<RadioButton> radioButtonList) {
        for (RadioButton rButton : radioButtonList) {
            if (rButton != buttonView) {
                rButton.setChecked(false);
            }
        }
        int addOnPos = (int) buttonView.getTag(R.id.addon_position);
        int potionPos = (int) buttonView.getTag(R.id.option_position);

        Addon selectedAddon = mProductOptions.getAddonList().get(addOnPos);
        Options selectedOption = selectedAddon.getSelectedFacet().get(potionPos);

        Addon newAddon = new Addon();
        newAddon.setCaption(selectedAddon.getCaption());
        newAddon.setChoiceLimit(selectedAddon.getChoiceLimit());
        newAddon.addSelectedFacet(selectedOption);

        for (int a = 0; a < mProductItem.getSelectedAddons().size(); a++) {
            if (selectedAddon.getCaption().equalsIgnoreCase(mProductItem.getSelectedAddons().get(a).getCaption())) {
                mProductItem.getSelectedAddons().remove(a);
            }
        }

        mProductItem.addSelectedAddon(newAddon);

        updateTotalPriceValue();
    }


    /**
     * Runs after the checkbox has already toggled, so isChecked gives the new state. The tags lead
     * back to the add-on and option in mProductOptions, and the item's selected add-ons are
     * searched for one with the same caption.
     */
    private void processCheckBoxAddonOptionClick(CompoundButton buttonView) {
        Addon selectedAddon = mProductOptions.getAddonList()
                .get((int) buttonView.getTag(R.id.addon_position));
        Options selectedOption = selectedAddon.getSelectedFacet()
                .get((int) buttonView.getTag(R.id.option_position));

        boolean isLastAddonRemoved = false;
        boolean isSelectedAddonExits = false;
        for (int i = 0; i < mProductItem.getSelectedAddons().size(); i++) {
            Addon existingAddon = mProductItem.getSelectedAddons().get(i);
            if (existingAddon.getCaption().equalsIgnoreCase(selectedAddon.getCaption())) {
                isSelectedAddonExits = true;

                if (buttonView.isChecked()) {
                    // A choice limit above 0 caps how many options of this add-on can be chosen; 0
                    // or less means no cap. For example, with a limit of 2 and two options already
                    // chosen, a third check is undone and a toast shows "You can only have 2
                    // addons".
                    if (selectedAddon.getChoiceLimit() > 0 &&
                            existingAddon.getSelectedFacet().size() >= selectedAddon.getChoiceLimit()) {
                        buttonView.setChecked(false);


                        String errorMsg =
                                String.format("You can only have %d addon%s",
                                        selectedAddon.getChoiceLimit(),
                                        selectedAddon.getChoiceLimit() > 1 ? "s" : "");
                        SingleToast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        existingAddon.addSelectedFacet(selectedOption);
                    }
                } else {
                    // Removes the option with the same name, ignoring case. If the add-on is left
                    // with no options, the whole add-on is removed from the item and the flag
                    // records it, so the block below does not re-add it.
                    for (int j = 0; j < existingAddon.getSelectedFacet().size(); j++) {
                        Options opt = existingAddon.getSelectedFacet().get(j);
                        if (opt.getName().equalsIgnoreCase(selectedOption.getName())) {
                            existingAddon.getSelectedFacet().remove(j);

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

        // Creates a new selected add-on holding just this option when no add-on with this caption
        // was found, for example on the first check of any option in that section. Unlike the
        // radio path, the choice limit is not copied, but the limit check above reads it from
        // mProductOptions.
        if ((mProductItem.getSelectedAddons().size() == 0 && !isLastAddonRemoved) || !isSelectedAddonExits) {
            Addon newAddon = new Addon();
            newAddon.setCaption(selectedAddon.getCaption());
            newAddon.addSelectedFacet(selectedOption);
            mProductItem.addSelectedAddon(newAddon);
        }
        updateTotalPriceValue();
    }

    /**
     * Shows the loading view and asks the menu service for this product's options. The callbacks
     * then decide whether the hidden views are shown.
     */
    private void performProductOptionsRequest() {
        showLoadingView(true);
        mMenuService.getProductOptionsRequest(mRID, mProductItem.getProductId(),
                new Callback<ProductOptionResponse>() {
                    @Override
                    public void onSuccess(ProductOptionResponse productOptionResponse) {
                        // isAdded guards against a response that arrives after the fragment has
                        // left its activity, when getString and the views can no longer be used.
                        if (isAdded()) {
                            if (productOptionResponse != null) {
                                mMenuOrderSettings = productOptionResponse.getMenuOrderSettings();
                                mProductOptions = productOptionResponse.getmProductOptions();
                                ServerMaintenance serverMaintenance = productOptionResponse.getServerMaintenance();
                                // Maintenance status is compared with the exact string "false".
                                // Only then are the views shown, the settings cached and the rows
                                // built.
                                if (serverMaintenance.getStatus().equals("false")) {
                                    UIUtils.setVisible(mProductOptionViewContainer, true);
                                    UIUtils.setVisible(getPriceSectionView(), true);

                                    if (mMenuOrderSettings != null) {
                                        mMenuOrderCache.saveMenuOrderSettingsToCache(mMenuOrderSettings);
                                    }
                                    createOptionViews();
                                    // The container stays visible only if createOptionViews did
                                    // not hit its catch, so the button is enabled only for a fully
                                    // built screen.
                                    getFooterCenterButton().setEnabled(
                                            mProductOptionViewContainer.getVisibility() == View.VISIBLE);
                                    showLoadingView(false);
                                } else {
                                    showLoadingView(false);
                                    // During maintenance, the server's message is shown, or the
                                    // generic server error if the message is null or empty. The
                                    // options stay hidden and the button stays disabled.
                                    String message = serverMaintenance.getMessage();
                                    if(message == null || message.isEmpty()){
                                        message = getString(R.string.server_error);
                                    }
                                    UIUtils.showMessageToast(getActivity(), message);

                                }
                            } else {
                                showLoadingView(false);
                            }
                        }

                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        // A failed request only hides the loading view. The container stays hidden
                        // and the footer stays disabled, with no message shown.
                        showLoadingView(false);
                    }
                }
        );
    }

    /**
     * VIEW adds a new item to the cached bag. EDIT, set by forEditing, preloads the item's
     * quantity and selections and sends the result back by broadcast.
     */
    public enum Type {
        VIEW, EDIT
    }

}
