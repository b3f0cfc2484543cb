/*
 * An immutable pair of a package name and its launch count, as built by UsageRepository.getUsage.
 */
package pg.un.known;

public class AppUsage {
    private final String packageName;
    private final long launchCount;

    public AppUsage(String packageName, long launchCount) {
        this.packageName = packageName;
        this.launchCount = launchCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getLaunchCount() {
        // The stored long is cast to int, so only its low 32 bits are kept.
        return (int) launchCount;
    }
}
