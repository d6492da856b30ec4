package com.belrinix.membership;

import java.util.Map;

/**
 * Colours of the classic membership screens, filled from the map given to initTheme. Colours the
 * map does not carry are derived from the header colours.
 */
public class Theme {

    private static Theme instance;

    public int HEADER_BG;
    public int HEADER_FONT;
    public int HEADER_BAR_BG;
    public int HEADER_BAR_TEXT;
    public int BODY_FONT;
    public int CONTENT_BG;
    public int CONTENT_TITLE;
    public int CONTENT_TITLE_ALPHA;
    public int FORCE_LOGIN;
    public int MENU_CELL_BG;
    public int MENU_CELL_FONT;
    public int MENU_CELL_LINE;
    public int MENU_HEADER_BG;
    public int MENU_HEADER_FONT;
    public int MENU_HEADER_LINE;
    public int TEXT_HINT_COLOR;
    public int CATEGORY_HEADER_BG;
    public int CATEGORY_HEADER_TEXT;
    /**
     * 0 means unset.
     */
    public int TEXT_FIELD_BG_COLOR;
    public int LOGO_FILTER_COLOR;
    public int IMAGE_BG_DRAWABLE_ID;
    public int IMAGE_LOGO_DRAWABLE_ID;
    public boolean HAS_BTN_BORDER;

    public boolean hasTitleViewInSignUp;

    private Theme() {
    }

    public static Theme getInstance() {
        if (instance == null) {
            instance = new Theme();
        }
        return instance;
    }

    /**
     * Keys: header_bg, header_font, menu_header_bg, menu_header_font, menu_header_line,
     * menu_cell_bg, menu_cell_font, menu_cell_line, force_login and hint_color. A missing key
     * leaves 0.
     */
    public void initTheme(Map<String, Integer> theme) {
        HEADER_BG = get(theme, "header_bg");
        HEADER_FONT = get(theme, "header_font");
        MENU_HEADER_BG = get(theme, "menu_header_bg");
        MENU_HEADER_FONT = get(theme, "menu_header_font");
        MENU_HEADER_LINE = get(theme, "menu_header_line");
        MENU_CELL_BG = get(theme, "menu_cell_bg");
        MENU_CELL_FONT = get(theme, "menu_cell_font");
        MENU_CELL_LINE = get(theme, "menu_cell_line");
        FORCE_LOGIN = get(theme, "force_login");
        TEXT_HINT_COLOR = get(theme, "hint_color");

        HEADER_BAR_BG = HEADER_BG;
        HEADER_BAR_TEXT = HEADER_FONT;
        BODY_FONT = HEADER_FONT;
        CONTENT_BG = HEADER_BG;
        CONTENT_TITLE = HEADER_FONT;
        // the title colour at a quarter opacity, for field backgrounds
        CONTENT_TITLE_ALPHA = (CONTENT_TITLE & 0x00ffffff) | 0x40000000;
        CATEGORY_HEADER_BG = HEADER_BG;
        CATEGORY_HEADER_TEXT = HEADER_FONT;
    }

    private static int get(Map<String, Integer> theme, String key) {
        Integer value = theme == null ? null : theme.get(key);
        return value == null ? 0 : value;
    }

    public void setHasTitleViewInSignUp(boolean hasTitleViewInSignUp) {
        this.hasTitleViewInSignUp = hasTitleViewInSignUp;
    }
}
