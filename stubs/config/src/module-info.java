// Stand-in for the host's configuration module.
module com.zoho.yali.config {

	exports com.zoho.yali.config.base;
	exports com.zoho.yali.config.base.exception;
	exports com.zoho.yali.config.defs;
	exports com.zoho.yali.config.defs.single_ds;
}
