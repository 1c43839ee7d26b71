// Stand-in for the host's view module: turns a view's data-source configuration into a context.
package com.zoho.yali.core.view;

import com.zoho.yali.config.base.YaliConfig;

public interface DSContextProvider {

	DSContext getDSContext(ViewContext viewContext, YaliConfig ycConfig);
}
