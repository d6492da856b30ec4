/*
 * Shows a web-view fragment in a full-screen modal that slides in from the bottom. It closes on
 * its toolbar close button, on a close-modal broadcast or on a close event. Callers build the
 * launch intent with one of the static factories, which store a PFLinkData under a private extra
 * key. onCreate reads that data back, adds the fragment on first launch and, when the link asks
 * for it, starts a timer that replaces the toolbar title with elapsed time. The close receiver is
 * registered only between onStart and onStop, and the timer is stopped in onDestroy.
 */
package com.telvivo.sdk.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.broadcastReceiver.PFCloseModalBroadcastReceiver;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.view.fragment.BaseWebViewFragment;

import java.lang.ref.WeakReference;

public class ModalActivity extends BaseActivity {

    /**
     * Extra key shared by both factories and initializeActivity; link data must be written and
     * read under this same key.
     */
    private static final String MODAL_ACTIVITY_INTENT_LINK_KEY = "link_key";

    private PFCloseModalBroadcastReceiver closeModalBroadcastReceiver;
    private PFTimer timer;

    private PFLinkData mLinkData;

    /**
     * Wraps a bare URL in a new PFLinkData with only its URL set; the caller starts the returned
     * intent.
     */
    public static Intent getSimpleWebViewIntent(Context context, String url) {
        Intent intent = new Intent(context, ModalActivity.class);

        PFLinkData linkData = new PFLinkData();
        linkData.setUrl(url);
        intent.putExtra(MODAL_ACTIVITY_INTENT_LINK_KEY, linkData);
        return intent;
    }

    public static Intent getCallingIntent(Context context, PFLinkData linkData) {
        Intent intent = new Intent(context, ModalActivity.class);
        intent.putExtra(MODAL_ACTIVITY_INTENT_LINK_KEY,linkData);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("Modal","Modal received intent");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        // Views are looked up before initializeActivity runs, because the timer it may start
        // writes the elapsed time into mTitleView.
        mFooterView = findViewById(R.id.webFooter);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        mTitleView = (TextView)mToolbar.findViewById(R.id.toolbar_title);
        getApplicationComponent().inject(this);
        initializeActivity(savedInstanceState);
        initializeInjector();
        setupToolbar();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new receiver is made on each start and unregistered in onStop, so the close-modal
        // action is handled only while the activity is started.
        IntentFilter intentFilter = new IntentFilter("com.telvivo.sdk.android.closemodal");
        if (intentFilter != null) {
            closeModalBroadcastReceiver = new PFCloseModalBroadcastReceiver();
            registerReceiver(closeModalBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (closeModalBroadcastReceiver != null) {
            unregisterReceiver(closeModalBroadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Sets the timer's stop flag, so its next tick neither updates the title nor posts again.
        stopTimer();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        mToolbar.setNavigationIcon(R.drawable.ic_pf_close);
        mToolbar.setNavigationOnClickListener(view -> onNavigationButtonClicked());
        setToolbarTheme();
    }

    /**
     * Handle navigation button click
     */
    @Override
    public void onNavigationButtonClicked() {
        // Clean the paramaters when navigate away from the app
        PFOpenAppRequest.getInstance().setActionBackToAppAction(false);

        finish();
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish so the modal leaves with the same bottom slide it opened with;
        // the close button and onEvent both reach this through finish.
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
    }

    private void initializeActivity(Bundle savedInstanceState) {
        // The link data and timer are set up on every creation; the fragment only on first launch,
        // since a recreated activity gets its fragment back from the saved state.
        mLinkData = getIntent().getParcelableExtra(MODAL_ACTIVITY_INTENT_LINK_KEY);
        // A null saved state means first launch; the new fragment gets the same PFLinkData the
        // activity read from its intent.
        if (savedInstanceState == null) {
            Fragment newFragment = BaseWebViewFragment.newInstance(mLinkData);
            replaceFragment(newFragment, 0);
            overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
        }

        // mLinkData is used without a null check, so the launch intent must carry link data under
        // the extra key.
        if (mLinkData.needTimer()) {
            startTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // only user click close button can close the activity
    }

    @Override
    public void setHeaderTitle(CharSequence title) {
        // While a timer runs the title view shows elapsed time, so page titles are dropped instead
        // of overwriting the clock.
        if (!mLinkData.needTimer()) super.setHeaderTitle(title);
    }

    /**
     * Closes the modal on a close-modal event, through finish and its exit animation.
     */
    public void onEvent(ResultEvent.PFCloseModalEvent event) {
        finish();
    }

    private void startTimer(){
        timer = new PFTimer(ModalActivity.this);
        timer.start();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * Ticks once a second on this Handler's thread, rewriting the activity's title view with the
     * time since the timer was built. The activity is held weakly so queued ticks don't keep a
     * destroyed activity in memory, and the chain ends once the activity is gone or stop was
     * called.
     */
    private static class PFTimer extends Handler {

        private WeakReference<ModalActivity> weakActivity;
        private boolean shouldStop;
        private long mStartTime;

        public PFTimer (ModalActivity activity) {
            weakActivity = new WeakReference<>(activity);

            // Start time is fixed here, so elapsed time counts from construction; a recreated
            // activity builds a new timer that starts again from zero.
            mStartTime = System.currentTimeMillis();
        }

        public void start () {
            Runnable timerRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!shouldStop && weakActivity != null && weakActivity.get() != null) {
                        long timeToUpdate = System.currentTimeMillis();
                        // Example: 3725 s elapsed gives hours 1 with remainder 125, then minutes 2
                        // and seconds 5, shown as "01:02:05".
                        int seconds = (int) ((timeToUpdate - mStartTime) / 1000);
                        float hours = seconds / 3600;
                        seconds = seconds % 3600;
                        float minutes = seconds / 60;
                        seconds = seconds % 60;
                        weakActivity.get().mTitleView.setText(String.format("%02.0f:%02.0f:%02.0f", hours, minutes, (float)seconds));
                        // Reposting itself 1000 ms later keeps the loop going; once the check
                        // above fails nothing reposts.
                        PFTimer.this.postDelayed(this, 1000);
                    }
                }
            };
            // The first tick is posted rather than run directly, so it runs only after the current
            // message, such as onCreate, has finished.
            this.post(timerRunnable);
        }

        public void stop () {
            // Only sets a flag; a tick already queued still runs, but it sees the flag and ends
            // the loop.
            shouldStop = true;
        }
    }
}
