// Stand-in for the host's view module: a view's data, of records of type T.
package com.zoho.yali.core.view;

public interface ViewData<T> {
}
