/*
 * Keeps one shared first-in, first-out queue of submission items, along with a running flag and
 * two script strings sent to a web presenter. Callers push items and pop them in insertion order
 * until isEmpty returns true. A run is bracketed by callOnStartJavascript and
 * callOnFinishedJavascript, which set and clear the running flag.
 */
package com.telvivo.sdk.android.model.submission.FormSubmitting;

import com.telvivo.sdk.android.presenter.BaseWebPresenter;

import java.util.LinkedList;
import java.util.Queue;

public class PFSubmissionQueue {

    private Queue<PFSubmissionQueueItem> mQueue = new LinkedList<>();
    private BaseWebPresenter mWebPresenter = null;
    private boolean mRunning;
    private String mOnStartJavascript;
    private String mOnFinishedJavascript;

    private static PFSubmissionQueue instance;

    /**
     * The instance is created on the first call, and every later caller shares the same queue,
     * presenter and scripts.
     */
    public static PFSubmissionQueue getInstance(){
        if (instance == null){
            instance = new PFSubmissionQueue();
        }
        return instance;
    }

    public void setWebPresenter(BaseWebPresenter webPresenter){
        mWebPresenter = webPresenter;
    }
    public void setOnStartJavascript(String onStartJavascript){
        mOnStartJavascript = onStartJavascript;
    }
    public void setOnFinishedJavascript(String onSuccessJavascript){
        mOnFinishedJavascript = onSuccessJavascript;
    }

    public void push(PFSubmissionQueueItem item){
        mQueue.add(item);
    }
    public PFSubmissionQueueItem pop(){
        // Queue.remove throws NoSuchElementException on an empty queue, so check isEmpty before
        // popping.
        return mQueue.remove();
    }
    public boolean isEmpty(){
        return mQueue.isEmpty();
    }
    public boolean isRunning() {
        return mRunning;
    }
    public void setRunning(boolean mRunning) {
        this.mRunning = mRunning;
    }

    public void callOnStartJavascript(){
        // The flag changes even when no presenter is set, so isRunning still follows the run.
        mRunning = true;
        if(mWebPresenter != null){
            mWebPresenter.loadScript(mOnStartJavascript);
        }
    }
    public void callOnFinishedJavascript(){
        mRunning = false;
        if(mWebPresenter != null){
            mWebPresenter.loadScript(mOnFinishedJavascript);
        }
    }
    public void clear(){
        mQueue.clear();
    }
}
