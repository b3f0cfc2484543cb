/*
 * Reads and writes two long timestamps in the default shared preferences; each call fetches the
 * preferences again, and writes go through apply, which stores asynchronously.
 */
package pg.un.known;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefsUtils {
    private static final String LAST_SHOW_TIME = "last_show_time";
    private static final String LAST_RESULT_SHOW_TIME = "last_result_show_time";

    /**
     * Gives 0 when no time has been stored yet.
     */
    public static long getLastShowTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_SHOW_TIME, 0L);
    }

    public static void setLastShowTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_SHOW_TIME, time).apply();
    }

    public static void setLastResultShowTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_RESULT_SHOW_TIME, time).apply();
    }
}
