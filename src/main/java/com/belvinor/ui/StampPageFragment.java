/*
 * Shows one branch's stamp card as a page within a host fragment. onCreate reads the theme, the
 * branch and its index from the fragment arguments, and onCreateView inflates and styles the
 * views. Each onResume then picks one state: a loading state that asks the host for data, an error
 * state with a reload button, a congratulation panel, or the stamp card with checkmarks drawn by
 * loadStampView. Every button click and data request goes through the host set by
 * setStampsFragment, so that host must be set before the page resumes or any button is tapped.
 */
package com.belvinor.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.stamps.response.Branch;
import com.belvinor.API.network.stamps.response.StampsInfo;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;

import java.util.Date;

/**
 * Most view fields are public, and each is assigned in setupViews, so they are null until
 * onCreateView has run.
 */
public class StampPageFragment extends Fragment {
	
	private ThemeInfo mThemeInfo;
	
	/**
	 * Stays null until setStampsFragment is called, yet onResume and all three click listeners
	 * dereference it.
	 */
	private StampsHostFragment mStampsHostFragment;
	
	public LinearLayout contentView;
	
	public FrameLayout mStampCardFrame;	
	public ImageView mStampCardImageView;
	
	public TextView mOfferDesc;
    public TextView mOfferExpiry;
    public TextView loadFailed;
    
    public TextView mStampExpiredText;
    
	public MCIconButton mGetStampButton;
	public MCIconButton mResetStampButton;
	public MCIconButton mReloadStampButton;
	
	public FrameLayout mCongratulationFrame;
	public LinearLayout mCongratulationInnerLayout;
	public TextView mCongratsText;
	public TextView mCongratulationOfferDescText;
	
    private Branch mBranch;
    private int mBranchIndex;

    /**
     * Applied in sp units at the congratulation state to enlarge the expiry line.
     */
    private static final float CARD_OFFER_EXPIRY_FONT_SIZE = 18;
    
    /**
     * Marks checkmark views added at runtime so loadStampView can later remove just those from the
     * card frame and leave the layout's own children.
     */
    private static final String CHECKMARK_TAG = "stamp_checkmark";
    
	/**
	 * Null means stamp data has not been loaded yet, which onResume treats as the loading state.
	 */
	private StampsInfo mStampInfo;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The arguments must hold all three keys; mBranch is dereferenced straight away, so a
        // missing branch fails here.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        
        mBranch = (Branch) (getArguments().getSerializable("key_branch"));
        
        // Stamp info is taken from the branch once at creation, so this page only sees data that
        // came in with its arguments.
        mStampInfo = mBranch.getStampsInfo();
        
        mBranchIndex = getArguments().getInt("key_branch_index");
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_stamp_page, container, false);
		
		setupViews(v);
		
		return v;
		
	}
	
	private void setupViews(View v){
		
		contentView = (LinearLayout) v.findViewById(R.id.content_view);
		
		// Theme colours are converted to ints once here and reused for several views below.
		int titleFontColor = ALCUtils.getColorInt(mThemeInfo.getTitleFontColor());
		Typeface titleFontTypeFace = mThemeInfo.getTitleFontTypeface();
		int headerColor = ALCUtils.getColorInt(mThemeInfo.getHeaderColor());
		int headerBGColor = ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor());
		
	
		TextView branchName = (TextView)v.findViewById(R.id.branch_name);
		branchName.setTextColor(titleFontColor);
		
		branchName.setTypeface(titleFontTypeFace);
		branchName.setText(mBranch.getBranchName());
		
		mStampCardFrame = (FrameLayout) v.findViewById(R.id.stampcard_frame);
		mStampCardImageView = (ImageView)v.findViewById(R.id.stampcard_image);
		
		mOfferDesc = (TextView)v.findViewById(R.id.offer_desc_text);
		mOfferDesc.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
		mOfferDesc.setTypeface(mThemeInfo.getBodyFontTypeface());
		
		//reload button - branch information retrieval through backend
		mReloadStampButton = (MCIconButton) v.findViewById(R.id.btn_reload);
		mReloadStampButton.setBackgroundColor(headerBGColor);
		mReloadStampButton.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);
		// The clicked view is passed on to the host, along with the tag that onResume sets to this
		// page's branch index.
		mReloadStampButton.setOnClickListener(new View.OnClickListener() {
								
			@Override
			public void onClick(View v) {
				
				mStampsHostFragment.onStampReloadClick(v);
			}
		});
		
		//get stamp button
		mGetStampButton = (MCIconButton)v.findViewById(R.id.btn_getstamp);
		mGetStampButton.setBackgroundColor(headerBGColor);		
		mGetStampButton.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);
		mGetStampButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStampsHostFragment.onGetStampClick();
			}
		});
		
		// The single-argument setTextSize uses sp units, matching the explicit sp sizes in the
		// tablet block below.
		if(MainFragment.isFragmentContainerTabletSize){
	       	mGetStampButton.setTextSize(20);
		}
		
		//reset stamp button
		mResetStampButton = (MCIconButton)v.findViewById(R.id.btn_reset);
		// The reset button is drawn as an outline: a transparent fill with a border in the header
		// colour.
		mResetStampButton.setBackgroundAndBorderColor(Color.TRANSPARENT, headerColor);
		mResetStampButton.setTextColor(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()));		
		mResetStampButton.setTypeface(mThemeInfo.getTitleFontTypeface());
		mResetStampButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStampsHostFragment.onStampResetClick(v);
			}
		});
		
		mOfferExpiry = (TextView)v.findViewById(R.id.offer_exp_text);
		mOfferExpiry.setTextColor(titleFontColor);
		mOfferExpiry.setTypeface(titleFontTypeFace);
		
		loadFailed = (TextView)v.findViewById(R.id.load_failed_text);
		loadFailed.setTextColor(titleFontColor);
		loadFailed.setTypeface(titleFontTypeFace);
		
		//congratulation message
		mCongratulationFrame = (FrameLayout) v.findViewById(R.id.congratulation_frame);
		mCongratulationInnerLayout = (LinearLayout) v.findViewById(R.id.inner_layout);		
		mCongratulationInnerLayout.setBackgroundColor(headerBGColor);
		
		mCongratsText = (TextView) v.findViewById(R.id.congrats_text);
		mCongratsText.setTypeface(titleFontTypeFace);
		mCongratsText.setTextColor(headerColor);
		
		mCongratulationOfferDescText = (TextView) v.findViewById(R.id.congratulation_offer_desc_text);
		mCongratulationOfferDescText.setTypeface(titleFontTypeFace);
		mCongratulationOfferDescText.setTextColor(headerColor);
		
		
		//stamp expired text
		mStampExpiredText = (TextView)v.findViewById(R.id.expired_text);
		mStampExpiredText.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);

		// Tablet containers get larger fixed sp sizes that replace the layout's sizes.
		if(MainFragment.isFragmentContainerTabletSize){
			//fix font sizes here.
			branchName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			mOfferDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mOfferExpiry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			mCongratsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			mCongratulationOfferDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		}

    	// View.setRotation exists only from Honeycomb on; older devices fall back to a rotate
    	// animation whose fillAfter keeps the rotated end state after it finishes.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
    		// only for honeycomb and newer versions
    		
    		mStampExpiredText.setRotation(-30);
    	} else {
	    	RotateAnimation rotate = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
	        rotate.setFillAfter(true);
	        mStampExpiredText.setAnimation(rotate);
    	}
    
	}
	
	@Override
	public void onResume(){
		
		super.onResume();
		
		// Runs on every resume, so the chosen state is rebuilt each time the page comes back to
		// the foreground.
		if(mStampInfo != null){
			//if stamp data loaded
			
			if(ALCUtils.isSmallScreen()){//if device is small screen device
				
				LinearLayout.LayoutParams paramsDesc = (LinearLayout.LayoutParams) mOfferDesc.getLayoutParams();
				// On small screens these margins are in pixels, since setMargins takes raw pixel
				// values.
				paramsDesc.setMargins(0, 20, 0, 0);
				mOfferDesc.setLayoutParams(paramsDesc);
				
				LinearLayout.LayoutParams paramsExp = (LinearLayout.LayoutParams) mOfferExpiry.getLayoutParams();
				paramsExp.setMargins(0, 15, 0, 20);
				mOfferExpiry.setLayoutParams(paramsExp);
			}
			
			if(mStampInfo.isSuccess()){
				
				loadFailed.setVisibility(View.GONE);//hide error message
				mReloadStampButton.setVisibility(View.GONE);//hide reload button			
				
	
				// The tag lets a later reload click name this branch even though the button is
				// hidden in this state.
				mReloadStampButton.setTag(mBranchIndex);
				
				//set "expires:(date)" message
				if(!TextUtils.isEmpty(mStampInfo.getStampExpireDate())){
					
					// The expiry string is parsed as yyyy-MM-dd and shown as dd MMM yyyy; if
					// parsing yields null, the expiry text keeps its layout value.
					Date expiryDate = DateUtils.dateFromString (mStampInfo.getStampExpireDate(), "yyyy-MM-dd");				
					if(expiryDate != null){
						mOfferExpiry.setText(String.format("Expires: %s", DateUtils.getFormatedSystemTime("dd MMM yyyy", expiryDate.getTime())));
					}
				}
				
				// A card that is valid for the offer shows the congratulation panel in place of
				// the stamp grid and the get-stamp button.
				if(mStampInfo.isValidForOffer()){
					//congratulation message
					
					mStampsHostFragment.showLoadingView(false); //disable loading progress bar

					//set color
					mOfferExpiry.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
					mOfferExpiry.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					mOfferExpiry.setTextSize(TypedValue.COMPLEX_UNIT_SP, CARD_OFFER_EXPIRY_FONT_SIZE);

					
					//set offer description message
					mCongratulationOfferDescText.setText(mStampInfo.getStampCardOffer());
					
					mCongratulationFrame.setVisibility(View.VISIBLE);//show congratulation message
					mStampCardFrame.setVisibility(View.GONE);//hide stamp checkbox grid/ stampcard					
					mGetStampButton.setVisibility(View.GONE);
					mOfferDesc.setVisibility(View.GONE);

					
				}else{
					
					mStampCardFrame.setVisibility(View.VISIBLE);//show stamp checkbox grid/ stampcard
					mGetStampButton.setVisibility(View.VISIBLE);
					mReloadStampButton.setVisibility(View.GONE);					
					
					// Only branches using a stamp card get a card image chosen by type; the type
					// also sets the grid size in loadStampView.
					if(mBranch.isUsingStampCard()){
						
						//set StampCard based on type
						int stampCardImageId = getStampCardTypeDrawableId(mStampInfo.getStampCardType());
	    				mStampCardImageView.setImageResource(stampCardImageId);
	    				mStampCardImageView.setBackgroundColor(getActivity().getResources().getColor(R.color.stamp_bg));
					}
					
					// An expired card, or one with no expiry date, hides the get-stamp button with
					// INVISIBLE, not GONE, so the layout keeps its space, and lays the rotated
					// expired label over the card.
					if(mStampInfo.getStampExpireDate().length() != 0){
						
						//if expired
						if(ALCUtils.isStampExpired(mStampInfo.getStampExpireDate(), mStampInfo.getServerTime())){
							
							mGetStampButton.setVisibility(View.INVISIBLE);//invisible
		    				// bringToFront raises the label above the card image among its
		    				// parent's children.
		    				mStampExpiredText.bringToFront();
		    				mStampExpiredText.setVisibility(View.VISIBLE);
		    				mOfferExpiry.setVisibility(View.VISIBLE);
						}else{
							mStampExpiredText.setVisibility(View.GONE);
							// Checkmarks are drawn only for a card that is still valid.
							loadStampView();
						}
					}else{
						
						//if doesn't have expiry date, stamp card is not valid
						
						mGetStampButton.setVisibility(View.INVISIBLE);
	    				mStampExpiredText.bringToFront();
	    				mStampExpiredText.setVisibility(View.VISIBLE);
	    				// With no expiry date there is no date to show, so the expiry line is
	    				// hidden too, unlike the expired case above.
	    				mOfferExpiry.setVisibility(View.INVISIBLE);
					}
					
					//set offer description message
					mOfferDesc.setText(mStampInfo.getStampCardOffer());
					mStampsHostFragment.showLoadingView(false); //disable loading progress bar
				}
				contentView.setVisibility(View.VISIBLE);//stamp info loaded, so show content
			}else{				
				//if network/server error
				loadFailed.setVisibility(View.VISIBLE);//show error message
				mReloadStampButton.setVisibility(View.VISIBLE);//show reload button
				mReloadStampButton.setTag(mBranchIndex);
				
				mGetStampButton.setVisibility(View.GONE);
				mStampsHostFragment.showLoadingView(false); //disable loading progress bar
				mStampCardFrame.setVisibility(View.GONE);
				
				mStampsHostFragment.resetStampsForBranch(mBranchIndex);
			}
		}else{
			//show loading icon
			mStampsHostFragment.showLoadingView(true);
			// INVISIBLE keeps the content's layout space while the host fetches data for this
			// branch index.
			contentView.setVisibility(View.INVISIBLE);
			
			//load stamp data
			mStampsHostFragment.requestStampDataForBranch(mBranchIndex);
		}
		
	
	}
	
	/**
	 * Must be called by the host before this page resumes; it wires the page back to the host for
	 * clicks and data requests.
	 */
	public void setStampsFragment(StampsHostFragment stampsHostFragment){
		
		this.mStampsHostFragment = stampsHostFragment;
	}
	
	/**
	 * Draws one checkmark per collected stamp over an evenly divided card grid, filling row by row
	 * from the top left.
	 */
	public void loadStampView(){
		
		// The card type is also the number of stamp boxes: 5, 8 or 10.
		int totalStampBox = mStampInfo.getStampCardType();
		
		//add stamps
		int stampCardImageId = getStampCardTypeDrawableId(totalStampBox);
		Drawable stampCardImageDrawable = ContextCompat.getDrawable(getActivity(), stampCardImageId);//get StampCard Image
		int stampCardImageWidth = stampCardImageDrawable.getIntrinsicWidth();
		int stampCardImageHeight = stampCardImageDrawable.getIntrinsicHeight();
		
		int stampCheckMarkImageId = R.drawable.stamp_checkmark;
		Drawable checkMarkDrawable = ContextCompat.getDrawable(getActivity(), stampCheckMarkImageId);//get CheckMark Image
		int checkMarkImageHeight = checkMarkDrawable.getIntrinsicHeight();
		int checkMarkImageWidth = checkMarkDrawable.getIntrinsicWidth(); 
		
		// Type 5 gives 1 row, while 8 and 10 give 2 rows.
		int rowLength = 0;
		
		switch (totalStampBox) {
			//= number of rows in StampCard
			case 5:
				rowLength = 1;
				break;
			case 8:
			case 10:
				rowLength = 2;
				break;
			default:
				rowLength = 0;
				break;
		}
		
		//number of columns
		
		int columnLength;
		// Type 5 gives 5 columns; 8 gives 4 and 10 gives 5, that is, half the boxes per row.
		if(totalStampBox % 2 == 0){
			//if number is even, divide by row count (only 2)
			//Number will be divided evenly (true for our cases)
			columnLength = totalStampBox/2;
		}else{
			//if number is odd, only one row
			
			//in our cases, total stamps for odd case is 5, and it is evenly divisible (see case 5)
			columnLength = totalStampBox;
		}
		
		//stamp checkmark area - used only for stampCard images that has exactly predetermined 
		//number of checkboxes and same number of stampbox in all rows/columns
		int singleStampBoxWidth = stampCardImageWidth / columnLength;
		int singleStampBoxHeight = stampCardImageHeight / rowLength;
		
		
		// The loop runs backwards because removeViewAt shifts the indices of later children.
		for (int i = mStampCardFrame.getChildCount() - 1; i >= 0; i--) {
			if (CHECKMARK_TAG.equals(mStampCardFrame.getChildAt(i).getTag())) {
				mStampCardFrame.removeViewAt(i);
			}
		}
		
		//append ImageView to FrameLayout.
		int totalStampsCollected = 0;
		
		for (int row = 0; row < rowLength; row++) {
			for (int col = 0; col < columnLength; col++) {
				
				// The checkmark is centred in its box; with 100x100 boxes and a 60x60 checkmark,
				// row 1 sits at top + 100 + 20.
				final int yPosition = 
									(mStampCardImageView.getTop()+(row * singleStampBoxHeight)
												+ (singleStampBoxHeight - checkMarkImageHeight)/ 2);
				// Likewise, column 2 sits at left + 200 + 20, offset by the card image's position
				// within the frame.
				final int xPosition = 
									(mStampCardImageView.getLeft() + (col * singleStampBoxWidth)
											+ (singleStampBoxWidth - checkMarkImageWidth)/ 2);
				
				//counting total stamps. when to end loop with exactly with the number of stamps collected
				if(totalStampsCollected < mStampInfo.getStampCollected()){
					
					ImageView checkMarkImageView = new ImageView(getActivity());
			        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
	                        checkMarkImageWidth, checkMarkImageHeight);
	                // The margins place the checkmark at its top-left point within the
	                // FrameLayout.
	                params.setMargins(xPosition, yPosition, (int) 0, (int) 0);
	                checkMarkImageView.setLayoutParams(params);
	                checkMarkImageView.setImageResource(stampCheckMarkImageId);
	                checkMarkImageView.setTag(CHECKMARK_TAG);
	                // Each call first removes the checkmark views added by earlier calls.
	                mStampCardFrame.addView(checkMarkImageView);
	                totalStampsCollected++;					
				}
			}
		}		
	}
	
	//Get proper image
	public int getStampCardTypeDrawableId(int type){
		String imageName = "";
		// Only types 5, 8 and 10 are given an image name.
		switch (type) {
			
			case 5: imageName = "stamp5"; break;
			case 8: imageName = "stamp8"; break;
			case 10: imageName = "stamp10"; break;
		}
		
		String drawablePath = String.format("drawable/%s", imageName);
		// Tablet containers use a separate drawable whose name ends in _tablet.
		if(MainFragment.isFragmentContainerTabletSize){
			drawablePath = String.format("drawable/%s_tablet", imageName);
		}
		
		// The name is resolved at runtime; Resources.getIdentifier returns 0 when no drawable has
		// that name.
		return getActivity().getResources().getIdentifier(drawablePath, null, getActivity().getPackageName());
	}

}
