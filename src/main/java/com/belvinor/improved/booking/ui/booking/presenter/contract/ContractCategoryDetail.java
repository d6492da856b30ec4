/*
 * Empty contract for the category detail screen; it declares no presenter or view.
 */
package com.belvinor.improved.booking.ui.booking.presenter.contract;

public interface ContractCategoryDetail {

}
