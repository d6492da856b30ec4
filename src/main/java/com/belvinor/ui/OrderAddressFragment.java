/*
 * Edits either an address or a comment in one text field, the mode coming from the "view_type"
 * argument. Saving a comment broadcasts it locally under the action "comment" and pops the top
 * fragment. Saving an address sends the typed text to a geocode request. When that request
 * succeeds or fails, the text and mLatLng are broadcast under "address" and the back stack is
 * popped to PersonalDetailFragment. mLatLng starts from the "lat_lng" argument and changes only on
 * a successful lookup.
 */
package com.belvinor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.geocode.GeocodeService;
import com.belvinor.API.network.geocode.RetrofitGeocodeService;
import com.belvinor.API.network.geocode.response.GeocodeInfo;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

public class OrderAddressFragment extends BaseMenuOrderFragment {

    private static final String LOGID = OrderAddressFragment.class.getSimpleName();
    private EditText mAddressField;
    /**
     * Coordinates sent with the address; they start from the argument, which can be null, and are
     * replaced only by a lookup whose status is OK.
     */
    private LatLng mLatLng = null;
    private GeocodeService mGeocodeRequests;
    private ViewType mViewType;

    public OrderAddressFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGeocodeRequests = new RetrofitGeocodeService();
        // A null view type would make the switch statements throw NullPointerException.
        mViewType = (ViewType) getArguments().getSerializable("view_type");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        /*footer button*/
        setFooterCenterButton(197, 38, R.drawable.btn_save, getString(R.string.btn_save));
        getFooterCenterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });

        View addressView =  getActivity().getLayoutInflater().inflate(R.layout.ordering_address_view, null);
        addViewToMainContainer(addressView);

        mAddressField = (EditText) addressView.findViewById(R.id.address_field);
        mAddressField.setTypeface(mThemeInfo.getBodyFontTypeface());

        TextView sectionTitleText = (TextView) addressView.findViewById(R.id.title_text);
        sectionTitleText.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
        sectionTitleText.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
        sectionTitleText.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));


        // Comment mode reuses the address field with an empty hint and a comment title; address
        // mode also loads the starting coordinates.
        switch (mViewType) {
            case COMMENTS: {
                setHeaderText(getString(R.string.title_comments));
                mAddressField.setHint("");
                sectionTitleText.setText(getString(R.string.hint_comment_text));

                String commentText = getArguments().getString("comments");
                if (!TextUtils.isEmpty(commentText)) {
                    mAddressField.setText(commentText);
                }
            }
            break;
            case ADDRESS: {
                setHeaderText(getString(R.string.title_address));

                mLatLng = getArguments().getParcelable("lat_lng");
                String addressText = getArguments().getString("address");
                if (!TextUtils.isEmpty(addressText)) {
                    mAddressField.setText(getArguments().getString("address"));
                }
            }
            break;
        }
    }

    private void onSaveClick() {
        String enterAddressText = mAddressField.getText().toString();
        // The keyboard is closed before either branch runs.
        UIUtils.closeSoftKeyboard(getActivity(), getView());
        switch (mViewType) {
            case COMMENTS: {
                notifyCommentReceiver();
            }
            break;
            case ADDRESS: {
                // An empty address only shows a toast; no lookup is made and the screen stays
                // open.
                if (!TextUtils.isEmpty(enterAddressText)) {
                    requestToGetGeoAddressLatLng(enterAddressText);
                } else {
                    UIUtils.showMessageToast(getActivity(), getString(R.string.alert_enter_address));
                }

            }
            break;
        }
    }

    /**
     * Sends the field text under extra "comments" to local receivers registered for "comment",
     * then leaves the screen.
     */
    private void notifyCommentReceiver() {
        String enterCommentsText = mAddressField.getText().toString();
        Intent intent = new Intent("comment");
        intent.putExtra("comments", enterCommentsText);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        AppClient.popTopFragment();
    }

    private void notifyAddressReceiver() {
        // The lookup can answer after the user has left this screen; a detached fragment has no
        // activity to broadcast from and no screen to pop, so the result is dropped.
        if (!isAdded()) {
            return;
        }
        Intent intent = new Intent("address");
        intent.putExtra("address", mAddressField.getText().toString());
        intent.putExtra("lat_lng", mLatLng);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        AppClient.popBackStackToFragment(PersonalDetailFragment.class.getSimpleName());
    }

    private void requestToGetGeoAddressLatLng(String address) {
        // The typed address is URL-encoded before it goes into the query.
        String url = String.format("https://maps.googleapis.com/maps/api/geocode/json?address=%s&sensor=true", ALCUtils.toURLEncoder(address));
        mGeocodeRequests.getGeocodeRequest(url, new Callback<GeocodeInfo>() {
            @Override
            public void onSuccess(GeocodeInfo geocodeInfo) {
                // The response is turned back into JSON and parsed again through the parse
                // handler, which supplies status, formatted address and coordinates.
                GeocodeInfo geoCodeInfo = JSONResponseParseHandler.parseGeocodeResponse(new Gson().toJson(geocodeInfo));
                // For example, a status of "ok" in any letter case with a formatted address sets
                // new coordinates; any other result keeps the earlier ones, and the address is
                // still broadcast.
                if (geoCodeInfo!=null && geoCodeInfo.getStatus().equalsIgnoreCase("OK") && geoCodeInfo.getFormattedAddress()!=null) {
                    mLatLng = new LatLng(geoCodeInfo.getLat(), geoCodeInfo.getLng());
                }
                notifyAddressReceiver();
            }

            @Override
            public void onFailure(PuttiException e) {
                // A failed request still broadcasts the typed address with the earlier coordinates
                // and navigates back, while the fragment is attached.
                notifyAddressReceiver();
            }
        });
    }

    public enum ViewType {
        ADDRESS,
        COMMENTS
    }
}
