/*
 * Gives payment fragments shared plumbing: a string-valued session bundle, handler-posted dialogs
 * and keyboard actions, a PIN round trip and screen-size helpers. Subclasses supply the layout ID
 * and the PIN entry intent. The handler is created in onCreate, so every method that posts to it
 * needs onCreate to have run first. Session values start from the host activity's intent extras,
 * are cached in args and are passed on to launched screens by loadSessionBundle. retrievePin
 * either uses a session PIN or starts the PIN screen, and onActivityResult turns that screen's
 * result into a call to onPinRetrieved.
 */
package com.belvinor.judo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belvinor.R;
import com.talrono.android.api.action.CardAction;
import com.talrono.android.api.data.BaseData;

/**
 * Base for the payment fragments. It keeps a session bundle of string values under the TalroNo-
 * prefix, posts dialogs and keyboard actions through a handler, and runs the PIN request round
 * trip.
 */
public abstract class BaseFragment extends Fragment
{
    protected abstract int getLayoutID();

    /**
     * Request code retrievePin uses for the PIN screen. onActivityResult handles only this code
     * itself and passes every other code to the default implementation.
     */
    public static final int RETRIEVE_PIN_REQUEST_CODE = 666;
    public static final int REGISTER_PIN_REQUEST_CODE = 667;
    public abstract Intent getEnterPinActivityIntent();
    /**
     * Prefix added to every session key, so setSessionVar("amount", 5) stores "5" under
     * "TalroNo-amount".
     */
    public static final String SLUG = "TalroNo-";
    /**
     * Progress dialog, built on the first showProgress run and reused after that.
     */
    Dialog prog;
    /**
     * Created in onCreate on the thread running it; all dialog, progress and keyboard work is
     * posted here.
     */
    Handler handler;
    /**
     * Cached session bundle; null until getSessionBundle first runs.
     */
    Bundle args;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    protected final void startActivityWithSessionBundle(Intent i)
    {
        // Session values are added before the activity starts, so the launched screen receives
        // them as extras.
        loadSessionBundle(i);
        startActivity(i);
    }

    protected final void startActivityForResultWithSessionBundle(Intent i, int requestCode)
    {
        loadSessionBundle(i);
        startActivityForResult(i, requestCode);
    }

    protected final void loadSessionBundle(Intent i)
    {
        // If the intent already has extras, session values are merged in with putAll, replacing
        // any extra with the same key. Otherwise the session bundle itself is attached.
        Bundle b = i.getExtras();
        if (b == null)
        {
            b = getSessionBundle();
        }
        else
        {
            b.putAll(getSessionBundle());
        }
        i.putExtras(b);
    }

    public String getLogcatTag()
    {
        return "com.talrono.android";
    }

    public void showErrorMessage(String error, Throwable e)
    {
        // At least one of error and e is required; with both null this throws. A null message is
        // taken from the throwable, and the call is logged only when a throwable is given.
        if (error == null && e == null)
        {
            throw new RuntimeException("No error message or throwable specified");
        }
        error = error == null ? e.getMessage() : error;
        if (e != null)
        {
            Log.e(getLogcatTag(), error, e);
        }
        showConfirmation(null, error);
    }

    public final void showConfirmation(String title, String msg)
    {
        showConfirmation(title, msg, true, null, null);
    }

    /**
     * With no button label, the dialog shows only an OK button that dismisses it. With a label,
     * that button runs buttonAction on a new thread, off the UI thread, and a Cancel button is
     * added only when the dialog is cancelable.
     */
    public void showConfirmation(String title, String msg, boolean cancelable, String buttonLabel, final Runnable buttonAction)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (!BaseData.isBlank(title))
        {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setCancelable(cancelable);
        if (buttonLabel == null)
        {
            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });
        }
        else
        {
            builder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    if (buttonAction != null)
                    {
                        new Thread(buttonAction).start();
                    }
                    dialog.dismiss();
                }
            });
            if (cancelable)
            {
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });
            }
        }
        showDialog(builder);
    }

    /**
     * Two-button variant: a null action1 gives a plain OK button and a null action2 a plain Cancel
     * button. A labelled button runs its action, if one is given, on a new thread before
     * dismissing.
     */
    public void showChoice(String title, String msg, boolean cancelable, String action1, final Runnable buttonAction, String action2, final Runnable buttonAction2)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (!BaseData.isBlank(title))
        {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setCancelable(cancelable);


        if (action1 == null)
        {
            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });
        }

        else
        {
            builder.setPositiveButton(action1, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    if (buttonAction != null)
                    {
                        new Thread(buttonAction).start();
                    }
                    dialog.dismiss();
                }
            });
        }

        if (action2 == null)
        {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });
        }
        else
        {
            builder.setNegativeButton(action2, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    if (buttonAction2 != null)
                    {
                        new Thread(buttonAction2).start();
                    }
                    dialog.dismiss();
                }
            });
        }

        showDialog(builder);
    }

    private void showDialog(final AlertDialog.Builder builder)
    {
        // Creation and display are posted, so callers on any thread can build a dialog; the dialog
        // is created when the handler runs the task.
        handler.post(new Runnable()
        {
            public void run()
            {
                AlertDialog d = builder.create();
                d.show();
            }
        });
    }

    /**
     * Shows a custom view with an OK button; cancelable is left at the builder's default.
     */
    public void showConfirmation(String title, View content)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (!BaseData.isBlank(title))
            builder.setTitle(title);
        builder.setView(content);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });
        showDialog(builder);
    }

    public void showProgress(final boolean show)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The dialog is built inside the posted task, so the first call creates it and
                // every later show or dismiss acts on the same instance, in posting order.
                if (prog == null)
                {
                    prog = new Dialog(getContext(), R.style.JudoProgressDialog);
                    prog.setContentView(R.layout.judo_progress_dialog);
                    prog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.judo_prog_dialog_bg)));
                }

                if (show)
                    prog.show();
                else
                    prog.dismiss();
            }
        });
    }

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getContext()
    {
        return getActivity();
    }

    /**
     * Retrieve the pin or prompt for registration/entry
     */
    protected void retrievePin()
    {
        // A session PIN is used directly only when it is non-blank and CardAction reports it
        // unexpired. Otherwise the PIN screen is launched with the session bundle, and its result
        // comes back through onActivityResult.
        String pin = getSessionVar("PIN");
        if (!BaseData.isBlank(pin) && !CardAction.getInstance().isPinExpired(getContext()))
        {
            onPinRetrieved(pin);
        }
        else
        {
            Intent i = getEnterPinActivityIntent();
            startActivityForResultWithSessionBundle(i, RETRIEVE_PIN_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == RETRIEVE_PIN_REQUEST_CODE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // RESULT_OK needs data carrying a "PIN" extra. The PIN is saved to the session, so
                // later retrievePin calls can skip the screen until it expires.
                String pin = data.getStringExtra("PIN");
                setSessionVar("PIN", pin);
                onPinRetrieved(pin);
            }
            else if (resultCode == Activity.RESULT_FIRST_USER)
            {
                // RESULT_FIRST_USER from the PIN screen closes the host activity.
                getActivity().finish();
            }
            else
            {
                // Any other code, such as RESULT_CANCELED, is only logged, so onPinRetrieved is
                // not called.
                Log.w(getLogcatTag(), "Something went wrong retrieving the pin(" + resultCode + ")");
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called once a pin has been retrieved
     *
     * @param pin the retrieved pin
     */
    protected void onPinRetrieved(String pin)
    {
    }

    protected boolean hasPin()
    {
        // Checks the stored "HasPin" pref rather than the session PIN.
        return BaseData.getPref(getContext(), "HasPin", null) != null;
    }

    protected String getPin()
    {
        return getSessionVar("PIN");
    }

    public void setSessionVar(String key, Object val)
    {
        // A null value removes the key, so getSessionVar then returns null; any other value is
        // stored as its toString.
        if (val == null)
            getSessionBundle().remove(SLUG + key);
        else
            getSessionBundle().putString(SLUG + key, val.toString());
    }

    /**
     * Looks the key up with the TalroNo- prefix added, matching setSessionVar.
     */
    public boolean isSessionVar(String key)
    {
        return getSessionBundle().containsKey(SLUG + key);
    }

    public String getSessionVar(String key)
    {
        return getSessionBundle().getString(SLUG + key);
    }

    public Bundle getSessionBundle()
    {
        // Loaded once from the host activity's intent extras and then cached, so later writes go
        // to args; with no extras an empty bundle is used.
        if (args == null)
        {
            args = getActivity().getIntent().getExtras();
        }
        if (args == null)
            args = new Bundle();
        return args;
    }

    public Integer getSessionInt(String key)
    {
        return BaseData.makeInt(getSessionVar(key));
    }

    public Float getSessionFloat(String key)
    {
        return BaseData.makeFloat(getSessionVar(key));
    }

    protected String printSessionVars()
    {
        return BaseData.print(getSessionBundle());
    }

    protected void removeReceiptVars()
    {
        // Clears eleven payment and receipt keys; PIN, mobileNumber and emailAddress stay in the
        // session.
        setSessionVar("yourConsumerReference", null);
        setSessionVar("cardNumber", null);
        setSessionVar("judoId", null);
        setSessionVar("yourPaymentMetaData", null);
        setSessionVar("cv2", null);
        setSessionVar("amount", null);
        setSessionVar("expiryDate", null);
        setSessionVar("yourPaymentReference", null);
        setSessionVar("MerchantName", null);
        setSessionVar("MerchantStatementName", null);
        setSessionVar("RawReceipt", null);
    }

    protected void purgeVars()
    {
        // Replacing args with an empty bundle also stops the intent extras from being reloaded,
        // since getSessionBundle reads them only while args is null. The JudoPrefs file is then
        // cleared with commit, which writes synchronously.
        args = new Bundle();

        SharedPreferences settings = getActivity().getSharedPreferences("JudoPrefs", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    protected final String getPref(String key, String defValue)
    {
        return BaseData.getPref(getContext(), key, defValue);
    }

    /**
     * Stores a pref value
     *
     * @param key the pref key
     * @param value the value to store
     */
    protected final void setPref(String key, Object value)
    {
        BaseData.setPref(getContext(), key, value);
    }

    protected final void showError(Throwable e)
    {
        // Both variants post to the handler, so the dialog appears after the current task
        // finishes.
        showErrorThread(null, e);
    }

    protected final void showError(String error)
    {
        showErrorThread(error, null);
    }

    protected final void showErrorThread(final String error, final Throwable e)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                BaseFragment.this.showErrorMessage(error, e);
            }
        });
    }

    protected final void showMessage(final String msg)
    {
        // Posting lets this be called from background threads, such as the button-action threads
        // the dialogs start.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                BaseFragment.this.showConfirmation(null, msg);
            }
        });
    }

    protected final void showMessage(final String title, final String msg)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                BaseFragment.this.showConfirmation(title, msg);
            }
        });
    }



    protected void hideKeyboard(final EditText editText)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard for the window holding editText, run on the handler's
                // thread.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
    }

    /* simulates a tap on the view so the soft keyboard comes up */
    protected void showKeyboard(final View v)
    {
        // Uses a default delay of 400 ms before the simulated tap.
        touch(v, 400);
    }

    protected void showKeyboard(final View v, int delay)
    {
        touch(v, delay);
    }

    private void touch(final View v, int delay)
    {
        // After the delay, a down event and then an up event at (0, 0) are sent to the view, which
        // acts as a tap and brings up the keyboard. Failures are logged, not thrown.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                }
                catch (Exception e)
                {
                    Log.w(getLogcatTag(), e.getMessage(), e);
                }
            }
        }, delay);
    }

    /********************************************************************************************************
     * DIMENSIONS - set units
     ********************************************************/
    private static float toDips(float px, int dpi)
    {
        // 160 dpi is the baseline where one dip equals one pixel; for example 300 px at 480 dpi is
        // 300 / 3 = 100 dips.
        return px / (dpi / 160f);
    }

    private static int toPixels(float dips, int dpi)
    {
        // The product is truncated to an int; for example 10 dips at 240 dpi gives 1.5 * 10 = 15
        // px, while 3 dips gives 4.5, which truncates to 4.
        return (int) ((dpi / 160f) * dips);
    }

    public float toDips(float px)
    {
        return toDips(px, getDPI());
    }

    public int toPixels(float dips)
    {
        return toPixels(dips, getDPI());
    }

    /**
     * Return the DPI for the device
     */
    private int getDPI()
    {
        int densityDpi;
        try
        {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            Log.v(getLogcatTag(), "using density: " + metrics.densityDpi + " from metrics: " + metrics);
            densityDpi = metrics.densityDpi;
        }
        catch (Exception e)
        {
            Log.w(getLogcatTag(), "Problem getting DPI - returning 1:1", e);
            // Falling back to 160 makes the conversions above one to one.
            densityDpi = 160;
        }
        return densityDpi;
    }

    public int getScreenWidth()
    {
        return getScreenDim(true);
    }

    public int getScreenHeight()
    {
        return getScreenDim(false);
    }

    /**
     * Return this device's screen width or height
     */
    @SuppressLint("NewApi")
    private int getScreenDim(boolean width)
    {
        WindowManager wm = null;
        int i;
        try
        {
            try
            {
                wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                Point p = new Point();
                // getSize is used where the platform has it. A NoSuchMethodError falls back to the
                // older getWidth and getHeight, and any other exception gives 0.
                wm.getDefaultDisplay().getSize(p);
                i = width ? p.x : p.y;
            }
            catch (NoSuchMethodError e)
            {
                Display d = wm.getDefaultDisplay();
                i = width ? d.getWidth() : d.getHeight();
            }
        }
        catch (Exception e)
        {
            Log.w(getLogcatTag(), "Problem getting screen width - returning 0", e);
            i = 0;
        }
        return i;
    }

    public static int getWidthAtHeight(int w, int h, int newH)
    {
        // Keeps the aspect ratio using integer division; for example 1920 by 1080 scaled to height
        // 540 gives 540 * 1920 / 1080 = 960. An h of zero throws ArithmeticException.
        return (newH * w) / h;
    }

    public static int getHeightAtWidth(int w, int h, int newW)
    {
        // Same rule the other way: 1920 by 1080 at width 960 gives 960 * 1080 / 1920 = 540. w must
        // not be zero.
        return (newW * h) / w;
    }
}
