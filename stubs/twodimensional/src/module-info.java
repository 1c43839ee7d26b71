// Stand-in for the host's two-dimensional data module.
module com.zoho.yali.core.ds.twodimensional {

	exports com.zoho.yali.core.view.ds;

	requires transitive com.zoho.yali.core.view;
	requires transitive AdvPersWithRecords;
}
