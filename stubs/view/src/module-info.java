// Stand-in for the host's view module.
module com.zoho.yali.core.view {

	exports com.zoho.yali.core.view;

	requires transitive com.zoho.yali.config;
}
