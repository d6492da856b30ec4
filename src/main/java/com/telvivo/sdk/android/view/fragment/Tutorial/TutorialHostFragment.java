/*
 * Shows a swipeable tutorial. A ViewPager pages through the image resources in
 * PFStaticUITheme.tutorialImageRes, a ViewPagerIndicator follows the selected page, and a start
 * button ends the tutorial by notifying a TutorialViewListener. The listener comes from
 * newInstance or, if the field is still null in onCreate, from a parent fragment or activity that
 * implements the interface. onCreateView inflates the layout, wires the views, then the pager, and
 * last hides the HomeActivity toolbar when there is one.
 */
package com.telvivo.sdk.android.view.fragment.Tutorial;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.fragment.BaseFragment;
import com.telvivo.sdk.android.view.widget.ViewPagerIndicator;
import com.squareup.picasso.Picasso;

public class TutorialHostFragment extends BaseFragment {

    private ViewPager viewPager;
    private ViewPagerIndicator pagerIndicator;

    private Button btnStart;

    /**
     * Target of onTutorialDismiss; set by newInstance or onCreate and cleared by dismiss.
     */
    private TutorialViewListener listener;

    /**
     * The listener lives only in a field, not in arguments, so a re-created instance takes it from
     * a parent fragment or activity that implements TutorialViewListener.
     */
    public static TutorialHostFragment newInstance(TutorialViewListener listener) {
        TutorialHostFragment f = new TutorialHostFragment();
        f.setListener(listener);
        return f;
    }

    private void setListener(TutorialViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment is checked before the activity, so a parent fragment wins when both
        // implement the listener.
        if (listener == null) {
            if (getParentFragment() instanceof TutorialViewListener)
                listener = (TutorialViewListener) getParentFragment();
            else if (getActivity() instanceof TutorialViewListener)
                listener = (TutorialViewListener) getActivity();
        }
    }

    @Override
    protected void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    protected boolean shouldRetainInstance() {
        return false;
    }

    public interface TutorialViewListener {
        void onTutorialDismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial_host, container, false);
        initialize(v);

        return v;
    }

    private void initialize(View v) {
        initUIComponent(v);
        initViewPagerIndicator();
        initToolbar();
    }

    private void initToolbar() {
        // Both checks guard the cast and the call: other hosts, or a HomeActivity whose toolbar is
        // null, are left alone.
        if (getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).getToolbar() != null) {
            ((HomeActivity) getActivity()).getToolbar().setVisibility(View.GONE);
        }
    }

    private void initUIComponent(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        pagerIndicator = (ViewPagerIndicator) v.findViewById(R.id.view_pager_indicator);
        btnStart = (Button) v.findViewById(R.id.btn_start);

        btnStart.setOnClickListener((view) -> dismiss());
    }

    private void dismiss() {
        // The listener is null when none was found or after an earlier dismiss; nulling it
        // afterwards makes repeat taps on the start button do nothing.
        if (listener != null)
            listener.onTutorialDismiss();

        listener = null;
    }

    private void initViewPagerIndicator() {
        int[] tutorialImageRes = PFStaticUITheme.tutorialImageRes;
        // The indicator is sized from the same array that getCount returns, so with three images
        // both cover pages 0 to 2.
        pagerIndicator.init(tutorialImageRes.length);

        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return tutorialImageRes.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new ImageView with the tutorial background colour; Picasso loads
                // the resource with fit and centerInside, so the whole image is scaled to sit
                // inside the page bounds.
                ImageView iv = new ImageView(getContext());
                iv.setBackgroundColor(getContext().getResources().getColor(R.color.tutorial_background_color));
                iv.setDrawingCacheEnabled(true);
                Picasso.with(getContext()).load(tutorialImageRes[position]).fit().centerInside().into(iv);
                container.addView(iv);

                return iv;
            }
        };
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with swipes; the two scroll callbacks have nothing
                // to do.
                pagerIndicator.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
