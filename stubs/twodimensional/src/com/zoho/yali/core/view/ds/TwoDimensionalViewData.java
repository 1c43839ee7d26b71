// Stand-in for the host's two-dimensional data module: rows of records with their column names and meta.
package com.zoho.yali.core.view.ds;

import com.zoho.mickey.ds.Meta;
import com.zoho.mickey.ds.Record;
import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.core.view.ViewData;

import java.util.List;
import java.util.stream.Stream;

/**
 * Keeps the record stream given to the constructor, which ignores recordType and dsConfig; chained
 * setters store column names, emptiness and column meta.
 */
public class TwoDimensionalViewData implements ViewData<Record> {

	private final Stream<Record> records;
	private List<String> columnNames;
	private boolean empty;
	private Meta[] columnMeta;

	public TwoDimensionalViewData(Stream<Record> records, Class<?> recordType, YaliConfig dsConfig) {
		this.records = records;
	}

	public TwoDimensionalViewData columnNames(List<String> columnNames) {
		this.columnNames = columnNames;
		return this;
	}

	public TwoDimensionalViewData isEmpty(boolean empty) {
		this.empty = empty;
		return this;
	}

	public TwoDimensionalViewData columnMeta(Meta[] columnMeta) {
		this.columnMeta = columnMeta;
		return this;
	}

	public Stream<Record> records() {
		return records;
	}

	public List<String> columnNames() {
		return columnNames;
	}

	public boolean isEmpty() {
		return empty;
	}

	public Meta[] columnMeta() {
		return columnMeta;
	}
}
