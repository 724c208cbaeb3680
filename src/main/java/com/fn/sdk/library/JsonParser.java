/*
 * Fills objects from JSON by reflection. toObject builds the instance through its no-argument
 * constructor, then walks the class and its superclasses, reading each non-static field from a
 * snake_case key derived from the field name. Strings and ints are read directly, List fields
 * become lists parsed from their element type, and any other type is parsed recursively as a
 * nested object.
 */
package com.fn.sdk.library;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * json 转实体：字段名按下划线命名取值
 */
public class JsonParser {

    public static final JsonParser instance = new JsonParser();

    public static JsonParser getInstance() {
        return instance;
    }

    public <T> T parseToObject(String json, Class<T> clazz) throws JSONException {
        return toObject(new JSONObject(json), clazz);
    }

    public <T> T toObject(JSONObject json, Class<T> clazz) throws JSONException {
        try {
            // setAccessible lets a private no-argument constructor work; a class without one fails
            // with a reflective error, which is rethrown as JSONException.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // An underscore goes before each capital letter and everything is lowercased,
                    // so adsId reads "ads_id" and thirdAppId reads "third_app_id".
                    String key = field.getName().replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT);
                    // isNull is true both for a missing key and for JSON null, so the field keeps
                    // its default value.
                    if (Modifier.isStatic(field.getModifiers()) || json.isNull(key)) {
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(object, json.getString(key));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(object, json.getInt(key));
                    } else if (type == List.class) {
                        // The field has to be declared with a type argument such as List<Item> for
                        // this cast to succeed.
                        Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                        JSONArray array = json.getJSONArray(key);
                        List<Object> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(toObject(array.getJSONObject(i), itemType));
                        }
                        field.set(object, list);
                    } else {
                        field.set(object, toObject(json.getJSONObject(key), type));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new JSONException(e.toString());
        }
    }
}
