/*
 * An empty fragment with a static factory; it overrides nothing, so it supplies no view.
 */
package pg.un.known;

import android.support.v4.app.Fragment;

public class SettingFragment extends Fragment {
    public static SettingFragment newInstance() {
        return new SettingFragment();
    }
}
