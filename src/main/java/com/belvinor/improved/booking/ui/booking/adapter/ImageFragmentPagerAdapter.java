/*
 * Pages through a list of image URLs and creates one ImageUrlFragment for each page from the URL
 * at that position. setData swaps in the caller's list and refreshes the pager.
 */
package com.belvinor.improved.booking.ui.booking.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvinor.improved.booking.ui.booking.fragment.ImageUrlFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> imageUrls = new ArrayList<>();

    public ImageFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages after
        // notifyDataSetChanged, so no page keeps a fragment made from an old URL.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageUrlFragment.newInstance(imageUrls.get(position));
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    public void setData(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }
}
