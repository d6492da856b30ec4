package com.belvinor.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Preview apps offered on the simulator login screen (v2/simulator/template_accounts.php): a title,
 * whether to show them, and the apps. Read by Jackson through the public fields.
 */
public class PreviewApp implements Serializable {
    public String title;
    public boolean showApps;
    public ArrayList<App> apps = new ArrayList<>();
}
