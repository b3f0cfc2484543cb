// Stand-in for the maker's ad SDK helper: only its callback.
package pg.un.known;

public class AdHelper {
    public interface Callback {
        void onComplete();
    }
}
