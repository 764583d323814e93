/*
 * Holds one shared instance of every table and DAO as static finals, created when Tables is first
 * used. Nested static classes give screens short entry points, and each method only forwards to
 * one of those instances. Initialization runs in declaration order. A table whose constructor
 * reads another field of Tables must be declared after that field, as workoutListTable must be
 * after programTable.
 */
package com.mirotec.fitnessbuilder.db.dao;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.db.core.Delete;
import com.mirotec.fitnessbuilder.db.core.InsertOperation;
import com.mirotec.fitnessbuilder.db.core.QueryInfo;
import com.mirotec.fitnessbuilder.db.core.UpdateOperation;
import com.mirotec.fitnessbuilder.model.BodyPart;
import com.mirotec.fitnessbuilder.model.ExerciseGroup;
import com.mirotec.fitnessbuilder.model.TrainingGoal;
import com.mirotec.fitnessbuilder.model.ExerciseCategory;
import com.mirotec.fitnessbuilder.model.Program;
import com.mirotec.fitnessbuilder.model.Reading;
import com.mirotec.fitnessbuilder.model.Reminder;
import com.mirotec.fitnessbuilder.model.Tag;
import com.mirotec.fitnessbuilder.model.Trainer;
import com.mirotec.fitnessbuilder.model.User;
import com.mirotec.fitnessbuilder.model.WorkoutEntity;
import com.mirotec.fitnessbuilder.model.WorkoutLog;
import com.mirotec.fitnessbuilder.model.Client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class Tables {
    /**
     * Fully qualified because the nested class Tables.GoalDao hides the package's GoalDao inside
     * Tables. WorkoutLogTable and WorkoutDao are written out in full for the same reason.
     */
    public static final com.mirotec.fitnessbuilder.db.dao.GoalDao goalDao = new com.mirotec.fitnessbuilder.db.dao.GoalDao();
    public static final BodyPartTable bodyPartTable = new BodyPartTable();
    public static final FilterBodyPartDao filterBodyPartDao = new FilterBodyPartDao();
    public static final CategoryDao categoryDao = new CategoryDao();

    public static final EquipmentDao equipmentDao = new EquipmentDao();
    public static final ImagesTable imageTable = new ImagesTable();
    public static final ScreenTable screenTable = new ScreenTable();

    public static final WorkoutTable3 workoutTable = new WorkoutTable3();
    public static final WorkoutScreenTable workoutScreenTable = new WorkoutScreenTable();
    public static final IntensityTable intensityTable = new IntensityTable();

    public static final ProgramTable programTable = new ProgramTable();
    public static final BroadcastProgramDao broadcastProgramDao = new BroadcastProgramDao();

    public static final ProductTable productTable = new ProductTable();
    public static final ProductGoalTable productGoalTable = new ProductGoalTable();

    public static final SectionDao sectionDao = new SectionDao();
    public static final SectionProductDao sectionProductDao = new SectionProductDao();
    public static final SectionWorkoutDao sectionWorkoutDao = new SectionWorkoutDao();

    public static final SectionOrderingTable sectionOrderingTable = new SectionOrderingTable();
    public static final SharedWorkoutDao sharedWorkoutDao = new SharedWorkoutDao();
    public static final HistoryRepsTable historyRepsTable = new HistoryRepsTable();

    public static final com.mirotec.fitnessbuilder.db.dao.WorkoutLogTable workoutLogTable = new com.mirotec.fitnessbuilder.db.dao.WorkoutLogTable();
    public static final FavoriteDao favoriteDao = new FavoriteDao();

    public static final WorkoutGoalDao workoutGoalDao = new WorkoutGoalDao();
    public static final LocationTable locationTable = new LocationTable();
    public static final ProductLocationTable productLocationTable = new ProductLocationTable();

    /**
     * The only ClientTable instance; ClientProvider below forwards to it.
     */
    public static final ClientTable clientTable = new ClientTable();
    public static final ScheduleEventTable scheduleTable = new ScheduleEventTable();
    public static final NextWorkoutTable nextWorkoutTable = new NextWorkoutTable();
    public static final WorkoutTable2 screenKeywordsTable = new WorkoutTable2();
    public static final RepTimerTable repTimerTable = new RepTimerTable();
    /**
     * Every table above workoutListTable is created before it.
     */
    public static final BodyStatsDao bodyStatsDao = new BodyStatsDao();

    /**
     * Depends on programTable being initialized first. At query time it also reads workoutTable,
     * programTable, productTable and imageTable.
     */
    public static final WorkoutListTable workoutListTable = new WorkoutListTable();
    public static final WorkoutDetailTable workoutDetailTable = new WorkoutDetailTable();
    public static final ProductSearchTable productSearchTable = new ProductSearchTable();
    public static final ProductFilter productFilter = new ProductFilter();
    public static final NotOneCondition notOneCondition = new NotOneCondition();
    public static final FlaggedDao flaggedDao = new FlaggedDao();
    public static final WorkoutTable workoutView = new WorkoutTable();
    public static final SectionJoinTable sectionJoinTable = new SectionJoinTable();
    public static final WorkoutScreenDetailTable workoutScreenDetailTable = new WorkoutScreenDetailTable();
    public static final ScreenDao screenDao = new ScreenDao();
    /**
     * Declared as ScreenDao, so callers reach only ScreenDao's members through this field, even
     * though it holds a ScreenQueryDao.
     */
    public static final ScreenDao screenQueryDao = new ScreenQueryDao();
    public static final ExerciseScreenTable exerciseScreenTable = new ExerciseScreenTable();
    /**
     * Fully qualified so it does not resolve to the nested Tables.WorkoutDao declared below.
     */
    public static final com.mirotec.fitnessbuilder.db.dao.WorkoutDao workoutDao = new com.mirotec.fitnessbuilder.db.dao.WorkoutDao();

    public static final WorkoutScreenTimerTable workoutScreenTimerTable = new WorkoutScreenTimerTable();


    public static final WorkoutLogDao workoutLogDao = new WorkoutLogDao();

    public static final HistoryRepsJoinTable historyRepsJoinTable = new HistoryRepsJoinTable();

    public static final WorkoutLogScreenTable workoutLogScreenTable = new WorkoutLogScreenTable();
    public static final WorkoutLogScreenView workoutLogScreenView = new WorkoutLogScreenView();
    public static final WorkoutLogView workoutLogView = new WorkoutLogView();

    public static final ScheduleEventQuery scheduleEventQuery = new ScheduleEventQuery();

    public static final FavoriteWorkoutTable favoriteWorkoutTable = new FavoriteWorkoutTable();

    public static final WorkoutScreenLogTable workoutScreenLogTable = new WorkoutScreenLogTable();


    public static final ProgramListQuery programListQuery = new ProgramListQuery();
    public static final ProgramQuery programQuery = new ProgramQuery();

    public static final WorkoutQuery workoutQuery = new WorkoutQuery();

    // Static entry points the screens call. Each hands on to the table instance above that does
    // the work.

    public static final class GoalDao {
        /**
         * Forwards the access level to goalDao.selectByAccessLevel.
         */
        public static QueryInfo query(User.AccessLevel accessLevel) {
            return goalDao.selectByAccessLevel(accessLevel);
        }

        /**
         * Reads the current cursor row without moving the cursor.
         */
        public static TrainingGoal fromCursor(Cursor cursor) {
            return goalDao.fromCursor(cursor);
        }
    }

    public static final class BodyPartSource {
        /**
         * Forwards the user to filterBodyPartDao.selectByPlan.
         */
        public static QueryInfo query(User user) {
            return filterBodyPartDao.selectByPlan(user);
        }

        /**
         * Reads the current row; the caller positions the cursor.
         */
        public static BodyPart fromCursor(Cursor cursor) {
            return filterBodyPartDao.fromCursor(cursor);
        }
    }

    public static final class CategorySource {
        /**
         * Forwards the user to categoryDao.queryAccessibleCategories.
         */
        public static QueryInfo query(User user) {
            return categoryDao.queryAccessibleCategories(user);
        }

        public static ExerciseCategory fromCursor(Cursor cursor) {
            return categoryDao.fromCursor(cursor);
        }
    }

    public static final class EquipmentSource {
        /**
         * The two query overloads go to different equipmentDao methods; the three-argument one
         * also passes isVisible to selectByLevelOrdered.
         */
        public static QueryInfo query(boolean isDefault, int level) {
            return equipmentDao.selectByLevel(isDefault, level);
        }

        public static QueryInfo query(boolean isDefault, int level, boolean isVisible) {
            return equipmentDao.selectByLevelOrdered(isDefault, level, isVisible);
        }

        /**
         * Equipment rows are read as Reading objects.
         */
        public static Reading fromCursor(Cursor cursor) {
            return equipmentDao.fromCursor(cursor);
        }
    }

    // The body part (Tag) of an exercise screen, by the screen's body part device id.
    public static final class ExerciseLoaderFactory {
        /**
         * Forwards the device id to bodyPartTable.queryByDeviceId.
         */
        public static QueryInfo forExercise(long bodyPartDeviceId) {
            return bodyPartTable.queryByDeviceId(bodyPartDeviceId);
        }

        /**
         * Reads the current row as a Tag.
         */
        public static Tag toTag(Cursor cursor) {
            return bodyPartTable.fromCursor(cursor);
        }
    }

    // The workouts of a product.
    public static final class WorkoutDao {
        /**
         * Queries through workoutView, the WorkoutTable instance, not workoutTable or workoutDao.
         */
        public static QueryInfo query(long productId) {
            return workoutView.queryByProductId(productId);
        }

        /**
         * Passes the product server id string to workoutView.queryByProductDeviceId as it is.
         */
        public static QueryInfo queryByPlan(String productServerId) {
            return workoutView.queryByProductDeviceId(productServerId);
        }

        public static WorkoutEntity fromCursor(Cursor cursor) {
            return workoutView.fromCursor(cursor);
        }

        /**
         * Reads every row from the first on; an empty cursor gives an empty list.
         */
        public static ArrayList<WorkoutEntity> readAll(Cursor cursor) {
            return workoutView.fromCursorList(cursor);
        }
    }

    public static final class SectionLoaderFactory {
        /**
         * Forwards the parent section id to sectionDao.getChildSectionsQuery.
         */
        public static QueryInfo forProgram(long parentSectionId) {
            return sectionDao.getChildSectionsQuery(parentSectionId);
        }

        public static Program fromCursor(Cursor cursor) {
            return sectionDao.fromCursor(cursor);
        }
    }

    // Schedule events; Reminder.endTime is what schedule_events.server_id holds.
    public static final class AlertTable {
        /**
         * Gives one insert per non-null event; a null collection gives an empty list.
         */
        public static ArrayList<ContentProviderOperation> insertOperations(Collection<Reminder> events) {
            return scheduleTable.toOperations(events);
        }

        /**
         * Matches through scheduleTable.queryByServerId, which is passed the end time.
         */
        public static QueryInfo queryByEndTime(long endTime) {
            return scheduleTable.queryByServerId(endTime);
        }

        /**
         * Returns null when the cursor has no rows.
         */
        public static Reminder readOne(Cursor cursor) {
            return scheduleTable.firstFromCursor(cursor);
        }
    }

    // Clients; the row _id is read into Client.id and server_id into Client.serverId.
    public static final class ClientProvider {
        /**
         * Lists non-deleted clients by name, ordered by first and last name; a null or empty
         * search lists all of them.
         */
        public static QueryInfo query(String search) {
            return clientTable.queryBySearch(search);
        }

        /**
         * Selects by the row _id, not by server id.
         */
        public static QueryInfo queryClient(long id) {
            return clientTable.byIdQuery(id);
        }

        /**
         * Exact match on server_id.
         */
        public static QueryInfo queryClientByTitle(String serverId) {
            return clientTable.queryByServerId(serverId);
        }

        /**
         * Returns null when no client matched.
         */
        public static Client readClient(Cursor cursor) {
            return clientTable.firstFromCursor(cursor);
        }

        public static Client fromCursor(Cursor cursor) {
            return clientTable.fromCursor(cursor);
        }

        /**
         * Gives a single insert for a non-null client, or an empty list for null; it never builds
         * an update.
         */
        public static ArrayList<ContentProviderOperation> buildSaveOperations(Client client) {
            return clientTable.insertOperations(client);
        }

        /**
         * Only flags the row deleted and needing sync, through an update; the row is not removed.
         */
        public static UpdateOperation delete(long id) {
            return clientTable.markDeletedWhere(id);
        }
    }

    // The logged sets (history reps) of a workout log.
    public static final class SetOperations {
        /**
         * Each method forwards to historyRepsTable.
         */
        public static InsertOperation insert(ExerciseGroup set) {
            return historyRepsTable.insertOperation(set);
        }

        public static UpdateOperation update(ExerciseGroup set) {
            return historyRepsTable.updateOperation(set);
        }

        /**
         * Returns an UpdateOperation from historyRepsTable.markDeleted, not a Delete.
         */
        public static UpdateOperation delete(long id) {
            return historyRepsTable.markDeleted(id);
        }

        /**
         * Returns the Delete built by historyRepsTable.forWorkoutLogExcluding for the log and the
         * kept screens.
         */
        public static Delete save(WorkoutLog workoutLog, List<Trainer> keptScreens) {
            return historyRepsTable.forWorkoutLogExcluding(workoutLog, keptScreens);
        }
    }

    public static final class WorkoutLogOperations {
        /**
         * Builds the insert through workoutLogTable.insertQuery.
         */
        public static InsertOperation insert(WorkoutLog workoutLog) {
            return workoutLogTable.insertQuery(workoutLog);
        }

        /**
         * Builds the update through workoutLogTable.updateFromEntity.
         */
        public static UpdateOperation update(WorkoutLog workoutLog) {
            return workoutLogTable.updateFromEntity(workoutLog);
        }
    }

    public static final class WorkoutLogQuery {
        /**
         * Reads go through workoutLogDao, while writes above go through workoutLogTable.
         */
        public static QueryInfo byId(long id) {
            return workoutLogDao.byIdQuery(id);
        }

        /**
         * Passes the client id to workoutLogDao.queryByProgramId.
         */
        public static QueryInfo forClient(String clientId) {
            return workoutLogDao.queryByProgramId(clientId);
        }

        public static WorkoutLog fromCursor(Cursor cursor) {
            return workoutLogDao.fromCursor(cursor);
        }
    }

    public static final class WorkoutLogTable {
        /**
         * Returns the Delete built by workoutLogTable.countByServerId for the given server id.
         */
        public static Delete whereId(String serverId) {
            return workoutLogTable.countByServerId(serverId);
        }
    }
}
