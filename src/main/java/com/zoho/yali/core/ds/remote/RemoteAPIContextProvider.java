/*
 * Builds the data-source context for a remote API view by casting the given config to
 * SingleDsConfig and wrapping it in a RemoteAPIContext.
 */
package com.zoho.yali.core.ds.remote;

import com.zoho.yali.config.base.YaliConfig;
import com.zoho.yali.config.defs.SingleDsConfig;
import com.zoho.yali.core.view.DSContext;
import com.zoho.yali.core.view.DSContextProvider;
import com.zoho.yali.core.view.ViewContext;

import java.net.URISyntaxException;

public class RemoteAPIContextProvider implements DSContextProvider {

	@Override
	public DSContext getDSContext(ViewContext viewContext, YaliConfig ycConfig) {
		try {
			// The cast fails unless ycConfig is a SingleDsConfig, and a URISyntaxException from
			// the constructor is rethrown unchecked.
			return new RemoteAPIContext((SingleDsConfig) ycConfig);
		} catch (URISyntaxException e) {
			throw new RuntimeException("Exception occurred while trying to create the instance of RemoteAPIContext.", e);
		}
	}
}
