// Stand-in for the Nucleus MVP library's presenter: lives from create to destroy and takes and drops
// its view as the view resumes and pauses.
package nucleus.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class Presenter<View> {

    @Nullable private View view;

    protected void onCreate(@Nullable Bundle savedState) {
    }

    protected void onDestroy() {
    }

    protected void onSave(Bundle state) {
    }

    protected void onTakeView(View view) {
    }

    protected void onDropView() {
    }

    @Nullable
    public View getView() {
        return view;
    }

    public void create(Bundle bundle) {
        onCreate(bundle);
    }

    public void destroy() {
        onDestroy();
    }

    public void save(Bundle state) {
        onSave(state);
    }

    public void takeView(View view) {
        this.view = view;
        onTakeView(view);
    }

    public void dropView() {
        onDropView();
        this.view = null;
    }
}
