// Stand-in for the host's record library.
module AdvPersWithRecords {

	exports com.zoho.mickey.ds;
}
