/*
 * Side drawer layout that lists either WordPress categories or RSS feeds through one
 * CategoryAdapter, with a themed header. The child views are looked up once inflation finishes.
 * setThemeInfo creates the adapter and colors the drawer, so it must run before the category, feed
 * or selection setters, which all dereference that adapter. Each data or selection setter calls
 * notifyDataSetChanged so the list redraws at once.
 */
package com.belvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.API.network.wordpress.response.Category;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.CategoryAdapter;
import com.belvinor.util.ALCUtils;

import java.util.List;

public class RSSWPRightDrawer extends LinearLayout {
  private ListView mRSSDrawerList;
  private TextView mHeaderTitle;
  private View mHeaderDivider;

  private CategoryAdapter mCategoryAdapter;

  public RSSWPRightDrawer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    setupViews();
  }

  /**
   * These ids must exist in the inflated layout, otherwise the fields stay null and setThemeInfo
   * fails.
   */
  private void setupViews() {
    mRSSDrawerList = (ListView) findViewById(R.id.rss_drawer_list);

    mHeaderTitle = (TextView) findViewById(R.id.title);
    mHeaderDivider = findViewById(R.id.header_divider);
  }

  /**
   * Calling this again builds a fresh adapter, which drops any categories or selection set
   * earlier.
   */
  public void setThemeInfo(ThemeInfo themeInfo) {
    mRSSDrawerList.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getSlideHeaderBG()));

    mHeaderTitle.setText(R.string.category_header);
    mHeaderTitle.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getSlideHeaderBG()));
    mHeaderTitle.setTextColor(ALCUtils.getColorInt(themeInfo.getSlideHeaderFont()));

    mHeaderDivider.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getSlideHeaderLine()));

    //setup adapter here
    mCategoryAdapter = new CategoryAdapter(getContext(), themeInfo);
    mRSSDrawerList.setAdapter(mCategoryAdapter);
  }

  /**
   * The selection is matched by category id and applied together with the new data in a single
   * refresh.
   */
  public void setWPCategoryInfo(List<Category> categories, String selectedCategoryId) {
    mCategoryAdapter.setWPCategoryInfo(categories);
    mCategoryAdapter.setSelectedCategoryID(selectedCategoryId);
    mCategoryAdapter.notifyDataSetChanged();
  }

  public void setRSSCategoryInfo(List<Rss> rssList) {
    mCategoryAdapter.setRSSListInfo(rssList);
    mCategoryAdapter.notifyDataSetChanged();
  }

  public void setDrawerItemClickListener(AdapterView.OnItemClickListener listener) {
    mRSSDrawerList.setOnItemClickListener(listener);
  }

  public void setSelectedId(String id) {
    mCategoryAdapter.setSelectedCategoryID(id);
    mCategoryAdapter.notifyDataSetChanged();
  }
}
