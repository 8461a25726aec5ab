/*
 * Returns null, and any value already of the given type, unchanged; otherwise it round-trips the
 * value through a Gson JSON tree, matching keys to field names.
 */
package com.syretor.ui;

import com.google.gson.Gson;

/**
 * Turns parsed server data (maps and lists, as Gson reads untyped JSON) into an entity class.
 */
public class ArrayToUtils {
	public static Object ConvertEntity(Object data, Class<?> type) {
		if (data == null || type.isInstance(data)) {
			return data;
		}
		Gson gson = new Gson();
		return gson.fromJson(gson.toJsonTree(data), type);
	}
}
