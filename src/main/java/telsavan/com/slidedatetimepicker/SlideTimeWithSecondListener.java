/*
 * Callback for a chosen hour, minute and second; the cancel handler does nothing unless
 * overridden.
 */
package telsavan.com.slidedatetimepicker;

public abstract class SlideTimeWithSecondListener {

    public abstract void onTimeSet(final int hour, final int minute, final int second);

    public void onDateTimeCancel(){

    }
}
