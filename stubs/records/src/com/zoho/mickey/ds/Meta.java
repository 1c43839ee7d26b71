// Stand-in for the host's record library: a column's name and its java.sql.Types code.
package com.zoho.mickey.ds;

public record Meta(String name, int type) {

	public static Meta of(String name, int type) {
		return new Meta(name, type);
	}
}
