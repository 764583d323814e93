/*
 * Reads a section JSON object into a Program: its id, name, color and root flag, three nested
 * lists, then the sync fields.
 */
package com.mirotec.fitnessbuilder.adapter2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.model.Plan;
import com.mirotec.fitnessbuilder.model.Program;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

public class SectionAdapter extends SyncableAdapter<Program> {
    @Override
    public Program parse(final JsonObject json, final JsonDeserializationContext context) {
        // "subsections" is requested as Program, which GsonFactory binds to this same adapter, so
        // nested sections parse recursively as deep as the JSON goes. "products" go to
        // ProgramGroupAdapter and "workouts" go to WorkoutAdapter.
        Program.ProgramBuilder builder = new Program.ProgramBuilder()
                .setSectionId(getLong(json, "id"))
                .setName(getString(json, "name"))
                .setColorHex(getString(json, "color"))
                .setRootSection(getBoolean(json, "is_root_section?"))
                .setSubsections(this.<Program>getList(json, "subsections", Program.class, context))
                .setProducts(this.<Plan>getList(json, "products", Plan.class, context))
                .setWorkouts(this.<WorkoutEntity>getList(json, "workouts", WorkoutEntity.class, context));
        readSyncFields(builder, json);
        return builder.build();
    }
}
