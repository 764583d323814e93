package com.mirotec.fitnessbuilder.db.dao;

/**
 * Holds a single instance of each table, created when this class initializes. The table
 * constructors are protected, so instances come from this package.
 */
public abstract class Tables {
    public static final GoalDao surveyTable = new GoalDao();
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

    public static final WorkoutLogTable workoutLogTable = new WorkoutLogTable();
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
    public static final WorkoutDao recordTable = new WorkoutDao();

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
}
