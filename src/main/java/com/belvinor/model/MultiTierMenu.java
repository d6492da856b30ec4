package com.belvinor.model;

/**
 * An entry of a menu list, which mixes categories (MenuCategory) and items (SubMenu).
 */
public interface MultiTierMenu {
}
