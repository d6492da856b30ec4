/*
 * Lifecycle contract that screens call on their presenters.
 */
package com.belvinor.ui.presenter;

public interface Presenter {
    void resume();

    void pause();

    void destroy();
}
