package logging.core;

import timber.log.Timber;

/**
 * The app's one static logger. Every call goes through Timber, so nothing is written until a tree
 * is planted (App plants one at start).
 */
public final class AppLogger {

    private AppLogger() {
    }

    /** A debug line; args fill the %s/%d placeholders of message. */
    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void info(String message) {
        Timber.i(message);
    }

    /** An error with its throwable; tag says where it happened. */
    public static void logError(Throwable error, String tag) {
        Timber.tag(tag).e(error);
    }
}
