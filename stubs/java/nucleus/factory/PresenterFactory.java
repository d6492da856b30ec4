// Stand-in for the Nucleus MVP library's presenter factory (the version the app calls, 4.x, is not
// served by Maven Central).
package nucleus.factory;

import nucleus.presenter.Presenter;

public interface PresenterFactory<P extends Presenter> {
    P createPresenter();
}
