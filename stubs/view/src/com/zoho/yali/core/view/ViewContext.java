// Stand-in for the host's view module: the view being served.
package com.zoho.yali.core.view;

public record ViewContext(String viewName) {
}
