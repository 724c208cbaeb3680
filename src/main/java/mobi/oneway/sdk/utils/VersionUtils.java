/*
 * Returns the SDK's fixed version code and matching version name.
 */
package mobi.oneway.sdk.utils;

public class VersionUtils {

    private static final int VERSION_CODE = 250;
    private static final String VERSION_NAME = "2.5.0";

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
