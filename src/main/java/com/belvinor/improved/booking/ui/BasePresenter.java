/*
 * Generic base presenter that adds nothing to the Nucleus Presenter it extends.
 */
package com.belvinor.improved.booking.ui;

import nucleus.presenter.Presenter;

public abstract class BasePresenter<T> extends Presenter<T> {
}
