/*
 * Carries one int count, set in the constructor and read through getCount.
 */
package com.belvinor.improved.booking.event;

public class UpdateCartEvent {

    private int count;

    public UpdateCartEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
