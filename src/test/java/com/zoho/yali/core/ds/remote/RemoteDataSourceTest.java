/*
 * Exercises the remote data source end to end against a throwaway HTTP server on the loopback
 * address. Each test starts a server that returns one fixed status and body, builds field-meta,
 * and fetches through the context provider and the fetcher. It then checks the columns, the
 * converted values, the sent header or the exception thrown. The server socket is kept in a field
 * so that stop() closes it after each test, which also ends the serving thread.
 */
package com.zoho.yali.core.ds.remote;

import static org.junit.jupiter.api.Assertions.*;

import com.zoho.mickey.ds.Record;
import com.zoho.yali.config.base.YCMap;
import com.zoho.yali.config.base.exception.MissingConfigurationException;
import com.zoho.yali.config.defs.SingleDsConfig;
import com.zoho.yali.config.defs.single_ds.FieldMetaConfig;
import com.zoho.yali.core.view.ViewContext;
import com.zoho.yali.core.view.ds.TwoDimensionalViewData;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.client.HttpResponseException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RemoteDataSourceTest {

	private static final ViewContext VIEW = new ViewContext("people");
	/**
	 * The second row lacks active, score and joined, and the third has only a name, so the test
	 * can check how missing fields are filled.
	 */
	private static final String ROWS = "{\"data\":[{\"name\":\"Ann\",\"age\":31,\"active\":true,\"score\":9.5,\"joined\":\"2024-01-15\"},"
			+ "{\"name\":\"Bo\",\"age\":27},{\"name\":\"Cy\"}]}";

	private ServerSocket server;
	/**
	 * Volatile because the serving thread writes it and the test thread reads it.
	 */
	private volatile String request;

	/** Answers every request on 127.0.0.1 with the status and body, and keeps the last request's head. */
	private String serve(int status, String body) throws IOException {
		// Port 0 lets the system pick a free port. The lambda captures the local listener, so each
		// thread keeps its own socket even after a later serve() call replaces the field.
		ServerSocket listener = server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			while (true) {
				try (Socket socket = listener.accept()) {
					// Reads up to the blank line that ends the headers, so only the request line
					// and headers are kept.
					request = new Scanner(socket.getInputStream()).useDelimiter("\r\n\r\n").next();
					// body.length() counts chars, which equals the byte count only for ASCII
					// bodies like these.
					socket.getOutputStream().write(("HTTP/1.1 " + status + " S\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes());
				} catch (IOException e) {
					// accept() throws once the socket is closed, which ends the loop.
					return; // closed by stop()
				}
			}
		}).start();
		return "http://127.0.0.1:" + listener.getLocalPort() + "/people";
	}

	@AfterEach
	void stop() throws IOException {
		if (server != null) server.close();
	}

	/** Field-meta from triples of column name, JDBCType name and JSON path. */
	private static YCMap<String, FieldMetaConfig> columns(String... triples) {
		YCMap<String, FieldMetaConfig> fieldMeta = new YCMap<>();
		for (int i = 0; i < triples.length; i += 3) {
			// Within each triple, i+1 is the type and i+2 the path, matching FieldMetaConfig's
			// argument order. A count that is not a multiple of three throws
			// ArrayIndexOutOfBoundsException.
			fieldMeta.put(triples[i], new FieldMetaConfig(triples[i + 2], triples[i + 1]));
		}
		return fieldMeta;
	}

	private static SingleDsConfig config(String url, YCMap<String, FieldMetaConfig> fieldMeta) {
		return new SingleDsConfig(url, Map.of("X-Api-Key", "k1"), fieldMeta);
	}

	private static TwoDimensionalViewData fetch(String url, YCMap<String, FieldMetaConfig> fieldMeta) {
		return new RemoteDataFetcher().getViewData(VIEW, new RemoteAPIContextProvider().getDSContext(VIEW, config(url, fieldMeta)), null);
	}

	@Test
	void makesContextFromConfig() {
		// Nothing is fetched here, so no server needs to listen on port 1.
		RemoteAPIContext context = (RemoteAPIContext) new RemoteAPIContextProvider().getDSContext(VIEW, config("http://127.0.0.1:1/p?x=1", columns()));
		assertEquals(URI.create("http://127.0.0.1:1/p?x=1"), context.getURIForViewData());
		assertEquals(Map.of("X-Api-Key", "k1"), context.getHeaders());

		// The space in the host fails URI parsing, and the provider rethrows that failure wrapped
		// in a RuntimeException.
		RuntimeException e = assertThrows(RuntimeException.class, () -> new RemoteAPIContextProvider().getDSContext(VIEW, config("http://bad host/", columns())));
		assertInstanceOf(URISyntaxException.class, e.getCause());
	}

	@Test
	void fetchesRowsConvertedBySqlType() throws IOException {
		TwoDimensionalViewData data = fetch(serve(200, ROWS), columns("name", "VARCHAR", "$.data[*].name", "age", "INTEGER", "$.data[*].age",
				"active", "BOOLEAN", "$.data[*].active", "score", "DECIMAL", "$.data[*].score", "joined", "DATE", "$.data[*].joined"));

		assertEquals(List.of("name", "age", "active", "score", "joined"), data.columnNames());
		assertEquals(5, data.columnMeta().length);
		assertFalse(data.isEmpty());
		List<Map<String, Object>> rows = data.records().map(Record::values).toList();
		assertEquals(3, rows.size());
		// Each JDBC type maps to a Java value: INTEGER to Integer, BOOLEAN to Boolean, DECIMAL to
		// BigDecimal and DATE to java.sql.Date.
		assertEquals(List.of("Ann", 31, true, new BigDecimal("9.5"), Date.valueOf("2024-01-15")), List.copyOf(rows.get(0).values()));
		// Compared as a string because List.of rejects null elements.
		assertEquals("[Bo, 27, null, null, null]", rows.get(1).values().toString());
		assertTrue(request.contains("X-Api-Key: k1"));
	}

	@Test
	void emptyArrayGivesEmptyView() throws IOException {
		TwoDimensionalViewData data = fetch(serve(200, "{\"data\":[]}"), columns("name", "VARCHAR", "$.data[*].name"));
		assertTrue(data.isEmpty());
		assertEquals(0, data.records().count());
	}

	@Test
	void failsOnBadStatusOrConfig() throws IOException {
		RuntimeException status = assertThrows(RuntimeException.class, () -> fetch(serve(404, "gone"), columns("name", "VARCHAR", "$.data[*].name")));
		assertEquals(404, ((HttpResponseException) status.getCause()).getStatusCode());
		// Closes the first server before serve() overwrites the field, since @AfterEach only
		// closes the last one.
		stop();

		String url = serve(200, ROWS);
		// Empty field-meta means no columns at all.
		assertThrows(MissingConfigurationException.class, () -> fetch(url, columns()));
		// The test expects IllegalArgumentException both for an empty path and for a path without
		// the array wildcard.
		assertThrows(IllegalArgumentException.class, () -> fetch(url, columns("name", "VARCHAR", "")));
		assertThrows(IllegalArgumentException.class, () -> fetch(url, columns("name", "VARCHAR", "$.data.name")));
		// The rejected type's message must name the column in the form "[ score ]".
		IllegalArgumentException type = assertThrows(IllegalArgumentException.class, () -> fetch(url, columns("score", "NUMERIC", "$.data[*].score")));
		assertTrue(type.getMessage().contains("[ score ]"));
	}
}
