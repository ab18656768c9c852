/*
 * Creates an instance of a class and fills it from a JSONObject by matching each non-static field
 * name to the key with the same name, converting the value to the field's type. The array overload
 * does the same for every object in a JSONArray.
 */
package com.valmefen.jobexpress.entity.other;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按字段名解析json：json的key与实体类的字段同名，值按字段类型转换；json中没有的key不改动对应字段
 */
public class ParseJsonWithPojo {

	/**
	 * The class needs a no-argument constructor. It may be private because access is forced, and
	 * any failure to create the instance is rethrown as JSONException.
	 */
	public static <T> T parseJson(Class<T> clazz, JSONObject json) throws JSONException {
		T entity;
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			entity = constructor.newInstance();
		} catch (Exception e) {
			throw new JSONException("cannot create " + clazz.getName() + ": " + e);
		}
		// Walks from the class up to, but not including, Object, so inherited fields are filled
		// too; subclass fields come before superclass fields.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String key = field.getName();
				// isNull is true both for an absent key and for JSON null, so those fields keep
				// whatever the constructor set.
				if (Modifier.isStatic(field.getModifiers()) || json.isNull(key)) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(entity, getValue(field.getType(), json, key));
				} catch (IllegalAccessException e) {
					throw new JSONException(e.toString());
				} catch (IllegalArgumentException e) {
					throw new JSONException(key + ": " + e);
				}
			}
		}
		return entity;
	}

	public static <T> List<T> parseJson(Class<T> clazz, JSONArray array) throws JSONException {
		// Order follows the array; one bad element throws and no partial list is returned.
		List<T> list = new ArrayList<T>(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(parseJson(clazz, array.getJSONObject(i)));
		}
		return list;
	}

	private static Object getValue(Class<?> type, JSONObject json, String key) throws JSONException {
		if (type == String.class) {
			return json.getString(key);
		} else if (type == int.class || type == Integer.class) {
			return json.getInt(key);
		} else if (type == long.class || type == Long.class) {
			return json.getLong(key);
		} else if (type == double.class || type == Double.class) {
			return json.getDouble(key);
		} else if (type == float.class || type == Float.class) {
			// Floats are read as double and then narrowed.
			return (float) json.getDouble(key);
		} else if (type == boolean.class || type == Boolean.class) {
			Object value = json.get(key);
			// Numbers are treated as booleans by a non-zero test, so 1 gives true and 0 gives
			// false; any other value goes through getBoolean.
			return value instanceof Number ? ((Number) value).intValue() != 0 : json.getBoolean(key);
		}
		// Any field type not listed above receives the raw org.json value unchanged.
		return json.get(key);
	}
}
