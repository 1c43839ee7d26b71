// Stand-in for the host's record library: one row, its values kept under their columns in order.
package com.zoho.mickey.ds;

import java.util.LinkedHashMap;
import java.util.Map;

public class Record {

	private final Map<String, Object> values = new LinkedHashMap<>();

	public static Builder builder() {
		return new Builder();
	}

	public Map<String, Object> values() {
		return values;
	}

	public static class Builder {

		private final Record record = new Record();

		public Builder add(Meta meta, String column, Object value) {
			record.values.put(column, value);
			return this;
		}

		public Record build() {
			return record;
		}
	}
}
