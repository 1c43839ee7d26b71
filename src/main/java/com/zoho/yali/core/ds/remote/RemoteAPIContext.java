/*
 * Holds one remote data source's configuration and the URI parsed once from its url, from which
 * the fetcher reads the endpoint, the request headers and each column's SQL type code.
 */
package com.zoho.yali.core.ds.remote;

import com.zoho.mickey.ds.Record;
import com.zoho.yali.config.defs.SingleDsConfig;
import com.zoho.yali.core.view.DSContext;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.JDBCType;
import java.util.Map;

public class RemoteAPIContext implements DSContext {

	private final SingleDsConfig dsConfig;
	private final URI uri;

	public RemoteAPIContext(SingleDsConfig dsConfig) throws URISyntaxException {
		this.dsConfig = dsConfig;
		// A malformed url, such as one with a space in the host, throws URISyntaxException here,
		// so a bad URL fails when the context is built rather than when it is fetched.
		this.uri = new URI(dsConfig.url());
	}

	@Override
	public SingleDsConfig dsConfig() {
		return dsConfig;
	}

	public URI getURIForViewData() {
		return uri;
	}

	public Map<String, String> getHeaders() {
		// Null headers become an empty map, so callers can iterate them without a null check.
		return dsConfig.headers() == null ? Map.of() : dsConfig.headers();
	}

	public Class<Record> getRecordType() {
		return Record.class;
	}

	/**
	 * Gives the column's name and its java.sql.Types code, from the JDBCType name in its field-meta.
	 */
	public Map.Entry<String, Integer> getFieldType(String viewName, String columnName) {
		// For example, type "INTEGER" gives ("age", 4). An unknown JDBCType name makes valueOf
		// throw IllegalArgumentException, and an unconfigured column makes get return null and
		// throw NullPointerException.
		return Map.entry(columnName, JDBCType.valueOf(dsConfig.fieldMeta().get(columnName).type()).getVendorTypeNumber());
	}
}
