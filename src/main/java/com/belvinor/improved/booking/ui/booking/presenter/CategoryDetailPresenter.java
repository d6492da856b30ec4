/*
 * Empty class with no members.
 */
package com.belvinor.improved.booking.ui.booking.presenter;

public class CategoryDetailPresenter {
}
