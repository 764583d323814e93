/*
 * Reads the screens of one workout in full. Each workout_screens row is joined to its workout and
 * its screen, and left-joined twice to images for the male and female pictures.
 * readWorkoutScreenDetail builds one Trainer per row. It runs the workout screen, screen and image
 * readers over the same cursor under different aliases, then attaches the screen, carrying both
 * images, as the avatar. Queries filter by local workout id, drop instruction and mobile-hidden
 * screens, can restrict the screen type, and order by the screen's order number.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentValues;

import com.mirotec.fitnessbuilder.db.core.AliasedCursor;
import com.mirotec.fitnessbuilder.db.core.ColumnDef;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.SelectionArgs;
import com.mirotec.fitnessbuilder.model.Buildable;
import com.mirotec.fitnessbuilder.model.Exercise;
import com.mirotec.fitnessbuilder.model.Session;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;

import java.util.HashMap;

public class WorkoutScreenDetailTable extends EntityTable<Trainer> {

    @Override
    protected Buildable buildEntity(AliasedCursor c) {
        return readWorkoutScreenDetail(c);
    }

    protected WorkoutScreenDetailTable() {
        // images is joined twice, under mi and fi, and both aliases map to the same image column
        // list. The LEFT JOINs keep a screen that has no picture of either kind. The last argument
        // adds the workout date to the projection under its alias.
        super("workout_screens ws"
                + " JOIN workouts w"
                + " ON w." + WorkoutTable3.serverId + " = ws." + WorkoutScreenTable.WORKOUT_SERVER_ID
                + " JOIN screens s"
                + " ON s." + ScreenTable.serverId + " = ws." + WorkoutScreenTable.SCREEN_SERVER_ID
                + " LEFT JOIN images mi"
                + " ON mi." + ImagesTable.DEVICE_ID + " = s." + ScreenTable.maleImageDeviceId
                + " LEFT JOIN images fi"
                + " ON fi." + ImagesTable.DEVICE_ID + " = s." + ScreenTable.femaleImageDeviceId,
                "ws",
                new HashMap<String, ColumnDef[]>() {{
                    put("ws", WorkoutScreenTable.COLUMNS);
                    put("w", WorkoutTable3.columns);
                    put("s", ScreenTable.allColumns);
                    put("mi", ImagesTable.ALL_COLUMNS);
                    put("fi", ImagesTable.ALL_COLUMNS);
                }},
                WorkoutTable3.workoutDate + " AS " + WorkoutTable3.workoutDateAlias);
    }

    protected Trainer.Builder readWorkoutScreenDetail(AliasedCursor c) {
        // All four readers share one underlying cursor and differ only in the alias prefix they
        // read.
        Trainer.Builder builder = Tables.workoutScreenTable.readWorkoutScreen(new AliasedCursor(c.getWrappedCursor(), "ws"));
        Exercise.ExerciseBuilder screenBuilder =
                Tables.screenTable.readScreen(new AliasedCursor(c.getWrappedCursor(), "s"));

        Session.SessionBuilder maleImageBuilder =
                Tables.imageTable.readRow(new AliasedCursor(c.getWrappedCursor(), "mi"));
        Session.SessionBuilder femaleImageBuilder =
                Tables.imageTable.readRow(new AliasedCursor(c.getWrappedCursor(), "fi"));

        // The images are set on the screen builder before it is built, so the avatar built below
        // already carries them.
        screenBuilder.setMaleImage(maleImageBuilder.create());
        screenBuilder.setFemaleImage(femaleImageBuilder.create());

        builder.setAvatar(screenBuilder.build());
        return builder;
    }

    @Override
    public String getGroupBy() {
        // Grouping by ws.order_num leaves one row per screen slot of the workout.
        return "ws." + WorkoutScreenTable.ORDER_NUM;
    }

    public QueryInfo queryByWorkout(WorkoutEntity workout) {
        return queryByWorkoutId(workout.id);
    }

    /**
     * The type's value becomes a second bound argument after the workout id.
     */
    public QueryInfo queryByWorkoutAndType(WorkoutEntity workout, final Exercise.MediaType type) {
        return buildWorkoutScreensQuery(workout.id, type);
    }

    public QueryInfo queryByWorkoutId(long workoutId) {
        // A null type means screens of every type are returned.
        return buildWorkoutScreensQuery(workoutId, null);
    }

    /**
     * With a type, the clause reads "w.id = ? AND s.isInstruction = 0 AND s.hiddenOnMobile = 0 AND
     * s.screenType = ?" and binds (workoutId, type.value); with null the last clause and argument
     * are both dropped, so placeholders and arguments stay matched.
     */
    public QueryInfo buildWorkoutScreensQuery(long workoutId, Exercise.MediaType type) {
        StringBuilder where = new StringBuilder("w." + WorkoutTable3.ID
                + " = ?" + " AND s." + ScreenTable.isInstruction + " = 0");
        where.append(" AND s." + ScreenTable.hiddenOnMobile + " = 0");
        if (type != null) {
            where.append(" AND s." + ScreenTable.screenType + " = ?");
        }

        QueryInfo query;
        query = new QueryInfo(uri, projection,
                where.toString(),
                type != null
                        ? SelectionArgs.of(workoutId, type.value)
                        : SelectionArgs.of(workoutId),
                "ws." + WorkoutScreenTable.ORDER_NUM);
        return query;
    }

    @Override
    public ContentValues toContentValues(Trainer c) {
        return null;
    }
}
