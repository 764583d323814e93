/*
 * Loads Trainer entries for a workout screen. It hands the resolver, the WorkoutEntity filter, the
 * User.Gender value and the WorkoutLog to WorkoutSyncHelper.loadWorkoutSets and returns its list.
 * No cursor is opened or closed in this class; loadInBackground only delegates to loadSchedule.
 */
package com.mirotec.fitnessbuilder.loaders;

import android.content.Context;

import com.mirotec.fitnessbuilder.db.dao.Tables;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.util.WorkoutSyncHelper;

import java.util.List;

public class ScheduleEntriesLoader extends QueryLoader
{

    private final WorkoutEntity filter;
    /**
     * Holds a User.Gender value, passed unchanged as the third argument to loadWorkoutSets.
     */
    private final User.Gender eventType;

    private final WorkoutLog client;

    public ScheduleEntriesLoader(
            final Context context,
            final WorkoutEntity filter,
            final User.Gender eventType,
            final WorkoutLog client)
    {
        super(context, Tables.workoutScreenDetailTable.getUri());

        this.filter = filter;
        this.eventType = eventType;

        this.client = client;
    }

    @Override
    public List<Trainer> loadInBackground()
    {
        return loadSchedule();
    }

    /**
     * Query schedule entries
     */
    public List<Trainer> loadSchedule()
    {
        // The helper's list is returned without copying, filtering or sorting here.
        return WorkoutSyncHelper
                .loadWorkoutSets(getResolver(), filter, eventType, client);
    }

}
