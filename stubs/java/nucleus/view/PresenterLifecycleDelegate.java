// Stand-in for the Nucleus MVP library: ties a presenter to its view's lifecycle. The presenter is
// made on first use from the factory, with the state saved by the previous view instance.
package nucleus.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import nucleus.factory.PresenterFactory;
import nucleus.presenter.Presenter;

public final class PresenterLifecycleDelegate<P extends Presenter> {

    private static final String PRESENTER_KEY = "presenter";

    @Nullable private PresenterFactory<P> presenterFactory;
    @Nullable private P presenter;
    @Nullable private Bundle bundle;
    private boolean presenterHasView;

    public PresenterLifecycleDelegate(@Nullable PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    @Nullable
    public PresenterFactory<P> getPresenterFactory() {
        return presenterFactory;
    }

    public void setPresenterFactory(@Nullable PresenterFactory<P> presenterFactory) {
        if (presenter != null) {
            throw new IllegalArgumentException("setPresenterFactory() should be called before the presenter is created");
        }
        this.presenterFactory = presenterFactory;
    }

    /**
     * Nucleus first looks up a presenter kept in its PresenterStorage under an id from the saved
     * bundle; this stub has no such storage, so a new delegate always builds a new presenter.
     */
    @Nullable
    public P getPresenter() {
        if (presenter == null && presenterFactory != null) {
            presenter = presenterFactory.createPresenter();
            presenter.create(bundle == null ? null : bundle.getBundle(PRESENTER_KEY));
        }
        bundle = null;
        return presenter;
    }

    public Bundle onSaveInstanceState() {
        Bundle state = new Bundle();
        getPresenter();
        if (presenter != null) {
            Bundle presenterState = new Bundle();
            presenter.save(presenterState);
            state.putBundle(PRESENTER_KEY, presenterState);
        }
        return state;
    }

    public void onRestoreInstanceState(Bundle presenterState) {
        if (presenter != null) {
            throw new IllegalArgumentException("onRestoreInstanceState() should be called before the presenter is created");
        }
        bundle = presenterState;
    }

    @SuppressWarnings("unchecked")
    public void onResume(Object view) {
        getPresenter();
        if (presenter != null && !presenterHasView) {
            presenter.takeView(view);
            presenterHasView = true;
        }
    }

    public void onDropView() {
        if (presenter != null && presenterHasView) {
            presenter.dropView();
            presenterHasView = false;
        }
    }

    public void onDestroy(boolean isFinal) {
        if (presenter != null && isFinal) {
            presenter.destroy();
            presenter = null;
        }
    }
}
