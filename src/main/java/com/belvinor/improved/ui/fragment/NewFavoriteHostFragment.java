/*
 * Hosts the favorites list and, on tablets, a detail pane beside it, and owns the toolbar the list
 * puts its cart button on. The list child is added once under a tag; after recreation it is looked
 * up by that tag and this host is set again as its selection and load listener. Selections and
 * load results become a menu detail fragment: pushed onto the top container on phones, or replaced
 * into the detail container on tablets, where the empty marker swaps the list for an empty image.
 * Navigation requests from children are passed on to the container methods inherited from
 * FeatureFragment.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

public class NewFavoriteHostFragment extends FeatureFragment implements FragmentNavigationListener,
      NewBaseRecyclerViewFragment.OnListItemsLoaded,
      NewBaseRecyclerViewFragment.OnListItemSelectedListener
{

   /**
    * Tags let both children be found again after recreation and when applying a theme.
    */
   private static final String TAG_FAVOURITE_FRAGMENT = NewFavoriteFragment.class.getSimpleName();
   private static final String TAG_MENU_DETAIL_FRAGMENT = NewMenuDetailFragment.class.getSimpleName();

   /**
    * The view fields below the toolbar are set only on tablets and stay null on phones;
    * showEmptyViews is reached only on tablets.
    */
   private FrameLayout mListItemContainer;
   private View mShadowView;
   private NewALCToolbar mToolbar;
   private ImageView mHostEmptyImageView;

   /**
    * Latest detail fragment pushed or restored; removeFavoriteDetail removes this instance.
    */
   private NewMenuDetailFragment mMenuDetailFragment;

   public static NewFavoriteHostFragment newInstance(final String rid, final ThemeInfo themeInfo, final Tab tab, boolean isTabletSize)
   {
      final NewFavoriteHostFragment fragment = new NewFavoriteHostFragment();
      final Bundle args = new Bundle();
      args.putString("rid", rid);
      args.putParcelable("themeInfo", themeInfo);
      args.putParcelable("featureTab", tab);
      args.putBoolean("isTabletSize", isTabletSize);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
   {
      final View contentView = inflater.inflate(!isTabletSize() ? R.layout.fragment_new_onepane : R.layout.fragment_new_top_left_list_pane, container, false);
      setupViews(contentView);
      return contentView;
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // Forwards onResume to every non-null child, so the list refreshes its cart badge whenever
      // this host resumes.
      if (getChildFragmentManager().getFragments() != null)
      {
         for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++)
         {
            if (getChildFragmentManager().getFragments().get(i) != null)
            {
               getChildFragmentManager().getFragments().get(i).onResume();
            }
         }
      }
   }

   private void setupViews(View v)
   {
      mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
      mToolbar.setHeaderTitle(getTab().getTitle());
      // Freestyle layouts get a home button handled by the parent container; other layouts get a
      // drawer toggle.
      if (getThemeInfo().isLayoutFreestyle())
      {
         mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
         mToolbar.setNavigationOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               // If the parent is not a ContainerFragment, the click does nothing.
               final Fragment parent = getParentFragment();
               if (parent instanceof ContainerFragment)
               {
                  ((ContainerFragment) parent).navigationBtnOnClick();
               }
            }
         });
      }
      else
      {
         mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
         mToolbar.setNavigationOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               toggleNavigationDrawer();
            }
         });
      }
      mToolbar.setVisibility(View.VISIBLE);

      if (isTabletSize())
      {
         mHostEmptyImageView = (ImageView) v.findViewById(R.id.host_empty_image);
         mHostEmptyImageView.setImageResource((!isTabletSize()) ? R.drawable.no_fav : R.drawable.no_fav_tablet);
         mListItemContainer = (FrameLayout) v.findViewById(R.id.list_container);
         mShadowView = v.findViewById(R.id.shadow_view);
         // In portrait the list pane gets a fixed height of ALCUtils.valueToDp(170) so the detail
         // pane has room below it.
         if (getResources().getBoolean(R.bool.is_portrait))
         {
            //set the height of the list_container
            v.findViewById(R.id.list_container).getLayoutParams().height = ALCUtils.valueToDp(170);
         }
      }
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
      // Only a fresh start adds the list; on recreation the framework restores the child, which is
      // then found by tag.
      if (savedInstanceState == null)
      {
         final NewFavoriteFragment favoriteFragment = NewFavoriteFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize());
         favoriteFragment.setOnListItemSelectedListener(this);
         favoriteFragment.setOnListItemsLoaded(this);

         getChildFragmentManager().beginTransaction().replace(R.id.list_container, favoriteFragment, TAG_FAVOURITE_FRAGMENT).commit();
      }
      else
      {
         final NewFavoriteFragment favoriteFragment = (NewFavoriteFragment) getChildFragmentManager().findFragmentByTag(TAG_FAVOURITE_FRAGMENT);

         // this host fragment should re-register for callbacks after being recreated
         favoriteFragment.setOnListItemSelectedListener(this);
         favoriteFragment.setOnListItemsLoaded(this);
         // Recovered so removeFavoriteDetail can still remove a detail restored by the framework.
         mMenuDetailFragment = (NewMenuDetailFragment) getChildFragmentManager().findFragmentByTag(TAG_MENU_DETAIL_FRAGMENT);
      }

      mToolbar.setThemeInfo(getThemeInfo());
      if (getView() != null)
      {
         getView().setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
      }
   }

   @Override
   protected void applyTheme(ThemeInfo themeInfo)
   {
      mToolbar.setThemeInfo(themeInfo);

      if (getView() != null)
      {
         getView().setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
      }

      // Each child is themed only if present; the detail exists only once something has been
      // selected.
      final Fragment favoritesFragment = getChildFragmentManager().findFragmentByTag(TAG_FAVOURITE_FRAGMENT);
      if (favoritesFragment != null)
      {
         ((NewFavoriteFragment) favoritesFragment).setTheme(themeInfo);
      }

      final Fragment favoriteDetailFragment = getChildFragmentManager().findFragmentByTag(TAG_MENU_DETAIL_FRAGMENT);
      if (favoriteDetailFragment != null)
      {
         ((NewMenuDetailFragment) favoriteDetailFragment).setTheme(themeInfo);
      }
   }

   public NewALCToolbar getToolbar()
   {
      return mToolbar;
   }

   @Override
   public void onListItemSelected(Object object)
   {
      pushFavoriteDetailFragment((SubMenu) object);
   }

   @Override
   public void onListItemsLoaded(Object object)
   {
      // Ignored on phones. On tablets a String equal to lbl_empty means there are no favorites;
      // anything else is taken to be the first SubMenu to show.
      if (isTabletSize() && object != null)
      {
         if (object instanceof String && object.toString().equals(getString(R.string.lbl_empty)))
         {
            showEmptyViews(true);
         }
         else
         {
            showEmptyViews(false);
            pushFavoriteDetailFragment((SubMenu) object);
         }
      }
   }

   private void pushFavoriteDetailFragment(final SubMenu subMenu)
   {
      // A new detail every time: on tablets replace keeps a single detail in detail_container,
      // while on phones each one is added to the top container.
      mMenuDetailFragment = NewMenuDetailFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), subMenu, false);
      if (!isTabletSize())
      {
         addFragmentToTopContainer(mMenuDetailFragment);
      }
      else
      {
         getChildFragmentManager().beginTransaction().replace(R.id.detail_container, mMenuDetailFragment, TAG_MENU_DETAIL_FRAGMENT).commit();
      }
   }

   private void showEmptyViews(boolean show)
   {
      // List and shadow are shown exactly when the empty image is hidden, and the reverse.
      UIUtils.setVisible(mListItemContainer, !show);
      UIUtils.setVisible(mShadowView, !show);
      UIUtils.setVisible(mHostEmptyImageView, show);
   }

   public void removeFavoriteDetail()
   {
      if (mMenuDetailFragment != null)
      {
         getChildFragmentManager().beginTransaction().remove(mMenuDetailFragment).commit();
         // Runs the removal at once, before the list goes on to report the empty state.
         getChildFragmentManager().executePendingTransactions();
      }
   }

   // pass method to the container fragment
   @Override
   public void addFragmentOnTop(Fragment fragment)
   {
      addFragmentToTopContainer(fragment);
   }

   /**
    * Left empty; calls from children have no effect here.
    */
   @Override
   public void removeNFragmentsFromTop(int n)
   {

   }

   @Override
   public void replaceFragmentOnTop(Fragment fragment)
   {
      // Like the other overrides below, this hands the request straight to the matching
      // FeatureFragment method.
      replaceFragmentOnTopContainer(fragment);
   }

   @Override
   public void removeFragmentFromTop(Fragment fragment)
   {
      removeFragmentFromTopContainer(fragment);
   }

   @Override
   public void toggleDrawer()
   {
      toggleNavigationDrawer();
   }

   @Override
   public void moveToBottomFragment()
   {
      moveToBottomFragmentContainer();
   }

   @Override
   public void replaceFragmentAtBottom(Fragment fragment)
   {
      replaceBottomFragment(fragment);
   }

}
