// Stand-in for the host's configuration module: a map that keeps the configured order.
package com.zoho.yali.config.base;

import java.util.LinkedHashMap;

public class YCMap<K, V> extends LinkedHashMap<K, V> {
}
