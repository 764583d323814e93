package com.mirotec.fitnessbuilder.model.labels

import com.mirotec.fitnessbuilder.R
import com.mirotec.fitnessbuilder.model.Program
import com.mirotec.fitnessbuilder.model.Program.Category

/**
 * Background drawable resource for the program's category, or 0 when the
 * category is not known.
 */
fun Program.sectionBackgroundRes(): Int = when (Category.findById(programId)) {
    // Categories not listed here fall through to 0. Android never assigns 0 as a resource id, so
    // callers can treat it as "no drawable".
    Category.REHAB -> R.drawable.bg_section_rehab
    Category.STRENGTH -> R.drawable.bg_section_strength
    Category.WEIGHT_LOSS -> R.drawable.bg_section_weight_loss
    Category.ABS_AND_CORE -> R.drawable.bg_section_abs_and_core
    Category.BODYBUILDING -> R.drawable.bg_section_bodybuilding
    Category.SPORTS_TRAINING -> R.drawable.bg_section_sports_training
    Category.CARDIO -> R.drawable.bg_section_cardio
    Category.FLEXIBILITY -> R.drawable.bg_section_flexibility
    else -> 0
}
