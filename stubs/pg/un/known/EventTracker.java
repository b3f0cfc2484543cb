// Stand-in for the maker's SDK event tracker: logs the event.
package pg.un.known;

import android.util.Log;

public class EventTracker {
    public static void track(String event) {
        Log.i("EventTracker", event);
    }
}
