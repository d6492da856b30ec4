/*
 * Builds a NewSubMenuAdapter with a listener whose two handlers each pack a Bundle and push a new
 * screen with AppClient.pushAddFragment. The tablet flag is MainFragment's static size flag, read
 * once when the adapter is constructed. Both screens receive the same ThemeInfo as the list, so
 * they are styled like it.
 */
package com.belvinor.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.AppClient;
import com.belvinor.improved.ui.adapter.NewSubMenuAdapter;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.MainFragment;
import com.belvinor.ui.MapFragment;
import com.belvinor.ui.ProductOptionsFragment;
import com.google.android.gms.maps.model.LatLng;

/**
 * The classic screens' sub menu adapter: the same rows as NewSubMenuAdapter, with the row buttons
 * pushing the classic product options and map screens through AppClient. The tab type comes from
 * the fragment's "key_tab" argument, when it has one.
 */
public class SubMenuAdapter extends NewSubMenuAdapter {

    public SubMenuAdapter(final Fragment fragment, final ThemeInfo themeInfo) {
        // The anonymous listener captures themeInfo from the constructor parameter, which is why
        // that parameter is final.
        super(fragment, themeInfo, MainFragment.isFragmentContainerTabletSize, new Listener() {
            @Override
            public void onAddToCart(ProductItem productItem) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("product_item", productItem);
                bundle.putParcelable("key_theme_info", themeInfo);
                // The options screen is opened in its VIEW mode, with the clicked product and the
                // theme.
                bundle.putSerializable("product_option_type", ProductOptionsFragment.Type.VIEW);
                AppClient.pushAddFragment(new ProductOptionsFragment(), bundle, true);
            }

            @Override
            public void onLocationClick(SubMenu subMenu) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_theme_info", themeInfo);
                bundle.putString("view_type", "Directory");
                bundle.putString("key_title", subMenu.getTitle());
                bundle.putString("address", subMenu.getAddress());
                // The map screen gets the sub menu's coordinates as a LatLng, along with its title
                // and address for display.
                bundle.putParcelable("lat_lng", new LatLng(subMenu.getLatitude(), subMenu.getLongitude()));
                AppClient.pushAddFragment(new MapFragment(), bundle, true);
            }
        }, tabType(fragment));
    }

    /**
     * This must be static because it is evaluated inside the super(...) call, before the instance
     * exists. The fragment must have arguments: when none were set, getArguments() returns null
     * and this line throws.
     */
    private static String tabType(Fragment fragment) {
        Tab tab = fragment.getArguments().getParcelable("key_tab");
        return tab != null ? tab.getType() : null;
    }
}
