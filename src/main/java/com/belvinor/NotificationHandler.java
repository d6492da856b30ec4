/*
 * Shows an incoming push notification as a dialog over the app's current activity and, when the
 * notification carries a URL, offers to open it. handleNotification stores the alert text, the URL
 * and the activity in fields that showAlertDialog and the More button's handleUrl read later, so
 * these fields must be set before either of them runs. handleUrl acts only on the listed URL
 * kinds. It decodes the URL and passes it to NewLaunchScreen along with the theme held by the
 * ContainerFragment.
 */
package com.belvinor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.util.NewLaunchScreen;
import com.belvinor.service.AzureNotificationHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import belrinix.utils.MCLog;

public class NotificationHandler
{
	private static final String TAG_CONTAINER_FRAGMENT = ContainerFragment.class.getSimpleName();
	FragmentActivity currentActivity;
	String notificationBody;
	String notificationUrl;
	
    public void handleNotification(Context ctx, AzureNotificationHandler.Notification notification) {
    	// A notification without a data payload is ignored, and the fields from any earlier
    	// notification stay as they were.
    	if (notification.data != null)
    	{
    		// The dialog is built on this activity rather than on ctx, because an AlertDialog
    		// needs an activity window.
    		currentActivity = ((ALCCoreApplication) ctx.getApplicationContext()).getCurrentActivity();
			notificationBody = notification.data.alert;
			notificationUrl = notification.data.url;
			showAlertDialog(ctx);
		}
	}

	private void showAlertDialog(Context ctx) {
		// No dialog is shown when the alert text is null or empty, or when there is no current
		// activity.
		if (notificationBody != null && !notificationBody.isEmpty() && currentActivity != null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(currentActivity);
			dialogBuilder.setMessage(notificationBody);
			dialogBuilder.setCancelable(true);

			// With a URL the dialog gets Cancel and More buttons. Without one it gets a single Ok
			// button.
			if (notificationUrl != null && notificationUrl.length() > 0)
			{
				dialogBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});

				dialogBuilder.setPositiveButton("More",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								// handleUrl reads notificationUrl from the field rather than from
								// a captured value.
								handleUrl();

								dialog.cancel();
							}
						});
			}
			else
			{
				dialogBuilder.setNegativeButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				dialogBuilder.setPositiveButton(null, null);
			}
			
			// Create Dialog
			AlertDialog parseAlert = dialogBuilder.create();

			parseAlert.show();
		}
	}

	private void handleUrl() {
		MCLog.d ("url","handle url");
		
		if (notificationUrl.contains("QRcodes/gotoStore.php?")
				|| notificationUrl.contains("?_openIn=external")
				|| notificationUrl.startsWith("mailto")
				|| notificationUrl.startsWith("tel")
				|| notificationUrl.startsWith("inapp://gallery")
				|| notificationUrl.startsWith("inapp://comments")
				|| notificationUrl.startsWith("inapp://openCalendar")
				|| notificationUrl.startsWith("inapp://openMapEvent")
				|| notificationUrl.contains("www.youtube.com")
				|| notificationUrl.startsWith("media")
				|| notificationUrl.endsWith(".mp3")
				|| notificationUrl.endsWith(".mp4")
				|| notificationUrl.endsWith(".3gp")
				|| notificationUrl.endsWith(".flv")) {

			String url = "";

			try
			{
				// Each plus is escaped to %2B first, so URLDecoder keeps it as a literal plus
				// instead of turning it into a space. For example, a+b%20c becomes a%2Bb%20c,
				// which decodes to a+b c.
				url = URLDecoder.decode(notificationUrl.replace("+", "%2B"), "UTF-8");
			
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} catch (IllegalArgumentException e)
			{
				// A malformed escape, such as a lone %, makes decode throw, and the undecoded URL
				// is used instead.
				url = notificationUrl;
			}

			// The ContainerFragment is looked up by the tag that equals its simple class name. It
			// supplies the theme info passed along with the URL.
			ContainerFragment containerFragment = (ContainerFragment)currentActivity.getSupportFragmentManager().findFragmentByTag(TAG_CONTAINER_FRAGMENT);
			NewLaunchScreen newLaunchScreen = new NewLaunchScreen(currentActivity, containerFragment);
			newLaunchScreen.processScannedResults(url, containerFragment.getPresenter().getThemeInfo()); 
		
		}
	}
}
