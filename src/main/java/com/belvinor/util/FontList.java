package com.belvinor.util;

import android.text.TextUtils;

import com.belvinor.R;

import java.util.Hashtable;

// look for the ".ttf" file for the corresponding font name
public class FontList {
	/**
	 * Maps the font name sent in JSON to an R.raw resource id. Lookups are exact and
	 * case-sensitive, and Hashtable rejects null keys.
	 */
	public Hashtable<String, Integer> mBelviNorFontTable = new Hashtable<String, Integer>();

	/**
	 * The regular weight is keyed by the bare family name. Bold and light weights add a "-Bold" or
	 * "-Light" suffix, for example "Lato", "Lato-Bold" and "Lato-Light".
	 */
	public FontList() {
		// Downloaded Google Fonts Start

		// LaCarteFontTable hashtable stores the font name and the font
		// resource(raw) mapping list.
		// The hashtable's "key" is a String, actual FontName, which is passed
		// down via JSON.
		// The hashtable's "value" is the corresponding Font resource id in
		// R.raw class generate by Android.
		// Developers must add the font resource to raw-folder and then to this
		// hashtable to use it dynamically.

		this.mBelviNorFontTable.put("OpenSans-Bold",
				R.raw.opensans_bold);
		this.mBelviNorFontTable.put("OpenSans-Light",
				R.raw.opensans_light);
		this.mBelviNorFontTable.put("OpenSans",
				R.raw.opensans_regular);
		this.mBelviNorFontTable.put("AmaticSC-Bold",
				R.raw.amaticsc_bold);
		this.mBelviNorFontTable.put("AmaticSC",
				R.raw.amaticsc_regular);
		this.mBelviNorFontTable.put("Bitter-Bold",
				R.raw.bitter_bold);
		this.mBelviNorFontTable.put("Bitter",
				R.raw.bitter_regular);
		this.mBelviNorFontTable.put("IndieFlower",
				R.raw.indieflower_regular);
		this.mBelviNorFontTable.put("Lato-Bold",
				R.raw.lato_bold);
		this.mBelviNorFontTable.put("Lato-Light",
				R.raw.lato_light);
		this.mBelviNorFontTable.put("Lato",
				R.raw.lato_regular);
		this.mBelviNorFontTable.put("Lobster",
				R.raw.lobster_regular);
		this.mBelviNorFontTable.put("Merriweather-Bold",
				R.raw.merriweather_bold);
		this.mBelviNorFontTable.put("Merriweather-Light",
				R.raw.merriweather_light);
		this.mBelviNorFontTable.put("Merriweather",
				R.raw.merriweather_regular);
		this.mBelviNorFontTable.put("Montserrat-Bold",
				R.raw.montserrat_bold);
		this.mBelviNorFontTable.put("Montserrat",
				R.raw.montserrat_regular);
		this.mBelviNorFontTable.put("Nunito-Bold",
				R.raw.nunito_bold);
		this.mBelviNorFontTable.put("Nunito-Light",
				R.raw.nunito_light);
		this.mBelviNorFontTable.put("Nunito",
				R.raw.nunito_regular);
		this.mBelviNorFontTable.put("Oswald-Bold",
				R.raw.oswald_bold);
		this.mBelviNorFontTable.put("Oswald-Light",
				R.raw.oswald_light);
		this.mBelviNorFontTable.put("Oswald",
				R.raw.oswald_regular);
		this.mBelviNorFontTable.put("Pacifico",
				R.raw.pacifico_regular);
		this.mBelviNorFontTable.put("Parisienne",
				R.raw.parisienne_regular);
		this.mBelviNorFontTable.put("PlayfairDisplay-Bold",
				R.raw.playfairdisplay_bold);
		this.mBelviNorFontTable.put("PlayfairDisplay",
				R.raw.playfairdisplay_regular);
		this.mBelviNorFontTable.put("Raleway-Bold",
				R.raw.raleway_bold);
		this.mBelviNorFontTable.put("Raleway-Light",
				R.raw.raleway_light);
		this.mBelviNorFontTable.put("Raleway",
				R.raw.raleway_regular);
		this.mBelviNorFontTable.put("Roboto-Bold",
				R.raw.roboto_bold);
		this.mBelviNorFontTable.put("Roboto-Light",
				R.raw.roboto_light);
		this.mBelviNorFontTable.put("Roboto",
				R.raw.roboto_regular);
		this.mBelviNorFontTable.put("RobotoSlab-Bold",
				R.raw.robotoslab_bold);
		this.mBelviNorFontTable.put("RobotoSlab-Light",
				R.raw.robotoslab_light);
		this.mBelviNorFontTable.put("RobotoSlab",
				R.raw.robotoslab_regular);
		this.mBelviNorFontTable.put("Rufina-Bold",
				R.raw.rufina_bold);
		this.mBelviNorFontTable.put("Rufina",
				R.raw.rufina_regular);
		this.mBelviNorFontTable.put("SansitaOne",
				R.raw.sansitaone_regular);
		this.mBelviNorFontTable.put("SpecialElite",
				R.raw.specialelite_regular);

		// Downloaded Google Fonts End

	}

	/**
	 * retrieve the downloaded Google Font resource id
	 */
	public int getTTFFontFileResId(String fontKey) {

		// "OpenSans" must stay in the table. If it were missing, get would return null and
		// unboxing into int would throw.
		int font = this.mBelviNorFontTable.get("OpenSans");

		// The empty check comes first because Hashtable.containsKey throws on null. Unknown or
		// empty names fall back to OpenSans regular.
		if (!TextUtils.isEmpty(fontKey)
				&& this.mBelviNorFontTable.containsKey(fontKey)) {
			font = this.mBelviNorFontTable.get(fontKey);
		}

		return font;
	}

}
