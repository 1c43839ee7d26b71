// Stand-in for the host's UI-control chain module: required by the data source, nothing of it used.
module com.zoho.yali.core.view.uicontrol.chain {
}
