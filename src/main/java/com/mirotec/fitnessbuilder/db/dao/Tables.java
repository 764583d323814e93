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

/**
 * Holds a single instance of each table, created when this class initializes. The table
 * constructors are protected, so instances come from this package.
 */
public abstract class Tables {
    public static final com.mirotec.fitnessbuilder.db.dao.GoalDao surveyTable = new com.mirotec.fitnessbuilder.db.dao.GoalDao();
    public static final BodyPartTable progressTable = new BodyPartTable();
    public static final FilterBodyPartDao measurementTable = new FilterBodyPartDao();
    public static final CategoryDao goalTable = new CategoryDao();

    public static final EquipmentDao planTable = new EquipmentDao();
    public static final ImagesTable imageTable = new ImagesTable();
    public static final ScreenTable settingTable = new ScreenTable();

    public static final WorkoutTable3 workoutTable = new WorkoutTable3();
    public static final WorkoutScreenTable exerciseTable = new WorkoutScreenTable();
    public static final IntensityTable setTable = new IntensityTable();

    /**
     * Must stay above workoutListTable. The WorkoutListTable constructor reads
     * Tables.programTable.columns, and static fields initialize in declaration order, so moving
     * this below would leave it null at that point.
     */
    public static final ProgramTable programTable = new ProgramTable();
    public static final BroadcastProgramDao userTable = new BroadcastProgramDao();

    public static final ProductTable programPlanTable = new ProductTable();
    public static final ProductGoalTable noteTable = new ProductGoalTable();

    public static final SectionDao reminderTable = new SectionDao();
    public static final SectionProductDao photoTable = new SectionProductDao();
    public static final SectionWorkoutDao videoTable = new SectionWorkoutDao();

    public static final SectionOrderingTable logTable = new SectionOrderingTable();
    public static final SharedWorkoutDao statsTable = new SharedWorkoutDao();
    public static final HistoryRepsTable bodyTable = new HistoryRepsTable();

    public static final com.mirotec.fitnessbuilder.db.dao.WorkoutLogTable workoutLogTable = new com.mirotec.fitnessbuilder.db.dao.WorkoutLogTable();
    public static final FavoriteDao ratingTable = new FavoriteDao();

    public static final WorkoutGoalDao tagTable = new WorkoutGoalDao();
    public static final LocationTable equipmentTable = new LocationTable();
    public static final ProductLocationTable categoryTable = new ProductLocationTable();

    public static final ClientTable clientTable = new ClientTable();
    public static final ScheduleEventTable scheduleTable = new ScheduleEventTable();
    public static final NextWorkoutTable accountTable = new NextWorkoutTable();
    public static final WorkoutTable2 weekTable = new WorkoutTable2();
    public static final RepTimerTable phaseTable = new RepTimerTable();
    public static final BodyStatsDao blockTable = new BodyStatsDao();

    /**
     * Depends on programTable being initialized first. At query time it also reads workoutTable,
     * programTable, programPlanTable and imageTable.
     */
    public static final WorkoutListTable workoutListTable = new WorkoutListTable();
    public static final WorkoutDetailTable routineTable = new WorkoutDetailTable();
    public static final ProductSearchTable planDayTable = new ProductSearchTable();
    public static final ProductFilter dayTable = new ProductFilter();
    public static final NotOneCondition sessionTable = new NotOneCondition();
    public static final FlaggedDao trainerTable = new FlaggedDao();
    public static final WorkoutTable goalLinkTable = new WorkoutTable();
    public static final SectionJoinTable mealTable = new SectionJoinTable();
    public static final WorkoutScreenDetailTable tipTable = new WorkoutScreenDetailTable();
    public static final ScreenDao templateTable = new ScreenDao();
    /**
     * The declared type is ScreenDao but it holds a ScreenQueryDao, which must therefore extend
     * ScreenDao. Callers see only the ScreenDao type.
     */
    public static final ScreenDao templateLinkTable = new ScreenQueryDao();
    public static final ExerciseScreenTable historyTable = new ExerciseScreenTable();
    public static final com.mirotec.fitnessbuilder.db.dao.WorkoutDao recordTable = new com.mirotec.fitnessbuilder.db.dao.WorkoutDao();

    public static final WorkoutScreenTimerTable bodyMetricTable = new WorkoutScreenTimerTable();


    public static final WorkoutLogDao achievementTable = new WorkoutLogDao();

    public static final HistoryRepsJoinTable clientNoteTable = new HistoryRepsJoinTable();

    public static final WorkoutLogScreenTable attendanceTable = new WorkoutLogScreenTable();
    public static final WorkoutLogScreenView invoiceTable = new WorkoutLogScreenView();
    public static final WorkoutLogView paymentTable = new WorkoutLogView();

    public static final ScheduleEventQuery articleTable = new ScheduleEventQuery();

    public static final FavoriteWorkoutTable mediaTable = new FavoriteWorkoutTable();

    public static final WorkoutScreenLogTable badgeTable = new WorkoutScreenLogTable();


    public static final ProgramListQuery deviceTable = new ProgramListQuery();
    public static final ProgramQuery feedTable = new ProgramQuery();

    public static final WorkoutQuery checkinTable = new WorkoutQuery();

    // Static entry points the screens call. Each hands on to the table instance above that does
    // the work.

    public static final class GoalDao {
        public static QueryInfo query(User.AccessLevel accessLevel) {
            return surveyTable.selectByAccessLevel(accessLevel);
        }

        public static TrainingGoal fromCursor(Cursor cursor) {
            return surveyTable.fromCursor(cursor);
        }
    }

    public static final class BodyPartSource {
        public static QueryInfo query(User user) {
            return measurementTable.selectByPlan(user);
        }

        public static BodyPart fromCursor(Cursor cursor) {
            return measurementTable.fromCursor(cursor);
        }
    }

    public static final class CategorySource {
        public static QueryInfo query(User user) {
            return goalTable.queryAccessibleCategories(user);
        }

        public static ExerciseCategory fromCursor(Cursor cursor) {
            return goalTable.fromCursor(cursor);
        }
    }

    public static final class EquipmentSource {
        public static QueryInfo query(boolean isDefault, int level) {
            return planTable.selectByLevel(isDefault, level);
        }

        public static QueryInfo query(boolean isDefault, int level, boolean isVisible) {
            return planTable.selectByLevelOrdered(isDefault, level, isVisible);
        }

        public static Reading fromCursor(Cursor cursor) {
            return planTable.fromCursor(cursor);
        }
    }

    // The body part (Tag) of an exercise screen, by the screen's body part device id.
    public static final class ExerciseLoaderFactory {
        public static QueryInfo forExercise(long bodyPartDeviceId) {
            return progressTable.queryByDeviceId(bodyPartDeviceId);
        }

        public static Tag toTag(Cursor cursor) {
            return progressTable.fromCursor(cursor);
        }
    }

    // The workouts of a product.
    public static final class WorkoutDao {
        public static QueryInfo query(long productId) {
            return goalLinkTable.queryByProductId(productId);
        }

        public static QueryInfo queryByPlan(String productServerId) {
            return goalLinkTable.queryByProductDeviceId(productServerId);
        }

        public static WorkoutEntity fromCursor(Cursor cursor) {
            return goalLinkTable.fromCursor(cursor);
        }

        public static ArrayList<WorkoutEntity> readAll(Cursor cursor) {
            return goalLinkTable.fromCursorList(cursor);
        }
    }

    public static final class SectionLoaderFactory {
        public static QueryInfo forProgram(long parentSectionId) {
            return reminderTable.getChildSectionsQuery(parentSectionId);
        }

        public static Program fromCursor(Cursor cursor) {
            return reminderTable.fromCursor(cursor);
        }
    }

    // Schedule events; Reminder.endTime is what schedule_events.server_id holds.
    public static final class AlertTable {
        public static ArrayList<ContentProviderOperation> insertOperations(Collection<Reminder> events) {
            return scheduleTable.toOperations(events);
        }

        public static QueryInfo queryByEndTime(long endTime) {
            return scheduleTable.queryByServerId(endTime);
        }

        public static Reminder readOne(Cursor cursor) {
            return scheduleTable.firstFromCursor(cursor);
        }
    }

    // Clients; the row _id is read into Client.startedAt and server_id into Client.title.
    public static final class ClientProvider {
        public static QueryInfo query(String search) {
            return clientTable.queryBySearch(search);
        }

        public static QueryInfo queryClient(long id) {
            return clientTable.byIdQuery(id);
        }

        public static QueryInfo queryClientByTitle(String serverId) {
            return clientTable.queryByServerId(serverId);
        }

        public static Client readClient(Cursor cursor) {
            return clientTable.firstFromCursor(cursor);
        }

        public static Client fromCursor(Cursor cursor) {
            return clientTable.fromCursor(cursor);
        }

        public static ArrayList<ContentProviderOperation> buildSaveOperations(Client client) {
            return clientTable.insertOperations(client);
        }

        public static UpdateOperation delete(long id) {
            return clientTable.markDeletedWhere(id);
        }
    }

    // The logged sets (history reps) of a workout log.
    public static final class SetOperations {
        public static InsertOperation insert(ExerciseGroup set) {
            return bodyTable.insertOperation(set);
        }

        public static UpdateOperation update(ExerciseGroup set) {
            return bodyTable.updateOperation(set);
        }

        public static UpdateOperation delete(long id) {
            return bodyTable.markDeleted(id);
        }

        public static Delete save(WorkoutLog workoutLog, List<Trainer> keptScreens) {
            return bodyTable.forWorkoutLogExcluding(workoutLog, keptScreens);
        }
    }

    public static final class WorkoutLogOperations {
        public static InsertOperation insert(WorkoutLog workoutLog) {
            return workoutLogTable.insertQuery(workoutLog);
        }

        public static UpdateOperation update(WorkoutLog workoutLog) {
            return workoutLogTable.updateFromEntity(workoutLog);
        }
    }

    public static final class WorkoutLogQuery {
        public static QueryInfo byId(long id) {
            return achievementTable.byIdQuery(id);
        }

        public static QueryInfo forClient(String clientId) {
            return achievementTable.queryByProgramId(clientId);
        }

        public static WorkoutLog fromCursor(Cursor cursor) {
            return achievementTable.fromCursor(cursor);
        }
    }

    public static final class WorkoutLogTable {
        public static Delete whereId(String serverId) {
            return workoutLogTable.countByServerId(serverId);
        }
    }
}
