// Stand-in for the host's view module: what a data source made of its configuration.
package com.zoho.yali.core.view;

import com.zoho.yali.config.base.YaliConfig;

public interface DSContext {

	YaliConfig dsConfig();
}
