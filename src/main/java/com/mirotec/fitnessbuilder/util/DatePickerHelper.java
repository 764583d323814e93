package com.mirotec.fitnessbuilder.util;

import android.content.Context;
import android.widget.NumberPicker;

import com.mirotec.fitnessbuilder.R;

import org.joda.time.m;

import java.util.ArrayList;

public class DatePickerHelper {
   /**
    * Picker position i maps to element i of the returned list, so callers read the chosen date
    * with list.get(picker.getValue()).
    */
   public static ArrayList<m> populateDatePicker(Context context, NumberPicker picker) {
      m min = new m();
      m date = min.g(3);
      m max = min.b(1);
      org.joda.time.e.b_2 format = org.joda.time.e.a_2.a("E d MMM");
      int currentDay = min.j();
      int currentMonth = min.h();
      ArrayList<m> pickerValues = new ArrayList<>();

      while(date.c(max)) {
         pickerValues.add(date);
         date = date.d(1);
      }

      String[] valueNames = new String[pickerValues.size()];
      int selectedIndex = 0;

      for(int i = 0; i < pickerValues.size(); ++i) {
         date = (m)pickerValues.get(i);
         valueNames[i] = date.d(min)?context.getString(R.string.log_date_today):date.a(format);
         // Only the day and month are compared, not the year. If no entry matches, index 0 stays
         // selected.
         if(currentDay == date.j() && currentMonth == date.h()) {
            selectedIndex = i;
         }
      }

      picker.setMinValue(0);
      picker.setMaxValue(valueNames.length - 1);
      // Wrapping is off, so the first and last entries are hard ends of the picker.
      picker.setWrapSelectorWheel(false);
      picker.setDisplayedValues(valueNames);
      picker.setValue(selectedIndex);
      return pickerValues;
   }
}
