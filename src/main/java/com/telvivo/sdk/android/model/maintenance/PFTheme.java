/*
 * Holds the site theme's logo URL, background URL and hex font and background colors from JSON,
 * and turns those colors into Android int colors. The hex string getters and getBackgroundColor
 * use the static navigation bar colors in PFStaticUITheme when they are set, while getFontColor
 * uses only the parsed font color. Converted ints are cached in mFontColor and mBGColor, where 0
 * means not yet computed.
 */
package com.telvivo.sdk.android.model.maintenance;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.api.client.util.Key;
import com.belrinix.utils.MCLog;
import com.belrinix.utils.MCUtils;

public class PFTheme {

	@Key
	private String logo_url;
	
	@Key 
	private String bg_url;
	
	@Key("font_color")
	private String hexFontColor;
	
	@Key("bg_color")
	private String hexBGColor;
	
	private int mFontColor, mBGColor;

    public PFTheme() {
        mFontColor = 0;
        mBGColor = 0;
    }

	public int getFontColor() {
		
		// Because 0 doubles as the not-cached marker, a color that converts to 0 is recomputed on
		// every call.
		if(mFontColor == 0){
			mFontColor = MCUtils.hexToIntColor(hexFontColor);
		}

        MCLog.d("Font Color : " + String.valueOf(mFontColor));

		return mFontColor;
	}

    public String getHexFontColorString(){

        if(!TextUtils.isEmpty(PFStaticUITheme.navigationBarTitleColor)) { //Check Static title color first

            return PFStaticUITheme.navigationBarTitleColor;

        } else return hexFontColor;
    }

    public String getHexBGColorString(){

        if(!TextUtils.isEmpty(PFStaticUITheme.navigationBarBgColor)) { //Check Static bg color first

            return PFStaticUITheme.navigationBarBgColor;

        } else return hexBGColor;
    }

    public int getFontColorInt(){

        int finalColor;

        // A six-digit value gets an FF alpha prefix, so 336699 becomes #FF336699 and is fully
        // opaque. Any other length is passed to Color.parseColor with only a # added.
        if(getHexFontColorString().length() == 6)
            finalColor = Color.parseColor("#FF" + getHexFontColorString());
        else
            finalColor = Color.parseColor("#" + getHexFontColorString());

        return finalColor;
    }

	public int getBackgroundColor(){
		
		if(mBGColor == 0){
			mBGColor = MCUtils.hexToIntColor(getHexBGColorString());
		}

        MCLog.d("BG Color : " + getHexBGColorString());

		return mBGColor;
		
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public void setBg_url(String bg_url) {
		this.bg_url = bg_url;
	}

	public void setHexFontColor(String hexFontColor) {
		this.hexFontColor = hexFontColor;
	}

	public void setHexBGColor(String hexBGColor) {
		this.hexBGColor = hexBGColor;
	}

	public void setFontColor(int mFontColor) {
		this.mFontColor = mFontColor;
	}

	public void setBGColor(int mBGColor) {
		this.mBGColor = mBGColor;
	}

	public String getLogo_url() {
		return logo_url;
	}
	
	public String getBg_url() {
		return bg_url;
	}

}
