/*
 * An empty fragment with a static factory; it overrides nothing, so it supplies no view.
 */
package pg.un.known;

import android.support.v4.app.Fragment;

public class FreeAppFragment extends Fragment {
    public static FreeAppFragment newInstance() {
        return new FreeAppFragment();
    }
}
