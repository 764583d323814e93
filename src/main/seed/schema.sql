-- seed time: 19700101_000000_000
-- Schema of the seed database "com.mirotec.fitnessbuilder.foundation.library", version 26
-- (db/DatabaseHelper, db/DBProvider.prepareDatabase). One table per db/dao table class with a
-- column list; the joined read views are SELECTs over these tables and need no table of their
-- own. Key columns (ColumnDef flag 2) get a UNIQUE index, since DBProvider.insert updates the
-- row with the same key and inserts only when none matched. Content comes from sync: no rows.
PRAGMA user_version = 26;

-- goals (db/dao/GoalDao)
CREATE TABLE goals (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    name TEXT,
    created_at INTEGER,
    updated_at INTEGER,
    device_access_level INTEGER
);
CREATE UNIQUE INDEX goals_key ON goals (server_id);

-- body_parts (db/dao/BodyPartTable)
CREATE TABLE body_parts (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    name TEXT,
    created_at INTEGER,
    updated_at INTEGER,
    hex_color TEXT
);
CREATE UNIQUE INDEX body_parts_key ON body_parts (server_id);

-- filter_body_parts (db/dao/FilterBodyPartDao)
CREATE TABLE filter_body_parts (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    name TEXT,
    created_at INTEGER,
    updated_at INTEGER,
    access_level TEXT
);
CREATE UNIQUE INDEX filter_body_parts_key ON filter_body_parts (server_id);

-- categories (db/dao/CategoryDao)
CREATE TABLE categories (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    name TEXT,
    order_num INTEGER,
    created_at INTEGER,
    updated_at INTEGER,
    device_access_level INTEGER
);
CREATE UNIQUE INDEX categories_key ON categories (server_id);

-- equipments (db/dao/EquipmentDao)
CREATE TABLE equipments (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    name TEXT,
    order_num INTEGER,
    created_at INTEGER,
    updated_at INTEGER,
    device_access_level INTEGER
);
CREATE UNIQUE INDEX equipments_key ON equipments (server_id);

-- images (db/dao/ImagesTable)
CREATE TABLE images (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    file_name TEXT,
    created_at INTEGER,
    updated_at INTEGER,
    url_not_found INTEGER
);
CREATE UNIQUE INDEX images_key ON images (server_id);

-- screens (db/dao/ScreenTable)
CREATE TABLE screens (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    screen_type INTEGER,
    title TEXT,
    tip TEXT,
    root TEXT,
    device_access_level INTEGER,
    male_image_device_id INTEGER,
    female_image_device_id INTEGER,
    first_equipment_server_id TEXT,
    second_equipment_server_id TEXT,
    created_at INTEGER,
    updated_at INTEGER,
    body_part_device_id INTEGER,
    filter_body_part_device_id INTEGER,
    mark_deleted INTEGER,
    is_instruction INTEGER,
    female_video_name TEXT,
    male_video_name TEXT,
    physical_therapist_filter INTEGER,
    category_device_id INTEGER,
    hidden_on_mobile INTEGER,
    video_url TEXT,
    is_custom INTEGER,
    came_from_client INTEGER,
    user_id TEXT,
    image_name TEXT,
    is_shared INTEGER,
    need_sync INTEGER,
    image_url_not_found INTEGER
);
CREATE UNIQUE INDEX screens_key ON screens (server_id, is_custom);

-- workouts (db/dao/WorkoutTable3)
CREATE TABLE workouts (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    name TEXT,
    keywords TEXT,
    screen_keywords TEXT,
    device_access_level INTEGER,
    estimated_time INTEGER,
    created_at INTEGER,
    updated_at INTEGER,
    mark_deleted INTEGER,
    program_device_id INTEGER,
    order_num INTEGER,
    intensity_id INTEGER,
    need_sync INTEGER,
    mets REAL,
    workout_type INTEGER,
    client_id TEXT,
    sender_full_name TEXT,
    sender_profile_path TEXT,
    sender_user_id TEXT,
    sender_company_logo TEXT,
    description TEXT,
    user_challenge_message TEXT,
    downloaded INTEGER,
    shared INTEGER,
    shared_workout_server_id INTEGER,
    difficulty REAL,
    shared_comment TEXT,
    broadcast_workout_group_id INTEGER,
    broadcast_daily_index INTEGER,
    broadcast_day_offset INTEGER
);
CREATE UNIQUE INDEX workouts_key ON workouts (server_id, workout_type);

-- workout_screens (db/dao/WorkoutScreenTable)
CREATE TABLE workout_screens (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    workout_server_id TEXT,
    screen_server_id TEXT,
    order_num INTEGER,
    created_at INTEGER,
    updated_at INTEGER,
    is_male INTEGER,
    custom_type INTEGER,
    speed REAL,
    incline REAL,
    max_hr INTEGER,
    calories INTEGER,
    min_hr INTEGER,
    seconds INTEGER,
    position INTEGER,
    server_id TEXT,
    weight REAL,
    time INTEGER,
    type INTEGER,
    level REAL,
    set_num INTEGER,
    device_id INTEGER,
    rep INTEGER,
    distance REAL,
    comment TEXT
);
CREATE UNIQUE INDEX workout_screens_key ON workout_screens (workout_server_id, order_num, position);

-- intensities (db/dao/IntensityTable)
CREATE TABLE intensities (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    rep_type TEXT,
    only_display_text INTEGER,
    auto_flow INTEGER,
    text TEXT,
    reps_count INTEGER,
    reps_label TEXT,
    reps_sub_label TEXT,
    rest INTEGER,
    rest_label TEXT,
    rest_sub_label TEXT,
    sets_count INTEGER,
    sets_label TEXT,
    sets_sub_label TEXT,
    created_at INTEGER,
    updated_at INTEGER
);
CREATE UNIQUE INDEX intensities_key ON intensities (id);

-- programs (db/dao/ProgramTable)
CREATE TABLE programs (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    name TEXT,
    description TEXT,
    device_access_level INTEGER,
    splash_image_device_id INTEGER,
    created_at INTEGER,
    updated_at INTEGER,
    product_device_id INTEGER,
    order_num INTEGER
);
CREATE UNIQUE INDEX programs_key ON programs (server_id);

-- broadcast_programs (db/dao/BroadcastProgramDao)
CREATE TABLE broadcast_programs (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    device_id INTEGER,
    name TEXT,
    description TEXT,
    mark_deleted INTEGER,
    shared_at INTEGER,
    product_device_id INTEGER,
    created_at INTEGER,
    updated_at INTEGER
);
CREATE UNIQUE INDEX broadcast_programs_key ON broadcast_programs (device_id);

-- products (db/dao/ProductTable)
CREATE TABLE products (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    name TEXT,
    description TEXT,
    device_access_level INTEGER,
    keywords TEXT,
    splash_image_device_id INTEGER,
    icon_image_device_id INTEGER,
    created_at INTEGER,
    updated_at INTEGER
);
CREATE UNIQUE INDEX products_key ON products (server_id);

-- product_goals (db/dao/ProductGoalTable)
CREATE TABLE product_goals (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    product_device_id INTEGER,
    goal_device_id INTEGER
);
CREATE UNIQUE INDEX product_goals_key ON product_goals (product_device_id, goal_device_id);

-- sections (db/dao/SectionDao)
CREATE TABLE sections (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    id INTEGER,
    name TEXT,
    color TEXT,
    parent_section_id INTEGER,
    root_section INTEGER,
    created_at INTEGER,
    updated_at INTEGER
);
CREATE UNIQUE INDEX sections_key ON sections (id);

-- section_products (db/dao/SectionProductDao)
CREATE TABLE section_products (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    section_id INTEGER,
    product_server_id TEXT
);
CREATE UNIQUE INDEX section_products_key ON section_products (section_id, product_server_id);

-- section_workouts (db/dao/SectionWorkoutDao)
CREATE TABLE section_workouts (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    section_id INTEGER,
    workout_server_id TEXT
);
CREATE UNIQUE INDEX section_workouts_key ON section_workouts (section_id, workout_server_id);

-- section_ordering (db/dao/SectionOrderingTable)
CREATE TABLE section_ordering (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    section_id INTEGER,
    order_num INTEGER
);
CREATE UNIQUE INDEX section_ordering_key ON section_ordering (section_id);

-- shared_workouts (db/dao/SharedWorkoutDao)
CREATE TABLE shared_workouts (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    name TEXT,
    challenge TEXT,
    male INTEGER,
    screen_base_url TEXT,
    screen_image_is_static INTEGER,
    screen_image_url TEXT,
    sender_name TEXT,
    sender_profile_path TEXT,
    sender_user_id TEXT,
    created_at INTEGER,
    updated_at INTEGER,
    mark_deleted INTEGER,
    need_sync INTEGER
);
CREATE UNIQUE INDEX shared_workouts_key ON shared_workouts (server_id);

-- history_reps (db/dao/HistoryRepsTable)
CREATE TABLE history_reps (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    position INTEGER,
    updated_at INTEGER,
    mark_deleted INTEGER,
    screen_server_id TEXT,
    server_id TEXT,
    workout_type INTEGER,
    type INTEGER,
    comment TEXT,
    weight REAL,
    time INTEGER,
    workout_log_device_id INTEGER,
    created_at INTEGER,
    set_num INTEGER,
    workout_log_server_id TEXT,
    device_id INTEGER,
    screen_type INTEGER,
    archived_at INTEGER,
    rep INTEGER,
    trainer_note TEXT,
    need_sync INTEGER,
    level REAL,
    incline REAL,
    speed REAL,
    distance REAL,
    calories INTEGER,
    min_hr INTEGER,
    max_hr INTEGER,
    seconds INTEGER
);
CREATE UNIQUE INDEX history_reps_key ON history_reps (server_id);

-- workout_logs (db/dao/WorkoutLogTable)
CREATE TABLE workout_logs (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    program_device_id INTEGER,
    workout_server_id TEXT,
    product_device_id INTEGER,
    rating INTEGER,
    updated_at INTEGER,
    mark_deleted INTEGER,
    workout_type INTEGER,
    server_id TEXT,
    workout_device_id INTEGER,
    workout_time INTEGER,
    logged_at INTEGER,
    created_at INTEGER,
    device_id INTEGER,
    note TEXT,
    client_id TEXT,
    running INTEGER,
    need_sync INTEGER,
    last_screen_position INTEGER,
    rest INTEGER,
    is_male INTEGER
);
CREATE UNIQUE INDEX workout_logs_key ON workout_logs (server_id);

-- favorites (db/dao/FavoriteDao)
CREATE TABLE favorites (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    entity_device_id INTEGER,
    device_id INTEGER,
    created_at INTEGER,
    updated_at INTEGER,
    server_id TEXT,
    mark_deleted INTEGER,
    favorite_type INTEGER,
    entity_server_id TEXT,
    need_sync INTEGER,
    client_id TEXT
);
CREATE UNIQUE INDEX favorites_key ON favorites (server_id);

-- workout_goals (db/dao/WorkoutGoalDao)
CREATE TABLE workout_goals (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    workout_server_id TEXT,
    goal_device_id INTEGER
);
CREATE UNIQUE INDEX workout_goals_key ON workout_goals (workout_server_id, goal_device_id);

-- locations (db/dao/LocationTable)
CREATE TABLE locations (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    name TEXT,
    created_at INTEGER,
    updated_at INTEGER
);
CREATE UNIQUE INDEX locations_key ON locations (server_id);

-- product_locations (db/dao/ProductLocationTable)
CREATE TABLE product_locations (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    product_device_id INTEGER,
    location_device_id INTEGER
);
CREATE UNIQUE INDEX product_locations_key ON product_locations (product_device_id, location_device_id);

-- clients (db/dao/ClientTable)
CREATE TABLE clients (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    af_id INTEGER,
    created_at INTEGER,
    updated_at INTEGER,
    mark_deleted INTEGER,
    first_name TEXT,
    last_name TEXT,
    email_address TEXT,
    notes TEXT,
    height REAL,
    weight REAL,
    birthday INTEGER,
    gender TEXT,
    activity_level TEXT,
    fitness_level TEXT,
    access_level INTEGER,
    phone_number TEXT,
    photo TEXT,
    need_sync INTEGER
);
CREATE UNIQUE INDEX clients_key ON clients (server_id);

-- schedule_events (db/dao/ScheduleEventTable)
CREATE TABLE schedule_events (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id INTEGER,
    mark_deleted INTEGER,
    title TEXT,
    event_type INTEGER,
    product_server_id TEXT,
    program_server_id TEXT,
    workout_server_id TEXT,
    my_workout_server_id TEXT,
    workout_log_server_id TEXT,
    user_id TEXT,
    pro_id TEXT,
    client_id TEXT,
    all_day INTEGER,
    date INTEGER,
    date_sent INTEGER,
    date_completed INTEGER,
    date_end INTEGER,
    days_before_to_send INTEGER,
    alert_type INTEGER,
    comment TEXT,
    notify_sender INTEGER,
    need_sync INTEGER,
    exported_to_calendar INTEGER,
    created_at INTEGER,
    updated_at INTEGER
);
CREATE UNIQUE INDEX schedule_events_key ON schedule_events (server_id);

-- next_workouts (db/dao/NextWorkoutTable)
CREATE TABLE next_workouts (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    workout_device_id INTEGER,
    next_workout_device_id INTEGER,
    program_device_id INTEGER,
    product_device_id INTEGER,
    order_num INTEGER,
    mark_deleted INTEGER NOT NULL DEFAULT 0
);
CREATE UNIQUE INDEX next_workouts_key ON next_workouts (workout_device_id, next_workout_device_id);

-- rep_timers (db/dao/RepTimerTable)
CREATE TABLE rep_timers (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    history_rep_server_id TEXT,
    started_at INTEGER,
    paused_at INTEGER,
    finish_at INTEGER
);
CREATE UNIQUE INDEX rep_timers_key ON rep_timers (server_id);

-- body_stats (db/dao/BodyStatsDao)
CREATE TABLE body_stats (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    server_id TEXT,
    device_id INTEGER,
    mark_deleted INTEGER,
    weight REAL,
    abdomen REAL,
    waist REAL,
    neck REAL,
    hip REAL,
    chest REAL,
    bp_under REAL,
    bp_over REAL,
    resting_hr REAL,
    manual_bmi REAL,
    manual_bmr REAL,
    body_fat_calc_type INTEGER,
    manual_bfp REAL,
    upper_arms REAL,
    right_upper_arm REAL,
    calf REAL,
    right_calf REAL,
    thigh REAL,
    right_thigh REAL,
    left_forearm REAL,
    right_forearm REAL,
    logged_at INTEGER,
    need_sync INTEGER,
    created_at INTEGER,
    updated_at INTEGER,
    photo TEXT,
    client_id TEXT,
    sk_thigh REAL,
    sk_biceps REAL,
    sk_abdominal REAL,
    sk_axila REAL,
    sk_chest REAL,
    sk_iliac_crest REAL,
    sk_calf REAL,
    sk_triceps REAL,
    sk_subscapular REAL
);
CREATE UNIQUE INDEX body_stats_key ON body_stats (server_id);

-- workout_log_screens (db/dao/WorkoutLogScreenTable)
CREATE TABLE workout_log_screens (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    workout_log_server_id TEXT,
    screen_server_id TEXT,
    order_num INTEGER,
    tracking_type INTEGER,
    is_male INTEGER,
    custom_type INTEGER,
    created_at INTEGER,
    updated_at INTEGER
);
CREATE UNIQUE INDEX workout_log_screens_key ON workout_log_screens (workout_log_server_id, order_num);
