// Stand-in for the host's configuration module: any configuration a view hands a data source.
package com.zoho.yali.config.base;

public interface YaliConfig {
}
