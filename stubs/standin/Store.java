/*
 * The server stand-in's state (see StandInServer): named tables of rows kept in memory.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
	private int lastId;

	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/** Adds a row with a new "id" and returns it. */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		row.put("id", ++lastId);
		table(table).add(row);
		return row;
	}

	/** The rows whose field equals value (compared as text). */
	public synchronized List<Map<String, Object>> find(String table, String field, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				out.add(row);
			}
		}
		return out;
	}

	public synchronized Map<String, Object> first(String table, String field, Object value) {
		List<Map<String, Object>> rows = find(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}
}
