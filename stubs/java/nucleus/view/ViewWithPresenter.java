// Stand-in for the Nucleus MVP library: a view that owns a presenter.
package nucleus.view;

import nucleus.factory.PresenterFactory;
import nucleus.presenter.Presenter;

public interface ViewWithPresenter<P extends Presenter> {
    PresenterFactory<P> getPresenterFactory();

    void setPresenterFactory(PresenterFactory<P> presenterFactory);

    P getPresenter();
}
