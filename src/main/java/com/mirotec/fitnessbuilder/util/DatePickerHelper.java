/*
 * Fills a NumberPicker with the last four days, from three days back through today. Today is
 * labelled with a string resource and the other days with a short weekday, day and month. The
 * dates are returned in picker order, so a caller can map the picked index back to a
 * LocalDateTime.
 */
package com.mirotec.fitnessbuilder.util;

import android.content.Context;
import android.widget.NumberPicker;

import com.mirotec.fitnessbuilder.R;

import org.joda.time.LocalDateTime;

import java.util.ArrayList;

public class DatePickerHelper {
   public static ArrayList<LocalDateTime> populateDatePicker(Context context, NumberPicker picker) {
      LocalDateTime min = new LocalDateTime();
      LocalDateTime date = min.minusDays(3);
      LocalDateTime max = min.plusDays(1);
      org.joda.time.format.DateTimeFormatter format = org.joda.time.format.DateTimeFormat.forPattern("E d MMM");
      int currentDay = min.getDayOfMonth();
      int currentMonth = min.getMonthOfYear();
      ArrayList<LocalDateTime> pickerValues = new ArrayList<>();

      // Starting three days back and stopping before now plus one day gives exactly four entries,
      // the last equal to now, so today ends up at index 3.
      while(date.isBefore(max)) {
         pickerValues.add(date);
         date = date.plusDays(1);
      }

      String[] valueNames = new String[pickerValues.size()];
      int selectedIndex = 0;

      for(int i = 0; i < pickerValues.size(); ++i) {
         date = pickerValues.get(i);
         valueNames[i] = date.isEqual(min)?context.getString(R.string.log_date_today):date.toString(format);
         if(currentDay == date.getDayOfMonth() && currentMonth == date.getMonthOfYear()) {
            selectedIndex = i;
         }
      }

      picker.setMinValue(0);
      picker.setMaxValue(valueNames.length - 1);
      picker.setWrapSelectorWheel(false);
      picker.setDisplayedValues(valueNames);
      picker.setValue(selectedIndex);
      return pickerValues;
   }
}
