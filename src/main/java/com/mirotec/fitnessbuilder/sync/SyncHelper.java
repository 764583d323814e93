/*
 * Turns protobuf messages from a sync into ContentValues and writes them through a
 * ContentResolver, either as ContentProviderOperations added to a BatchOperation or as direct
 * inserts, updates and deletes. Server and device rows are matched by looking up the local _id for
 * a server id, where only rows with sync_status 0 or 1 count. simpleUpdate handles any message
 * list generically by reading its serverId and markDeleted fields through descriptors.
 * updateMyWorkouts also rebuilds each workout's child rows (screen links, suggested reps,
 * comments) by deleting and re-inserting them. Every write is counted in SyncResult.stats.
 */
package com.mirotec.fitnessbuilder.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.Client;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.Favorite;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.HistoryRep;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.MediaInfo;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.MyScreen;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.MyWorkout;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.NextWorkout;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.ObjectType;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.Product;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.Program;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.Screen;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.ScreenType;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.SharedWorkoutComment;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.SharedWorkoutSummary;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.SuggestedRep;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.SyncMyWorkoutScreenAssociation;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.SyncWorkoutLogScreenAssociation;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.SyncWorkoutScreenAssociation;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.Workout;
import com.mirotec.fitnessbuilder.protobuf.FitnessBuilderProtos.WorkoutLog;
import com.mirotec.platform.model.DataModel;

import java.util.List;

/**
 * Holds only static methods and no fields; all state lives behind the ContentResolver each call
 * receives.
 */
public class SyncHelper {

	/**
	 * Applies a list of messages of one kind to the table at uri: deletions, inserts and updates
	 * go to the batch. Row values come from getContentValues.
	 */
	public static void simpleUpdate(BatchOperation batch,
			ContentResolver contentResolver, Uri uri,
			List<? extends Message> messages, SyncResult syncResult) {

		for (Message message : messages) {
			// serverId stays null when the message type has no serverId field, and the lookup
			// below then returns -1, so such messages are always inserted.
			String serverId = null;
			Descriptors.FieldDescriptor serverFD = message
					.getDescriptorForType().findFieldByName("serverId");
			if (serverFD != null) {
				serverId = message.getField(serverFD).toString();
			}

			boolean markDeleted = false;
			Descriptors.FieldDescriptor deletedFD = message
					.getDescriptorForType().findFieldByName("markDeleted");
			if (deletedFD != null) {
				// The cast assumes that markDeleted, when present, is a bool field.
				markDeleted = (Boolean) message.getField(deletedFD);
			}

			if (markDeleted) {
				syncResult.stats.numDeletes++;

				// Deletion is handed to the batch with the server id as given, with no local id
				// lookup first.
				batch.delete(uri, serverId);
			} else {
				ContentValues cv = getContentValues(contentResolver, message);
				long localId = getDeviceIdFromServerId(contentResolver, uri,
						serverId);

				// -1 means no row here carries this server id with sync_status 0 or 1. Storing
				// server_id on the insert lets the next sync find the row and update it instead.
				if (localId == -1) {
					// new object
					syncResult.stats.numInserts++;
					cv.put("server_id", serverId);
					batch.add(ContentProviderOperation
							.newInsert(uri).withValues(cv)
							.build());
				} else {
					// updated object
					syncResult.stats.numUpdates++;
					// The update targets the matched row by appending its local _id to the table
					// uri.
					batch.add(ContentProviderOperation
							.newUpdate(ContentUris.withAppendedId(uri, localId))
							.withValues(cv).build());
				}
			}
		}
	}

	/**
	 * Applies synced MyWorkout messages, then replaces each surviving workout's screen links,
	 * suggested reps and shared comments with the ones carried in the message.
	 */
	public static void updateMyWorkouts(BatchOperation batch,
			ContentResolver contentResolver,
			List<MyWorkout> myWorkouts, SyncResult syncResult) {

		for (MyWorkout myWorkout : myWorkouts) {
			String serverId = myWorkout.getServerId();
			if (myWorkout.getMarkDeleted()) {
				syncResult.stats.numDeletes++;
				batch.delete(DataModel.My_Workouts.CONTENT_URI, serverId);
			} else {
				// Handle all the values
				ContentValues cv = getContentValues(contentResolver, myWorkout);

				// client_id is put only when the client was found, so an unmatched client (-1)
				// leaves the column as it was on update and unset on insert.
				long clientId = getDeviceIdFromServerId(contentResolver,
						DataModel.Clients.CONTENT_URI,
						myWorkout.getClientId());
				if (clientId > 0) {
					cv.put("client_id", clientId);
				}

				// first_screen_image is chosen in this order: the shared splash image, then the
				// media of the first screen link. first_screen_type is 1 only for a MY_SCREEN link
				// and 0 otherwise.
				if (myWorkout.hasSharedSplashImageName()) {
					cv.put("first_screen_image",
							myWorkout.getSharedSplashImageName());
					cv.put("first_screen_type",
							0);
				} else if (myWorkout.getScreensCount() > 0) {
					// populate the first screen media of the workout
					SyncMyWorkoutScreenAssociation association = myWorkout
							.getScreens(0);
					String mediaName = null;
					// A MY_SCREEN link is resolved by server id in My_Screens. Any other link type
					// is looked up by its device id in Screen.
					if (association.getType() == ObjectType.MY_SCREEN) {
						String serverScreenId = association.getServerId();
						Cursor c = contentResolver.query(
								DataModel.My_Screens.CONTENT_URI,
								new String[] { "imageName" },
								"server_id=?",
								new String[] { serverScreenId }, null);
						if (c.moveToNext()) {
							mediaName = c.getString(0);
						}
						c.close();
						cv.put("first_screen_image", mediaName);
						cv.put("first_screen_type",
								1);
					} else {
						// The link's gender picks which image column to read, for example isMale
						// true reads male_image_id.
						String ptField = (association.getIsMale() == true ? "male_image_id"
								: "female_image_id");
						Cursor c = contentResolver
								.query(ContentUris.withAppendedId(
										DataModel.Screen.CONTENT_URI,
										association.getDeviceId()),
										new String[] { ptField }, null, null,
										null);
						// If the screen row is missing, imageId stays -1, the Images query for
						// _id=-1 finds nothing, and first_screen_image is stored as null.
						long imageId = -1;
						if (c.moveToFirst()) {
							imageId = c.getLong(0);
						}
						c.close();

						c = contentResolver.query(DataModel.Images.CONTENT_URI,
								new String[] { "fileName" }, "_id"
										+ "=" + imageId, null, null);
						if (c.moveToFirst()) {
							mediaName = c.getString(0);
						}
						c.close();
						cv.put("first_screen_image", mediaName);
						cv.put("first_screen_type", 0);
					}
				}

				long localId = getDeviceIdFromServerId(contentResolver,
						DataModel.My_Workouts.CONTENT_URI, serverId);
				// A new workout is inserted directly rather than batched, because its new _id is
				// needed right away as the parent key for the child rows written below.
				if (localId == -1) {
					// new object
					syncResult.stats.numInserts++;
					cv.put("server_id", serverId);
					Uri workoutLocUri = contentResolver.insert(
							DataModel.My_Workouts.CONTENT_URI, cv);
					if (myWorkout.hasSharedServerId()) {
						// We have a server id for this, so
						// get rid of any shared summary entries
						contentResolver
								.delete(DataModel.Shared_Workout_Summary.CONTENT_URI,
										"server_id=?",
										new String[] { myWorkout.getSharedServerId() });
					}
					// localId now holds the id of the row just inserted, so the child cleanup and
					// inserts below work the same for new and updated workouts.
					localId = ContentUris.parseId(workoutLocUri);
				} else {
					// updated object
					syncResult.stats.numUpdates++;
					// The update goes into the batch, while the child deletes and inserts that
					// follow go straight through the resolver.
					batch.add(ContentProviderOperation
							.newUpdate(
									ContentUris
											.withAppendedId(
													DataModel.My_Workouts.CONTENT_URI,
													localId)).withValues(cv)
							.build());
				}

				// Clear out the workout's screens before adding them again
				contentResolver.delete(DataModel.My_Workout_Screens.CONTENT_URI,
						String.format("%s=%s", "my_Workout_id", localId), null);
				// If the workout has any suggested reps, go ahead and blow them
				// away
				contentResolver.delete(
						ContentUris.withAppendedId(
								DataModel.Workout_Suggested_Rep.CONTENT_URI, localId),
						null, null);
				// Add all the screens in
				if (myWorkout.getScreensCount() > 0) {
					// The old links were deleted just above, so inserting every link from the
					// message again does not duplicate them across syncs.
					updateMyWorkoutScreenAssociation(contentResolver, localId,
							myWorkout.getScreensList(), syncResult);
				}
				// Comments are replaced wholesale in the same way, keyed by workout_id.
				contentResolver.delete(DataModel.Shared_Comments.CONTENT_URI,
						String.format("%s=%s", "workout_id", localId), null);

				if (myWorkout.getCommentsCount() > 0) {
					updateSharedComments(contentResolver, localId, myWorkout.getCommentsList(), syncResult);
				}
			}
		}
	}

	/**
	 * Inserts each comment as a new row tied to workoutId. Nothing is de-duplicated here, so the
	 * caller clears old comments first.
	 */
	private static void updateSharedComments(ContentResolver mContentResolver, long workoutId,
			List<SharedWorkoutComment> data, SyncResult syncResult) {
		
		for (SharedWorkoutComment x : data) {
			ContentValues cv = getContentValues(mContentResolver, x);
			cv.put("workout_id", workoutId);
			syncResult.stats.numInserts++;
			mContentResolver.insert(DataModel.Shared_Comments.CONTENT_URI, cv);
		}
		
	}

	/**
	 * For each screen link, in list order, inserts a My_Workout_Screens row and then its suggested
	 * reps. screen_id is the device screen id, or for MY_SCREEN links the local id found from the
	 * server id.
	 */
	private static void updateMyWorkoutScreenAssociation(
			ContentResolver mContentResolver, long workoutId,
			List<SyncMyWorkoutScreenAssociation> data, SyncResult syncResult) {

		for (SyncMyWorkoutScreenAssociation x : data) {
			long deviceScreenId = x.getDeviceId();
			if (x.getType() == ObjectType.MY_SCREEN) {
				// An unsynced MY_SCREEN makes this lookup return -1, and that -1 is stored as
				// screen_id.
				deviceScreenId = SyncHelper.getDeviceIdFromServerId(
						mContentResolver,
						DataModel.My_Screens.CONTENT_URI,
						x.getServerId());
			}

			ContentValues cv = getContentValues(mContentResolver, x);
			cv.put("my_Workout_id", workoutId);
			cv.put("screen_id", deviceScreenId);
			syncResult.stats.numInserts++;
			// The link row must be inserted before its reps, because each rep row points at the
			// new link's id parsed from this uri.
			Uri myWorkoutScreenUri = mContentResolver.insert(
					DataModel.My_Workout_Screens.CONTENT_URI,
					cv);
			if (x.getSuggestedRepsCount() > 0) {
				updateMyWorkoutScreenSuggestedReps(mContentResolver,
						workoutId,
						deviceScreenId,
						x.getType().getNumber(),
						ContentUris.parseId(myWorkoutScreenUri),
						x.getSuggestedRepsList(), syncResult);
			}

		}

	}

	/**
	 * Each suggested rep becomes two rows: a Suggested_Rep row holding the values, and a
	 * Workout_Suggested_Rep row that ties it to the workout, screen link, screen, position and
	 * screen type number.
	 */
	private static void updateMyWorkoutScreenSuggestedReps(
			ContentResolver mContentResolver, long workoutId,
			long screenId, int screenType, long myWorkoutScreenId,
			List<SuggestedRep> reps, SyncResult syncResult) {

		for (SuggestedRep x : reps) {
			ContentValues cv = new ContentValues();
			cv.put("workout_id", workoutId);
			cv.put("my_workout_screens_id",
					myWorkoutScreenId);
			cv.put("screen_id", screenId);
			// The Suggested_Rep insert runs first so its new id can be stored in the link row.
			cv.put("suggested_rep_id",
					updateSuggestedReps(mContentResolver, x, syncResult));
			cv.put("position", x.getPosition());
			cv.put("screen_type", screenType);
			syncResult.stats.numInserts++;
			mContentResolver.insert(
					DataModel.Workout_Suggested_Rep.CONTENT_URI,
					cv);
		}

	}

	/**
	 * Always inserts a fresh Suggested_Rep row and never looks for an existing one. It returns the
	 * new id parsed from the insert uri.
	 */
	private static long updateSuggestedReps(
			ContentResolver mContentResolver, SuggestedRep rep, SyncResult syncResult) {

		ContentValues cv = getContentValues(mContentResolver, rep);
		syncResult.stats.numInserts++;
		return ContentUris.parseId(mContentResolver.insert(
				DataModel.Suggested_Rep.CONTENT_URI, cv));
	}

	//
	// handle the conversion of messages to content values. Returns null for
	// unknown message types.
	//
	public static ContentValues getContentValues(ContentResolver mContentResolver, Message message) {

		// The types are tested in a fixed order and only the first matching branch fills cv.
		// Columns not put are left out, so an update leaves them unchanged.
		ContentValues cv = new ContentValues();

		if (message instanceof SyncWorkoutScreenAssociation) {

			SyncWorkoutScreenAssociation assoc = (SyncWorkoutScreenAssociation) message;
			cv.put("screen_id", assoc.getDeviceId());
			// The zero-based wire index becomes a one-based position, for example index 0 gives
			// position 1.
			cv.put("position", assoc.getIndex() + 1);
			cv.put("custom_tip", assoc.getCustomTip());

		} else if (message instanceof NextWorkout) {

			NextWorkout next = (NextWorkout) message;
			cv.put("next_product_id", next.getProductDeviceId());
			cv.put("next_program_id", next.getProgramDeviceId());
			cv.put("next_workout_id", next.getNextWorkoutDeviceId());

		} else if (message instanceof SharedWorkoutComment) {

			SharedWorkoutComment comment = (SharedWorkoutComment) message;
			cv.put("user_name", comment.getUserName());
			cv.put("dateCreated", comment.getDate());
			cv.put("photo_name", comment.getProfilePicName());
			cv.put("user_id", comment.getProfilePicBaseURL());
			cv.put("comment", comment.getComment());

		} else if (message instanceof Screen) {

			Screen screen = (Screen) message;
			// Screen, Workout, Program and Product rows take the device id as their _id, so
			// inserted rows keep the ids that other messages refer to.
			cv.put("_id", screen.getDeviceId());
			cv.put("dateCreated", screen.getDateCreated());
			cv.put("dateModified", screen.getDateModified());
			cv.put("text", screen.getTip());
			cv.put("title", screen.getTitle());
			cv.put("is_pt", screen.getPtFilter() ? 1 : 0);

			ScreenType st = screen.getScreenType();
			if (st == ScreenType.EXERCISE_SCREEN) {
				cv.put("type", "exercise");

				if (screen.hasBodyPartDeviceId()) {
					// Body part ids are written only when present and greater than 0, so a value
					// of 0 leaves the column untouched.
					if (screen.getBodyPartDeviceId() > 0) {
						cv.put("body_part_id",
								screen.getBodyPartDeviceId());
					}
				}
				if (screen.hasFilterBodyPartDeviceId()) {
					if (screen.getFilterBodyPartDeviceId() > 0) {
						cv.put("filter_body_part_id",
								screen.getFilterBodyPartDeviceId());
					}
				}

				if (screen.hasCategoryDeviceId()) {
					cv.put("category_id",
							screen.getCategoryDeviceId());
				}
				if (screen.hasSubCategoryDeviceId()) {
					cv.put("sub_category_id",
							screen.getSubCategoryDeviceId());
				}
				if (screen.hasEquipment1DeviceId()) {
					cv.put("equipment1_id",
							screen.getEquipment1DeviceId());
				}
				if (screen.hasEquipment2DeviceId()) {
					cv.put("equipment2_id",
							screen.getEquipment2DeviceId());
				}
				if (screen.hasIsEnableTracking()) {
					cv.put("enable_tracking",
							screen.getIsEnableTracking() ? 1 : 0);
				}
			} else {
				cv.put("type", "image");
				cv.put("isInstruction", screen.getIsInstruction() ? 1 : 0);
			}
			// Image ids are stored as plain references, whereas each video name is first stored in
			// Videos by addMedia and the id it returns is saved.
			if (screen.hasMedia()) {
				MediaInfo media = screen.getMedia();
				if (media.hasMaleImageDeviceId()) {
					cv.put("male_image_id",
							media.getMaleImageDeviceId());
				}
				if (media.hasMaleVideoName()) {
					cv.put("male_video_id", addMedia(
							mContentResolver, DataModel.Videos.CONTENT_URI,
							media.getMaleVideoDeviceId(),
							media.getMaleVideoName()));
				}
				if (media.hasFemaleImageDeviceId()) {
					cv.put("female_image_id",
							media.getFemaleImageDeviceId());
				}
				if (media.hasFemaleVideoName()) {
					cv.put("female_video_id", addMedia(
							mContentResolver, DataModel.Videos.CONTENT_URI,
							media.getFemaleVideoDeviceId(),
							media.getFemaleVideoName()));
				}
			}

			if (screen.hasRoot()) {
				cv.put("root", screen.getRoot());
			}

		} else if (message instanceof Workout) {

			Workout workout = (Workout) message;

			cv.put("_id", workout.getDeviceId());
			cv.put("dateCreated", workout.getDateCreated());
			cv.put("dateModified", workout.getDateModified());
			cv.put("name", workout.getName());
			cv.put("keywords", workout.getKeywords());

		} else if (message instanceof Program) {

			Program program = (Program) message;
			cv.put("_id", program.getDeviceId());
			cv.put("dateCreated", program.getDateCreated());
			cv.put("dateModified", program.getDateModified());
			cv.put("name", program.getName());
			cv.put("splash_image_id", program.getSplashImageDeviceId());
			cv.put("description", program.getDescription());

		} else if (message instanceof Product) {

			Product product = (Product) message;
			cv.put("_id", product.getDeviceId());
			cv.put("dateCreated", product.getDateCreated());
			cv.put("dateModified", product.getDateModified());
			cv.put("name", product.getName());
			cv.put("description", product.getDescription());
			cv.put("splash_image_id", product.getSplashImageDeviceId());
			cv.put("icon_image_id", product.getIconImageDeviceId());

		} else if (message instanceof Client) {

			// Mark all incoming clients as local, they shouldn't update the
			// server
			cv.put("sync_status", 0);

			Client client = (Client) message;
			cv.put("activity_level", client.getActivityLevel());
			cv.put("birth_date", client.getBirthDate());
			cv.put("email_address", client.getEmailAddress());
			cv.put("first_name", client.getFirstName());
			cv.put("last_name", client.getLastName());
			cv.put("gender", client.getGender());
			cv.put("height", client.getHeight());
			cv.put("notes", client.getNotes());
			cv.put("phone_number", client.getPhoneNumber());
			cv.put("photo", client.getPhoto());
			cv.put("thumbnail", client.getThumbnail());

		} else if (message instanceof MyScreen) {

			// Mark all incoming mys as local, they shouldn't update the server
			cv.put("sync_status", 0);

			MyScreen myScreen = (MyScreen) message;
			cv.put("tip", myScreen.getTip());
			cv.put("title", myScreen.getTitle());
			cv.put("imageName", myScreen.getImageName());
			cv.put("videoUrl", myScreen.getVideoUrl());
			cv.put("isShared", myScreen.getIsShared() ? 1 : 0);
			if (myScreen.hasSharedScreenServerId()) {
				cv.put("sharedScreenServerId",
						myScreen.getSharedScreenServerId());
			}
			cv.put("cameFromClient", myScreen.getCameFromClient() ? 1 : 0);

		} else if (message instanceof MyWorkout) {

			// Mark all incoming mys as local, they shouldn't update the server
			cv.put("sync_status", 0);

			MyWorkout myWorkout = (MyWorkout) message;

			// Dates arrive as seconds in a double and are stored as whole milliseconds. For
			// example 1.2345 becomes 1234, because the cast drops the fraction.
			cv.put("dateCreated",
					(long) (myWorkout.getDateCreated() * 1000.0));
			cv.put("dateModified",
					(long) (myWorkout.getDateModified() * 1000.0));
			cv.put("name", myWorkout.getName());

			cv.put("isShared", myWorkout.getIsShared() ? 1 : 0);
			if (myWorkout.hasSharedServerId()) {
				cv.put("sharedServerId",
						myWorkout.getSharedServerId());
			}
			if (myWorkout.hasUserChallengeMessage()) {
				cv.put("challenge",
						myWorkout.getUserChallengeMessage());
			}
			cv.put("cameFromClient", myWorkout.getCameFromClient() ? 1 : 0);

			// Every workout that arrives through sync is flagged as downloaded.
			cv.put("isDownloaded", 1);
			
			int commentCount = myWorkout.getCommentsCount();
			if (commentCount > 0) {
				// Use the author of the last comment as the user
				// who shared this workout.
				SharedWorkoutComment comment = myWorkout.getComments(myWorkout.getCommentsCount() - 1);
				String sharedBy = comment.getUserName();
				if (!TextUtils.isEmpty(sharedBy)) {
					cv.put("sharedUserName", sharedBy);
				}
			}
			
		} else if (message instanceof SharedWorkoutSummary) {

			// Mark all incoming mys as local, they shouldn't update the server
			cv.put("sync_status", 0);

			SharedWorkoutSummary myWorkout = (SharedWorkoutSummary) message;

			cv.put("dateCreated",
					(long) (myWorkout.getDateCreated() * 1000.0));
			cv.put("dateModified",
					(long) (myWorkout.getDateCreated() * 1000.0));
			cv.put("name", myWorkout.getWorkoutName());

			cv.put("first_screen_image",
					myWorkout.getFirstScreenName());
			cv.put("first_screen_path",
					myWorkout.getFirstScreenPath());
			// MY_SCREEN maps to 1 and any other type to 0, the same convention updateMyWorkouts
			// uses for first_screen_type.
			cv.put("first_screen_type",
					(myWorkout.getFirstScreenType() == ObjectType.MY_SCREEN ? 1
							: 0));

			if (myWorkout.hasSenderName()) {
				cv.put("sharedUserName",
						myWorkout.getSenderName());
			}

		} else if (message instanceof Favorite) {

			// Mark all incoming favs as local, they shouldn't update the server
			cv.put("sync_status", 0);
			
			Favorite favorite = (Favorite) message;
			ObjectType favoriteType = favorite.getFavoriteType();

			// The favorite type sets type to 0 through 3 in the order SYSTEM_SCREEN, MY_SCREEN,
			// SYSTEM_WORKOUT, MY_WORKOUT. System entities use their device id as table_key, while
			// MY_SCREEN and MY_WORKOUT are resolved from server ids. Other types set only
			// sync_status.
			switch (favoriteType) {

			case SYSTEM_SCREEN:
				cv.put("type", 0);
				cv.put("table_key", favorite.getEntityDeviceId());
				break;
			case MY_SCREEN:

				// table_key becomes -1 unless the matching My_Screens row already exists, so the
				// favorite resolves only when that screen has been synced first; the MY_WORKOUT
				// case below follows the same rule.
				long entityId = getDeviceIdFromServerId(mContentResolver,
						DataModel.My_Screens.CONTENT_URI,
						favorite.getEntityServerId());

				cv.put("type", 1);
				cv.put("table_key", entityId);
				break;
			case SYSTEM_WORKOUT:
				cv.put("type", 2);
				cv.put("table_key", favorite.getEntityDeviceId());
				break;
			case MY_WORKOUT:
				long id = getDeviceIdFromServerId(mContentResolver,
						DataModel.My_Workouts.CONTENT_URI,
						favorite.getEntityServerId());

				cv.put("type", 3);
				cv.put("table_key", id);
				break;
			default:
				break;
			}
		} else if (message instanceof SyncMyWorkoutScreenAssociation) {

			SyncMyWorkoutScreenAssociation association = (SyncMyWorkoutScreenAssociation) message;

			// gender is stored here as the string "1" or "0", whereas the workout log link below
			// stores it as an integer.
			cv.put("gender",
					association.getIsMale() ? "1" : "0");
			cv.put("type",
					(association.getType().getNumber()));

		} else if (message instanceof SuggestedRep) {

			SuggestedRep rep = (SuggestedRep) message;

			// The enum's numeric value picks the columns: 1 stores the cardio fields, and any
			// other value stores only rep and weight.
			int type = rep.getType().getNumber();
			cv.put("type", type);
			if (rep.hasComment()) {
				cv.put("comment", rep.getComment());
			}
			// type 1 is a cardio rep
			if (type == 1) {
				cv.put("time", rep.getTime());
				cv.put("level", rep.getLevel());
				cv.put("incline", rep.getIncline());
				cv.put("speed", rep.getSpeed());
				cv.put("distance", rep.getDistance());
				cv.put("calories", rep.getCalories());
				cv.put("min_hr", rep.getMinHr());
				cv.put("max_hr", rep.getMaxHr());
			} else {

				cv.put("rep", rep.getRep());
				cv.put("weight", rep.getWeight());
			}

		} else if (message instanceof WorkoutLog) {

			// Mark all incoming mys as local, they shouldn't update the server
			cv.put("sync_status", 0);

			WorkoutLog workoutLog = (WorkoutLog) message;
			cv.put("logDate", workoutLog.getLogDate());
			cv.put("durationDate", workoutLog.getWorkoutTime());
			cv.put("rating", workoutLog.getRating());
			cv.put("note", workoutLog.getNote());
			// mmf_submitted is set to 1 only together with an mmf_id.
			if (workoutLog.hasMmfId()) {
				cv.put("mmf_id", workoutLog.getMmfId());
				cv.put("mmf_submitted", 1);
			}

		} else if (message instanceof SyncWorkoutLogScreenAssociation) {

			SyncWorkoutLogScreenAssociation association = (SyncWorkoutLogScreenAssociation) message;

			cv.put("gender",
					association.getIsMale() ? 1 : 0);
			// The index is stored as-is here, unlike the one-based position of
			// SyncWorkoutScreenAssociation.
			cv.put("position", association.getIndex());

		} else if (message instanceof HistoryRep) {

			HistoryRep rep = (HistoryRep) message;
			cv.put("sync_status", 0);

			int type = rep.getType().getNumber();
			
			cv.put("type", type);
			// type 1 is a cardio rep
			if (type == 1) {
				cv.put("time", rep.getTime());
				cv.put("level", rep.getLevel());
				cv.put("incline", rep.getIncline());
				cv.put("speed", rep.getSpeed());
				cv.put("distance", rep.getDistance());
				cv.put("calories", rep.getCalories());
				cv.put("min_hr", rep.getMinHr());
				cv.put("max_hr", rep.getMaxHr());
			} else {

			cv.put("weight", rep.getWeight());
			cv.put("rep", rep.getRep());
			}

			cv.put("setNum", rep.getSetNum());
			// Unlike SuggestedRep, comment is always written, so an unset comment stores the
			// protobuf default.
			cv.put("comment", rep.getComment());
			cv.put("position", rep.getPosition());
			cv.put("dateArchived", rep.getDateArchived());

		} else {
			cv = null;
		}

		return cv;
	}

	//
	// looks up an object's device id based on its server id
	//
	public static long getDeviceIdFromServerId(
			ContentResolver contentResolver, Uri uri, String serverId,
			String serverKey) {
		// A null serverKey falls back to the server_id column.
		String key = serverKey;
		if (key == null) {
			key = "server_id";
		}

		long id = -1;
		// A null or empty serverId skips the query and returns -1, the same value as no match.
		if (!TextUtils.isEmpty(serverId)) {
			// Only objects with a sync status of 0 or 1 are matched
			Cursor c = contentResolver.query(uri,
					new String[] { "_id" }, String.format(
							"%s=? AND (%s=%s or %s=%s)", key,
							"sync_status",
							0,
							"sync_status",
							1), new String[] { serverId }, null);
			// Only the first matching row is used, so if several rows share a server id the
			// cursor's first one wins.
			if (c.moveToFirst()) {
				id = c.getLong(0);
			}
			c.close();
		}
		return id;
	}
	
	/**
	 * Looks up by the default server_id column.
	 */
	public static long getDeviceIdFromServerId(ContentResolver contentResolver, Uri uri, String serverId) {
		return getDeviceIdFromServerId(contentResolver, uri, serverId, null);
	}
	

	//
	// Go in the opposite direction. Given the device id, figure out the server
	// id.
	//
	public static String getServerIdFromDeviceId(
			ContentResolver contentResolver, Uri uri, long deviceId) {
		// A deviceId of -1 returns null without querying, and a missing row or a null server_id
		// column also yields null.
		String id = null;
		if (deviceId != -1) {
			Cursor c = contentResolver.query(ContentUris.withAppendedId(uri,
					deviceId), new String[] { "server_id" },
					null, null, null);
			if (c.moveToFirst()) {
				id = c.getString(0);
			}
			c.close();
		}
		return id;
	}

	//
	// Inserts the media file name under the given id, or updates it if an
	// entry with that id already exists. Returns the media id.
	//
	public static long addMedia(ContentResolver mContentResolver, Uri uri, long id, String mediaName) {

		// try to see if we have a version of this on the device already.
		long foundId = -1;
		// Checks for an existing row by appending id to uri.
		Cursor c = mContentResolver.query(ContentUris.withAppendedId(uri, id),
				new String[] { "_id" }, null, null, null);
		if (c.moveToFirst()) {
			foundId = c.getLong(0);
		}
		c.close();

		ContentValues cv = new ContentValues();
		cv.put("fileName", mediaName);

		// foundId below 1 covers both a missing row and a stored id of 0. The insert passes the
		// given id as _id, and the method returns whatever id the provider puts in the returned
		// uri. For example, absent id 42 is inserted with _id 42.
		if (foundId < 1) {
			// property we are adding doesn't exist so insert
			cv.put("_id", id);
			Uri videoUri = mContentResolver.insert(uri, cv);
			id = ContentUris.parseId(videoUri);
		} else {
			// property already exists so simply update the reference
			mContentResolver.update(ContentUris.withAppendedId(uri, id), cv,
					null, null);
		}

		return id;
	}
}
