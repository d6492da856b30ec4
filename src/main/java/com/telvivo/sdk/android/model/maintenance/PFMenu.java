/*
 * Groups a list of PFSubmenu entries under one title, forming one section of the menus response.
 */
package com.telvivo.sdk.android.model.maintenance;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class PFMenu {

    public static final String PF_MENU_SECTION_MY_ACCOUNT = "My Account";

	@Expose
	@Key
	public ArrayList<PFSubmenu> submenus;	
	
	@Expose
	@Key
	public String title;



}
