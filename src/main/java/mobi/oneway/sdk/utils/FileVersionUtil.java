/*
 * Reads a file and returns the first number found in a version meta tag.
 */
package mobi.oneway.sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.oneway.export.util.FileUtils;

/**
 * 读取Web模板文件的版本：&lt;meta name="version" content="N"&gt;
 */
public class FileVersionUtil {

    private static final Pattern VERSION = Pattern.compile("name=[\"']version[\"']\\s+content=[\"'](\\d+)[\"']");

    public static int getVersion(String path) {
        try {
            Matcher m = VERSION.matcher(FileUtils.readFileAsString(path, "UTF-8"));
            // Example: content="12" gives 12; no match, a read error or a number too large for int
            // all give 0.
            return m.find() ? Integer.parseInt(m.group(1)) : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
