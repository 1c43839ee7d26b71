/*
 * Fetches JSON from a remote API with an HTTP GET and turns it into a stream of records.
 * getViewData calls fetchDataFromRest, which sends the context's URI and headers through
 * getDataFromURI, then parses the body with JsonPath backed by Jackson. Each field-meta column
 * supplies a JsonPath with an array wildcard, the longest of those arrays sets the record count,
 * and every column is read index by index into per-record builders. Column metadata is cached per
 * instance by getColumnMeta, and that cache also supplies the result's column meta.
 */
package com.zoho.yali.core.ds.remote;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;
import com.jayway.jsonpath.spi.json.JacksonJsonProvider;
import com.jayway.jsonpath.spi.mapper.JacksonMappingProvider;
import com.zoho.mickey.ds.Meta;
import com.zoho.mickey.ds.Record;
import com.zoho.yali.config.base.YCMap;
import com.zoho.yali.config.base.exception.MissingConfigurationException;
import com.zoho.yali.config.defs.SingleDsConfig;
import com.zoho.yali.config.defs.single_ds.FieldMetaConfig;
import com.zoho.yali.core.view.DSContext;
import com.zoho.yali.core.view.DataFetcher;
import com.zoho.yali.core.view.ViewContext;
import com.zoho.yali.core.view.ViewData;
import com.zoho.yali.core.view.ds.TwoDimensionalViewData;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Stream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

public class RemoteDataFetcher implements DataFetcher {

	/**
	 * Created lazily by getColumnMeta and kept across calls on this instance.
	 */
	private Map<String, Meta> columnNameVsMeta;
	
	@Override
	public TwoDimensionalViewData getViewData(ViewContext viewContext, DSContext dsContext, ViewData<?>[] upstreamData) {
		String data;
		SingleDsConfig dsConfig = (SingleDsConfig) dsContext.dsConfig(); 
		
		try {
			data = fetchDataFromRest((RemoteAPIContext) dsContext);
		} catch (IOException | URISyntaxException e) {
			throw new RuntimeException("Problem occurred while hitting API request", e);
		}
		// Jackson maps each value to the class getJavaTypeClass gives, dates in the local time zone.
		DocumentContext dc = JsonPath.using(Configuration.builder().jsonProvider(new JacksonJsonProvider())
				.mappingProvider(new JacksonMappingProvider(new ObjectMapper().setTimeZone(TimeZone.getDefault()))).build()).parse(data);

		// Checked after the HTTP call, so a view without field-meta still sends the request before
		// failing.
		if(dsConfig.fieldMeta()==null || dsConfig.fieldMeta().keySet().isEmpty()) {
			throw new MissingConfigurationException("It is mandatory to provide the \"field-meta\" configuration for the view: " + viewContext.viewName());
		}
		
		YCMap<String, FieldMetaConfig> columnMetaConfig = dsConfig.fieldMeta();
	
		List<Record.Builder> recordBuilders;
		List<String> columnNames = new ArrayList<>();
		// Starts at Integer.MIN_VALUE so the first column's array length always replaces it; the
		// check above ensures at least one column exists.
		int recordsCount = Integer.MIN_VALUE;
		String path;
		
		for (String columnName : columnMetaConfig.keySet()) {
			path = columnMetaConfig.get(columnName).jsonPath();
			if(path == null || path.isEmpty()) {
				throw new IllegalArgumentException("No path configured for the column " + columnName);
			}
			// Requires $, optional dots and letters, then [*], a dot and at least one more
			// character: $.data[*].name passes, while $.data[0].name and $.data.name are rejected.
			if(!path.matches("^\\$\\.*[a-zA-Z]*\\[\\*]\\..+$")) {
				throw new IllegalArgumentException("The path configured for the column [" + columnName + "] does not match the acceptable pattern which is: $.[a-zA-Z][*].[a-zA-Z._-()[]]. For example, $.data[*].<path-to-the-value>.<xyz>");
			}
			columnNames.add(columnName);
			// Cuts the path at its first [ and appends .length(), so $.data[*].name reads
			// $.data.length(), the size of the array the wildcard covers.
			int currentColumnCount = dc.read(path.substring(0, path.indexOf("[")) + ".length()");
			// The record count is the largest array length among columns, e.g. arrays of 3 and 5
			// give 5 records.
			if(currentColumnCount>recordsCount) recordsCount = currentColumnCount;
		}

		recordBuilders = getRecordBuilders(recordsCount);
		
		/*Iterate column by column and add fetched values to the respective records*/
		for (String column : columnMetaConfig.keySet()) {
			String newPath;
			path = columnMetaConfig.get(column).jsonPath();

			Meta meta = getColumnMeta(column, (RemoteAPIContext) dsContext);
			for (int i=0; i<recordsCount; i++) {
				// Every * is replaced by the index, so with i = 2, $.data[*].name becomes
				// $.data[2].name.
				newPath = path.replace("*", Integer.toString(i));
				// getJavaTypeClass throws IllegalArgumentException for an unmapped SQL type; it is
				// rethrown with the column name.
				try {
					// Jackson converts the value to the column's Java class, e.g. a DECIMAL column
					// yields a BigDecimal.
					recordBuilders.get(i).add(meta, column, dc.read(JsonPath.compile(newPath), getJavaTypeClass(meta.type())));
				}catch(IllegalArgumentException e) {
					throw new IllegalArgumentException("Type of the column [ " + column + " ] is unknown. " + e.getMessage());
				}catch(PathNotFoundException e) {
					
					// A path absent for this record gives null, so every record still carries
					// every column.
					recordBuilders.get(i).add(meta, column, null);
				}
			}
		}
	
		// The stream builds each record only when consumed; isEmpty is true when no array had
		// elements.
		return new TwoDimensionalViewData(getRecordStream(recordBuilders), ((RemoteAPIContext)dsContext).getRecordType(), dsContext.dsConfig())
				.columnNames(columnNames)
				.isEmpty(recordsCount <= 0)
				.columnMeta(columnNameVsMeta.values().toArray(new Meta[0]));
		
	}

	/**
	 * Maps a java.sql.Types code to the class the JSON value is converted to; TINYINT is read as
	 * Boolean, FLOAT and DOUBLE as BigDecimal, and any other code throws IllegalArgumentException.
	 */
	private Class<?> getJavaTypeClass(int sqlType) {
		switch (sqlType) {
			case Types.TINYINT :
			case Types.BOOLEAN:
				return Boolean.class; 
	
			case Types.BIGINT :
				return Long.class; 
	
			case Types.CHAR :
			case Types.VARCHAR :
				return String.class; 
	
			case Types.DECIMAL :
			case Types.FLOAT :
			case Types.DOUBLE :
				return BigDecimal.class; 
	
			case Types.INTEGER :
			case Types.SMALLINT :
				return Integer.class; 
	
			case Types.DATE :
				return Date.class; 
	
			case Types.TIME :
				return Time.class; 
			
			case Types.TIMESTAMP :
				return Timestamp.class; 
		}
		throw new IllegalArgumentException("Unknown sqlType [ "+ sqlType +" ] passed to fetch respective java class");
	}

	/**
	 * method to get column meta for each column.
	 * @param columnName
	 * @param remoteAPIContext
	 * @return
	 */
	protected Meta getColumnMeta(String columnName, RemoteAPIContext remoteAPIContext) {
		if(columnNameVsMeta==null) columnNameVsMeta = new HashMap<>();
		
		// The context is asked for the field type only the first time a column name is seen; the
		// returned entry's key and value build the Meta.
		return columnNameVsMeta.computeIfAbsent(columnName, k -> {
			Map.Entry<String, Integer> fieldType = remoteAPIContext.getFieldType(null, columnName);

			return Meta.of(fieldType.getKey(), fieldType.getValue());
		});
	}

	@Override
	public long getTotalRecordsCountOfView(ViewContext viewContext, DSContext dsContext) {
		return -1;
	}

	private List<Record.Builder> getRecordBuilders(int count) {
		List<Record.Builder> builders = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			builders.add(Record.builder());
		}
		return builders;
	}

	private Stream<Record> getRecordStream(List<Record.Builder> builders) {
		return builders.stream().map(Record.Builder::build);
	}
	/**
	 * getting data of viewName for given URI.
	 * 
	 * @param remoteAPIContext - context of remote api
	 * @return
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	protected String fetchDataFromRest(RemoteAPIContext remoteAPIContext) throws IOException, URISyntaxException {

		return getDataFromURI(remoteAPIContext.getURIForViewData(), remoteAPIContext.getHeaders());
	}

	/**
	 * Hitting given URI to get data and returning json string
	 * 
	 * @param genericUrl
	 * @param headers
	 * @return
	 * @throws IOException
	 */
	private String getDataFromURI(URI genericUrl, Map<String, String> headers) throws IOException {
		
		// A new client is built for each request and closed when the block ends, after the body
		// has been read into a String.
		try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {

			HttpGet httpRequest = new HttpGet(genericUrl);
			for (String header : headers.keySet()) {
				httpRequest.setHeader(header, headers.get(header));
			}

			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only 200 is accepted; any other status, including other 2xx codes, raises
			// HttpResponseException carrying the reason phrase and URI.
			if (statusCode != HttpStatus.SC_OK) {
				throw new HttpResponseException(statusCode, httpResponse.getStatusLine().getReasonPhrase() + "; Requested URI : " + genericUrl);
			}

			return EntityUtils.toString(httpResponse.getEntity());
		}
	}
}
