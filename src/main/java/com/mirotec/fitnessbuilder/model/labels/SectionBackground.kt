/*
 * Picks a background drawable for a program by looking up its sectionId as a Category.
 */
package com.mirotec.fitnessbuilder.model.labels

import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.model.Program
import com.mirotec.fitnessbuilder.model.Program.Category

/**
 * Background drawable resource for the program's category, or 0 when the
 * category is not known.
 */
fun Program.sectionBackgroundRes(): Int = when (Category.findById(sectionId)) {
    // Any findById result not listed below reaches else and yields 0, which is not a valid
    // drawable id.
    Category.CATEGORY_0 -> R.drawable.bg_section_rehab
    Category.CATEGORY_1 -> R.drawable.bg_section_strength
    Category.CATEGORY_2 -> R.drawable.bg_section_weight_loss
    Category.CATEGORY_3 -> R.drawable.bg_section_abs_and_core
    Category.CATEGORY_4 -> R.drawable.bg_section_bodybuilding
    Category.CATEGORY_5 -> R.drawable.bg_section_sports_training
    Category.CATEGORY_6 -> R.drawable.bg_section_cardio
    Category.CATEGORY_7 -> R.drawable.bg_section_flexibility
    else -> 0
}
