/*
 * Callback for a chosen Date; overriding the cancel handler is optional, since the default does
 * nothing.
 */
package telsavan.com.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel(){

    }
}
