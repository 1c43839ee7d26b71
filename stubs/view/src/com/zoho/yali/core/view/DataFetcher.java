// Stand-in for the host's view module: gives a view its data.
package com.zoho.yali.core.view;

public interface DataFetcher {

	ViewData<?> getViewData(ViewContext viewContext, DSContext dsContext, ViewData<?>[] upstreamData);

	long getTotalRecordsCountOfView(ViewContext viewContext, DSContext dsContext);
}
