/*
 * Converts varargs into a JSONArray, writing enum constants as their name strings and passing
 * other values through JSONObject.wrap; a null varargs array leaves the array unchanged.
 */
package mobi.oneway.sdk.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    public static JSONArray toJsonArray(Object... values) {
        return appendAll(new JSONArray(), values);
    }

    public static JSONArray appendAll(JSONArray array, Object... values) {
        if (values != null) {
            for (Object v : values) {
                array.put(v instanceof Enum ? ((Enum) v).name() : JSONObject.wrap(v));
            }
        }
        return array;
    }
}
