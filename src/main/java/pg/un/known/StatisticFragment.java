/*
 * A fragment that inflates the statistic layout, plus a nested listener that reacts to any app
 * being installed or removed by starting StatisticResultActivity from the activity it was given.
 */
package pg.un.known;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsatix.trey.looeky.out.R;
import com.evsatix.trey.looeky.out.statistic.StatisticResultActivity;
import com.now.meitu.mobile.ggao.receivers.NowAppChanRe;

public class StatisticFragment extends Fragment {

    public static StatisticFragment newInstance() {
        return new StatisticFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_statistic, container, false);
    }

    /**
     * Opens the result screen when an app is installed or removed.
     */
    public static class AppChangeListener implements NowAppChanRe.Listener {
        /**
         * Held for the listener's whole life; it is the context that starts the result screen.
         */
        private final Activity activity;

        public AppChangeListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAppChanged(String pkg) {
            // The changed package name is not passed on, so every change opens the same screen.
            StatisticResultActivity.start(activity, 48);
        }
    }
}
