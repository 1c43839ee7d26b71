// Stand-in for the host's configuration module: a remote data source's URL, request headers and
// columns (name to field-meta, in column order).
package com.zoho.yali.config.defs;

import com.zoho.yali.config.base.YCMap;
import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.config.defs.single_ds.FieldMetaConfig;

import java.util.Map;

public record SingleDsConfig(String url, Map<String, String> headers, YCMap<String, FieldMetaConfig> fieldMeta) implements YaliConfig {
}
