/*
 * Lets the user edit either a delivery address or order comments in one text field, chosen by the
 * ViewType passed to newInstance. onCreate reads that type, initViews fills the field from the
 * arguments, and onSaveClick branches on it again. Comments are sent at once as a local broadcast
 * with action "comment", then this fragment is removed. An address is first geocoded, then sent
 * under action "address" with mLatLng, and two fragments are removed. When geocoding fails, the
 * address is still sent, with the LatLng that came in the arguments.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.geocode.GeocodeService;
import com.belvinor.API.network.geocode.RetrofitGeocodeService;
import com.belvinor.API.network.geocode.response.GeocodeInfo;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

public class NewOrderAddressFragment extends NewBaseMenuOrderFragment {
    private static final String LOGID = NewOrderAddressFragment.class.getSimpleName();

    /**
     * Prefixing each key with the class name keeps these keys apart from the unprefixed keys
     * "rid", "themeInfo", "featureTab" and "isTabletSize" in the same Bundle.
     */
    private static final String ARGUMENT_ADDRESS = LOGID + "ARGUMENT_ADDRESS";
    private static final String ARGUMENT_COMMENTS = LOGID + "ARGUMENT_COMMENTS";
    private static final String ARGUMENT_TYPE = LOGID + "ARGUMENTS_TYPE";
    private static final String ARGUMENT_LATLNG = LOGID + "ARGUMENT_LATLNG";

    public enum ViewType {
        ADDRESS, COMMENTS
    }

    private ViewType mViewType;
    private EditText mAddressField;
    /**
     * Seeded from ARGUMENT_LATLNG in ADDRESS mode and replaced only by a successful geocode, so
     * the broadcast may carry null.
     */
    private LatLng mLatLng = null;
    private GeocodeService mGeocodeService;

    public static NewOrderAddressFragment newInstance(String rid, ThemeInfo themeInfo, Tab featureTab, boolean isTabletSize,
                                                      String address, String comments, ViewType viewType, LatLng latlng) {
        NewOrderAddressFragment fragment = new NewOrderAddressFragment();

        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", featureTab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putString(ARGUMENT_ADDRESS, address);
        args.putString(ARGUMENT_COMMENTS, comments);
        args.putSerializable(ARGUMENT_TYPE, viewType);
        args.putParcelable(ARGUMENT_LATLNG, latlng);

        fragment.setArguments(args);
        return fragment;
    }

    public NewOrderAddressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGeocodeService = new RetrofitGeocodeService();
        // newInstance must supply a non-null ViewType, because initViews and onSaveClick switch on
        // it and a switch on null throws NullPointerException.
        mViewType = (ViewType)getArguments().getSerializable(ARGUMENT_TYPE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The theme is applied here, after onViewCreated has already built the views through
        // initViews.
        applyTheme(getThemeInfo());
    }

    private void initViews() {
        setFooterCenterButton(197, 38,R.drawable.btn_save, getString(R.string.btn_save));
        getFooterCenterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View addressView = inflater.inflate(R.layout.ordering_address_view, null);
        addViewToMainContainer(addressView);

        mAddressField = (EditText) addressView.findViewById(R.id.address_field);
        mAddressField.setTypeface(getThemeInfo().getBodyFontTypeface());
        TextView titleTv = (TextView) addressView.findViewById(R.id.title_text);

        titleTv.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));
        titleTv.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
        titleTv.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));

        // In COMMENTS mode the same EditText is reused: its hint is cleared and the title label
        // shows the comment prompt instead.
        switch (mViewType) {
            case ADDRESS:
                setHeaderText(getString(R.string.title_address));
                // mLatLng is read only in ADDRESS mode, and it is the value broadcast if geocoding
                // later fails.
                mLatLng = getArguments().getParcelable(ARGUMENT_LATLNG);
                String address = getArguments().getString(ARGUMENT_ADDRESS);
                if (!TextUtils.isEmpty(address))
                    mAddressField.setText(address);
                break;
            case COMMENTS:
                setHeaderText(getString(R.string.title_comments));
                mAddressField.setHint("");
                titleTv.setText(getString(R.string.hint_comment_text));
                String comments = getArguments().getString(ARGUMENT_COMMENTS);
                if (!TextUtils.isEmpty(comments))
                    mAddressField.setText(comments);
                break;
        }
    }

    private void onSaveClick() {
        String text = mAddressField.getText().toString();
        // The keyboard is closed before the fragment may be removed.
        UIUtils.closeSoftKeyboard(getActivity(), getView());

        switch (mViewType) {
            case ADDRESS:
                // An empty address shows a toast and sends nothing; empty comments are still
                // broadcast.
                if (!TextUtils.isEmpty(text)) {
                    requestToGetGeoAddressLatLng(text);
                } else {
                    UIUtils.showMessageToast(getActivity(), getString(R.string.alert_enter_address));
                }
                break;
            case COMMENTS:
                notifyCommentReceiver();
                break;
        }
    }

    private void notifyCommentReceiver() {
        String commentText = mAddressField.getText().toString();
        Intent intent = new Intent("comment");
        intent.putExtra("comments", commentText);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        // Only this fragment is removed, whereas the address path calls removeNFragments(2).
        removeFragmentFromTopContainer(this);
    }

    private void notifyAddressReceiver() {
        Intent intent = new Intent("address");
        intent.putExtra("address", mAddressField.getText().toString());
        // Carries either the geocoded point or the LatLng from the arguments, which may be null.
        intent.putExtra("lat_lng", mLatLng);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        removeNFragments(2);
    }

    private void requestToGetGeoAddressLatLng(String query) {
        // The %s placeholder receives the URL-encoded query, so spaces and other reserved
        // characters in the typed address cannot break the query string.
        String baseUrl = ALCSettings.GEOCODE_BASE_URL + "maps/api/geocode/json?address=%s&sensor=true";
        String queryUrl = String.format(baseUrl, ALCUtils.toURLEncoder(query));

        mGeocodeService.getGeocodeRequest(queryUrl, new Callback<GeocodeInfo>() {
            @Override
            public void onSuccess(GeocodeInfo apiLocations) {
                // The callback can arrive after the fragment is detached, and then getActivity()
                // would return null for the broadcast, so nothing is done in that case.
                if (isAdded()) {
                    // The typed response is turned back into JSON and re-parsed by
                    // JSONResponseParseHandler, which supplies the status, formatted address and
                    // coordinates checked below.
                    String responseString = new Gson().toJson(apiLocations);
                    GeocodeInfo geoCodeInfo = JSONResponseParseHandler.parseGeocodeResponse(responseString);
                    // A location is taken only when the status equals "OK", ignoring case, and a
                    // formatted address is present; otherwise mLatLng keeps its earlier value.
                    if (geoCodeInfo != null && geoCodeInfo.getStatus().equalsIgnoreCase("OK") &&
                            geoCodeInfo.getFormattedAddress() != null) {
                        mLatLng = new LatLng(geoCodeInfo.getLat(), geoCodeInfo.getLng());
                        notifyAddressReceiver();
                    } else {
                        // The address text is still sent even when no result matched, with the
                        // unchanged mLatLng.
                        notifyAddressReceiver();
                    }
                }
            }

            @Override
            public void onFailure(PuttiException exc) {
                if (isAdded()) {
                    // A network error is treated like a failed lookup: the address is broadcast
                    // with the LatLng from the arguments.
                    notifyAddressReceiver();
                }
            }
        });
    }
}
