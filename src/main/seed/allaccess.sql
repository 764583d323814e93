-- The older database (platform/model/DatabaseHelper: allaccess.sqlite, raw resource allaccess),
-- laid out from the DataModel contract and the columns SyncAdapter and SyncHelper write. No rows:
-- content comes from the older sync (SyncAdapter pull). build-support/android-prepare.sh makes
-- res/raw/allaccess.sqlite from this file with sqlite3.

-- content the server owns: _id is the server's device id
CREATE TABLE product (_id INTEGER PRIMARY KEY, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  name TEXT, description TEXT, keywords TEXT, splash_image_id INTEGER, icon_image_id INTEGER,
  num_standard INTEGER DEFAULT 0, num_grandfather INTEGER DEFAULT 0, num_plus INTEGER DEFAULT 0,
  is_new INTEGER DEFAULT 0, pump_prod_id INTEGER);
CREATE TABLE program (_id INTEGER PRIMARY KEY, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  name TEXT, description TEXT, level TEXT, equipment TEXT, time TEXT, location TEXT, is_new INTEGER DEFAULT 0,
  splash_image_id INTEGER);
CREATE TABLE workout (_id INTEGER PRIMARY KEY, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  name TEXT, keywords TEXT);
CREATE TABLE screen (_id INTEGER PRIMARY KEY, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  type TEXT, title TEXT, text TEXT, is_pt INTEGER DEFAULT 0, isInstruction INTEGER DEFAULT 0, root INTEGER,
  category_id INTEGER, sub_category_id INTEGER, body_part_id INTEGER, filter_body_part_id INTEGER,
  equipment1_id INTEGER, equipment2_id INTEGER, enable_tracking INTEGER DEFAULT 1,
  male_image_id INTEGER, female_image_id INTEGER, male_video_id INTEGER, female_video_id INTEGER);
CREATE TABLE image (_id INTEGER PRIMARY KEY, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL, fileName TEXT);
CREATE TABLE video (_id INTEGER PRIMARY KEY, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL, fileName TEXT);
CREATE TABLE product_programs (_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id INTEGER, program_id INTEGER);
CREATE TABLE product_goals (_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id INTEGER, goal_id INTEGER);
CREATE TABLE product_locations (_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id INTEGER, location_id INTEGER);
CREATE TABLE product_keywords (_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id INTEGER, keywords TEXT);
CREATE TABLE program_workouts (_id INTEGER PRIMARY KEY AUTOINCREMENT, program_id INTEGER, workout_id INTEGER);
CREATE TABLE workout_screens (_id INTEGER PRIMARY KEY AUTOINCREMENT, workout_id INTEGER, screen_id INTEGER,
  position INTEGER, custom_tip TEXT);
CREATE TABLE workout_next_workouts (_id INTEGER PRIMARY KEY AUTOINCREMENT, workout_id INTEGER,
  next_product_id INTEGER, next_program_id INTEGER, next_workout_id INTEGER);
-- one row per piece of content and type ("screen", "workout", "program", "product")
CREATE TABLE access_content (_id INTEGER PRIMARY KEY AUTOINCREMENT, content_id INTEGER, type TEXT, access_level_id INTEGER);
CREATE TABLE goal (_id INTEGER PRIMARY KEY, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL, name TEXT);
CREATE TABLE location (_id INTEGER PRIMARY KEY, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL, name TEXT);
CREATE TABLE category (_id INTEGER PRIMARY KEY, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL, name TEXT, type TEXT);
CREATE TABLE equipment (_id INTEGER PRIMARY KEY, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL, name TEXT, orderNum INTEGER);

-- the user's own records: sync_status 1 until the server has them, server_id once it has
CREATE TABLE client (_id INTEGER PRIMARY KEY AUTOINCREMENT, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  server_id TEXT, sync_status INTEGER DEFAULT 1, mark_deleted INTEGER DEFAULT 0,
  first_name TEXT, last_name TEXT, phone_number TEXT, email_address TEXT, notes TEXT, thumbnail TEXT, photo TEXT,
  birth_date REAL, gender INTEGER, activity_level INTEGER, height REAL);
CREATE TABLE my_screen (_id INTEGER PRIMARY KEY AUTOINCREMENT, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  server_id TEXT, sync_status INTEGER DEFAULT 1, mark_deleted INTEGER DEFAULT 0,
  title TEXT, tip TEXT, imageName TEXT, videoUrl TEXT, cameFromClient INTEGER DEFAULT 0, isShared INTEGER DEFAULT 0,
  sharedScreenServerId TEXT);
CREATE TABLE my_workout (_id INTEGER PRIMARY KEY AUTOINCREMENT, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  server_id TEXT, sync_status INTEGER DEFAULT 1, mark_deleted INTEGER DEFAULT 0,
  name TEXT, challenge TEXT, first_screen_type INTEGER, first_screen_image TEXT, orderNum INTEGER, client_id INTEGER,
  isDownloaded INTEGER DEFAULT 0, isShared INTEGER DEFAULT 0, sharedUserName TEXT, sharedServerId TEXT,
  cameFromClient INTEGER DEFAULT 0);
-- type 1 is a my screen, 0 a system screen; gender "1" male
CREATE TABLE my_workout_screens (_id INTEGER PRIMARY KEY AUTOINCREMENT, my_Workout_id INTEGER, type INTEGER,
  gender TEXT, screen_id INTEGER);
CREATE TABLE suggested_rep (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, rep INTEGER, weight REAL,
  time INTEGER, level REAL, incline REAL, speed REAL, distance REAL, calories REAL, min_hr INTEGER, max_hr INTEGER,
  comment TEXT);
CREATE TABLE my_workout_suggested_reps (_id INTEGER PRIMARY KEY AUTOINCREMENT, workout_id INTEGER,
  my_workout_screens_id INTEGER, screen_id INTEGER, screen_type INTEGER, suggested_rep_id INTEGER, position INTEGER);
CREATE TABLE shared_comments (_id INTEGER PRIMARY KEY AUTOINCREMENT, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  workout_id INTEGER, user_name TEXT, user_id TEXT, photo_name TEXT, comment TEXT);
CREATE TABLE shared_workout_summary (_id INTEGER PRIMARY KEY AUTOINCREMENT, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  server_id TEXT, sync_status INTEGER DEFAULT 1, mark_deleted INTEGER DEFAULT 0,
  name TEXT, is_downloading INTEGER DEFAULT 0, sharedUserName TEXT, first_screen_type INTEGER, first_screen_path TEXT,
  first_screen_image TEXT);
CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  server_id TEXT, sync_status INTEGER DEFAULT 1, mark_deleted INTEGER DEFAULT 0,
  type INTEGER, table_key INTEGER, client_id INTEGER);
-- workout_type 2 a system workout, 3 a my workout
CREATE TABLE workout_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  server_id TEXT, sync_status INTEGER DEFAULT 1, mark_deleted INTEGER DEFAULT 0,
  workout_id INTEGER, product_id INTEGER, program_id INTEGER, workout_type INTEGER, client_id INTEGER,
  note TEXT, rating REAL, logDate REAL, durationDate INTEGER, mmf_submitted INTEGER DEFAULT 0, mmf_id TEXT);
CREATE TABLE workout_log_screens (_id INTEGER PRIMARY KEY AUTOINCREMENT, workout_log_id INTEGER, screen_id INTEGER,
  position INTEGER, screen_type INTEGER, gender INTEGER, server_id TEXT);
CREATE TABLE rep (_id INTEGER PRIMARY KEY AUTOINCREMENT, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  type INTEGER, setNum INTEGER, rep INTEGER, weight REAL, distance REAL, time INTEGER, comment TEXT, calories REAL,
  level REAL, incline REAL, speed REAL, min_hr INTEGER, max_hr INTEGER);
CREATE TABLE screen_reps (_id INTEGER PRIMARY KEY AUTOINCREMENT, screen_id INTEGER, rep_id INTEGER, product_id INTEGER,
  program_id INTEGER, workout_id INTEGER, screen_type INTEGER, workout_type INTEGER, position INTEGER);
CREATE TABLE rep_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, isValid INTEGER DEFAULT 1, dateCreated REAL, dateModified REAL,
  server_id TEXT, sync_status INTEGER DEFAULT 1, mark_deleted INTEGER DEFAULT 0,
  workout_log_id INTEGER, workout_id INTEGER, product_id INTEGER, program_id INTEGER, workout_type INTEGER,
  screen_id INTEGER, screen_type INTEGER, position INTEGER, type INTEGER, setNum INTEGER, rep INTEGER, weight REAL,
  time INTEGER, level REAL, incline REAL, speed REAL, distance REAL, calories REAL, min_hr INTEGER, max_hr INTEGER,
  comment TEXT, dateArchived REAL, mmf_id TEXT);
