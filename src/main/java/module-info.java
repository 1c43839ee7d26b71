/**
 * Exports the remote data-source package and needs JDBC types, Apache HttpClient, JsonPath,
 * Jackson, and the yali config and view modules, with Lombok at compile time only.
 */
module com.zoho.yali.core.ds.remote {

	exports com.zoho.yali.core.ds.remote;
	
	requires java.sql;

	requires static lombok;

	requires org.apache.httpcomponents.httpcore;
	requires org.apache.httpcomponents.httpclient;
	requires json.path;
	requires com.fasterxml.jackson.databind;
	requires AdvPersWithRecords;
	requires com.zoho.yali.core.ds.twodimensional;
	requires com.zoho.yali.core.view;
	requires com.zoho.yali.core.view.uicontrol.chain;
	requires com.zoho.yali.config;
}
