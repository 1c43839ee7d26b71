// Stand-in for the host's configuration module: a column's JSON path and its java.sql.JDBCType name.
package com.zoho.yali.config.defs.single_ds;

public record FieldMetaConfig(String jsonPath, String type) {
}
