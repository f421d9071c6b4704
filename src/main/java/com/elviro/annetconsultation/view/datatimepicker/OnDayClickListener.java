/*
 * Callback for a tapped day cell; isPre tells whether that day is bookable.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import java.util.Date;

public interface OnDayClickListener {
    void onDayClick(boolean isPre, Date date);
}
