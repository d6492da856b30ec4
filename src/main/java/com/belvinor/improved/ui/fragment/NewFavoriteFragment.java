/*
 * Shows the favorites stored for the current mRID in a RecyclerView: NewSubMenuAdapter on phones,
 * NewSubMenuListAdapter on tablets. The list is read from the favorites cache when the activity is
 * created, and again on each local "favourites_refresh" broadcast. On tablets the first favorite,
 * or an empty marker string, goes to the loaded-items listener so the host can fill or clear its
 * detail pane. A cart button sits on the host's toolbar only while some favorite is a cart-enabled
 * menu, and its badge follows the menu order cache's item count.
 */
package com.belvinor.improved.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.R;
import com.belvinor.cache.favourites.FavoritesCache;
import com.belvinor.cache.favourites.OrmliteFavoritesCache;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.adapter.NewSubMenuAdapter;
import com.belvinor.improved.ui.adapter.NewSubMenuListAdapter;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.FavoriteHostFragment;
import com.belvinor.ui.MainFragment;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.MenuOrderCache;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class NewFavoriteFragment extends NewBaseRecyclerViewFragment implements NewSubMenuAdapter.Listener
{
   private FavoritesCache mFavoritesCache;

   /**
    * Order store scoped to mRID and this tab's index; its item count is the number shown on the
    * cart badge.
    */
   private MenuOrderCache mMenuOrderCache;

   /**
    * Latest list read from the favorites cache; null or empty selects the empty view, and the list
    * is scanned to decide cart visibility.
    */
   private List<SubMenu> mFavoriteList;

   /**
    * True only while the cart button is shown; updateCartBadge does nothing while this is false.
    */
   private boolean mShowCart = false;

   public static NewFavoriteFragment newInstance(final String rid, final ThemeInfo themeInfo, final Tab tab, final boolean isTabletSize)
   {
      // Values go into the arguments Bundle rather than fields, so they survive the framework
      // recreating the fragment.
      final NewFavoriteFragment fragment = new NewFavoriteFragment();
      final Bundle args = new Bundle();
      args.putString("rid", rid);
      args.putParcelable("themeInfo", themeInfo);
      args.putParcelable("featureTab", tab);
      args.putBoolean("isTabletSize", isTabletSize);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Both caches exist before the receivers are registered, because both receivers end up
      // reading them.
      mFavoritesCache = new OrmliteFavoritesCache(getContext());
      mMenuOrderCache = new MenuOrderCache(getContext(), mRID, getTab().getIndex());

      // Registered from onCreate until onDestroy, so refreshes and badge updates still arrive
      // while the fragment is paused.
      LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFavoritesRefreshReceiver, new IntentFilter("favourites_refresh"));
      LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mShoppingCartBadgeReceiver, new IntentFilter("shopping_cart_badge"));
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
      setupListDividers();
      setEmptyViewImage((!isTabletSize()) ? R.drawable.no_fav : R.drawable.no_fav_tablet);

      // The tablet flag fixes which adapter class the RecyclerView holds, since the getters create
      // it lazily on first call; every later access takes the same branch so the cast matches.
      if (!isTabletSize())
      {
         getSubMenuAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener()
         {
            @Override
            public void onItemClicked(int position, View v)
            {
               final SubMenu selectedFavorite = (SubMenu) getSubMenuAdapter().getItem(position);
               onFavoriteItemClick(selectedFavorite);
            }
         });
      }
      else
      {
         getSubMenuListAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener()
         {
            @Override
            public void onItemClicked(int position, View v)
            {
               final SubMenu selectedFavorite = getSubMenuListAdapter().getItem(position);
               // The selected ID is what onSaveInstanceState stores, so the choice survives
               // recreation.
               getSubMenuListAdapter().setSelectedMenuId(selectedFavorite.getMenuID());
               onFavoriteItemClick(selectedFavorite);
            }
         });
      }
      // Runs after the listener setup so it fills the adapter created above; the theme is applied
      // last to that same adapter.
      setAdapterToFavoritesList(savedInstanceState);
      applyTheme(getThemeInfo());
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // Orders may change while this screen is away; this is a no-op unless the cart button is
      // shown.
      updateCartBadge();
   }

   @Override
   public void applyTheme(ThemeInfo themeInfo)
   {
      super.applyTheme(themeInfo);
      if (!isTabletSize())
      {
         getSubMenuAdapter().applyTheme(themeInfo);
      }
      else
      {
         getSubMenuListAdapter().applyTheme(themeInfo);
      }
   }

   private void onFavoriteItemClick(SubMenu subMenu)
   {
      // With the host as listener, this pushes a detail fragment for the clicked favorite.
      if (mOnListItemSelectedListener != null)
      {
         mOnListItemSelectedListener.onListItemSelected(subMenu);
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      // Only the tablet adapter tracks a selection, so only it is saved; setAdapterToFavoritesList
      // reads it back under the same key.
      if (isTabletSize())
      {
         outState.putString("selected_sub_menu_id", getSubMenuListAdapter().getSelectedMenuId());
      }
      super.onSaveInstanceState(outState);
   }

   private void setAdapterToFavoritesList(Bundle savedInstanceState)
   {
      // The refresh receiver passes null, so a refresh counts as a fresh load and reselects the
      // first favorite.
      final boolean recreating = (savedInstanceState != null);
      mFavoriteList = mFavoritesCache.get(mRID);
      setListShown(true);
      if (mFavoriteList != null && mFavoriteList.size() > 0)
      {
         showEmptyImageView(false);
         if (!isTabletSize())
         {
            getSubMenuAdapter().addAll(mFavoriteList);
         }
         else
         {
            getSubMenuListAdapter().addAll(mFavoriteList);
            // Fresh load: with favorites [A, B], A is marked selected and reported, and the host
            // shows A's details. On recreation the saved selection is restored instead, and no new
            // detail is requested.
            if (mOnListItemsLoaded != null && !recreating)
            {
               // select the first favorite and let the host show its details
               final SubMenu firstMenu = mFavoriteList.get(0);
               getSubMenuListAdapter().setSelectedMenuId(firstMenu.getMenuID());
               mOnListItemsLoaded.onListItemsLoaded(firstMenu);
            }
            if (recreating)
            {
               getSubMenuListAdapter().setSelectedMenuId(savedInstanceState.getString("selected_sub_menu_id"));
            }
         }
         updateCartButtonVisibility();
      }
      else
      {
         // Requires the parent to be a NewFavoriteHostFragment. The stale detail is removed, then
         // the empty string is reported; the host compares it to the same resource to show its
         // empty image.
         if (isTabletSize())
         {
            ((NewFavoriteHostFragment) getParentFragment()).removeFavoriteDetail();
            if (mOnListItemsLoaded != null)
            {
               // tell the host that there are no favorites
               mOnListItemsLoaded.onListItemsLoaded(getString(R.string.lbl_empty));
            }
         }
         showEmptyImageView(true);
         updateCartButtonVisibility();
      }
   }

   private NewSubMenuAdapter getSubMenuAdapter()
   {
      if (getRecyclerView().getAdapter() == null)
      {
         // This fragment is passed twice, the second time as the Listener for add-to-cart and
         // location callbacks.
         getRecyclerView().setAdapter(new NewSubMenuAdapter(this, getThemeInfo(), isTabletSize(), this, getTab().getType()));
      }
      return (NewSubMenuAdapter) getRecyclerView().getAdapter();
   }

   private NewSubMenuListAdapter getSubMenuListAdapter()
   {
      if (getRecyclerView().getAdapter() == null)
      {
         getRecyclerView().setAdapter(new NewSubMenuListAdapter(this, getThemeInfo(), isTabletSize()));
      }
      return (NewSubMenuListAdapter) getRecyclerView().getAdapter();
   }

   private void updateCartButtonVisibility()
   {
      // Reset, then scan. The button shows at the first favorite whose sub-menu type equals "Menu"
      // ignoring case and that uses the cart; for [Directory, Menu with cart] the scan stops at
      // the second item. A null or empty list removes the button.
      mShowCart = false;
      if (mFavoriteList != null)
      {
         for (SubMenu subMenu : mFavoriteList)
         {
            if (subMenu.getSubMenuType().equalsIgnoreCase("Menu") && subMenu.isUsingCart())
            {
               showCartButton();
               mShowCart = true;
               break;
            }
         }
      }
      if (!mShowCart)
      {
         removeCartButton();
      }
   }

   private BroadcastReceiver mFavoritesRefreshReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         // Clearing is needed because setAdapterToFavoritesList appends with addAll; without it
         // each refresh would duplicate entries.
         if (!isTabletSize())
         {
            getSubMenuAdapter().clear();
         }
         else
         {
            getSubMenuListAdapter().clear();
         }
         setAdapterToFavoritesList(null);
      }
   };

   private void showCartButton()
   {
      final Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener()
      {
         @Override
         public boolean onMenuItemClick(MenuItem item)
         {
            GAUtils.trackEvent(getTab().getTitle(), getString(R.string.lbl_cart));
            // Records the originating screen's name before the cart opens in the top container.
            MainFragment.setShoppingCartInitiatedFragmentName(FavoriteHostFragment.class.getSimpleName());
            final NewShoppingCartFragment shoppingCartFragment = NewShoppingCartFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize());
            addFragmentToTopContainer(shoppingCartFragment);
            return true;
         }
      };
      // The button gets the current count directly at creation.
      getParentToolbar().showCartButton(onMenuItemClickListener, mMenuOrderCache.getItemCount());
      updateCartBadge();
   }

   private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         updateCartBadge();
      }
   };

   private void updateCartBadge()
   {
      // The toolbar only has a badge to update while the button is shown.
      if (mShowCart)
      {
         getParentToolbar().updateCartNumber(mMenuOrderCache.getItemCount());
      }
   }

   private void removeCartButton()
   {
      getParentToolbar().removeCartButton();
   }

   private NewALCToolbar getParentToolbar()
   {
      // The toolbar belongs to the host; this cast requires the parent to be a
      // NewFavoriteHostFragment.
      return ((NewFavoriteHostFragment) getParentFragment()).getToolbar();
   }

   @Override
   public void onDestroy()
   {
      // Mirrors the onCreate registrations so neither receiver outlives the fragment.
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFavoritesRefreshReceiver);
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mShoppingCartBadgeReceiver);
      super.onDestroy();
   }

   @Override
   public void onAddToCart(ProductItem newProductItem)
   {
      // Opens product options in VIEW mode for the item passed from the adapter.
      final NewProductOptionsFragment productOptionsFragment = NewProductOptionsFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), newProductItem, NewProductOptionsFragment.Type.VIEW);
      addFragmentToTopContainer(productOptionsFragment);
   }

   @Override
   public void onLocationClick(SubMenu subMenu)
   {
      // Builds the map point from the favorite's stored coordinates and opens a map for its title
      // and address.
      final LatLng latLng = new LatLng(subMenu.getLatitude(), subMenu.getLongitude());
      final NewMapFragment mapFragment = NewMapFragment.newInstance(mRID, getThemeInfo(), "Directory", subMenu.getTitle(), subMenu.getAddress(), latLng);
      addFragmentToTopContainer(mapFragment);
   }
}
