/*
 * Reads a package's first signing certificate as raw bytes and turns any bytes into a lowercase
 * hex string.
 */
package pg.un.known;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SignUtils {
    /**
     * The first signing certificate of the package, or an empty array when it has none.
     */
    public static byte[] getSignature(Context context, String pkg) {
        try {
            // GET_SIGNATURES is what makes the package manager fill info.signatures.
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                return info.signatures[0].toByteArray();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is logged and then falls through to the empty array, as a package
            // with no signatures does.
            e.printStackTrace();
        }
        return new byte[0];
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x always gives two digits per byte, so 10 prints as 0a and -1 as ff; the result
            // has twice as many characters as there are bytes.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
