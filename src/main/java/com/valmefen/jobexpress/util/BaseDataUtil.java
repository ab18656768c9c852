/*
 * Three check-and-update instance methods, each with an empty body, so calls do nothing.
 */
package com.valmefen.jobexpress.util;

public final class BaseDataUtil {

	public void checkAndUpdateLibrary() {

	}

	public void checkAndUpdateConfigMenu() {

	}

	public void checkAndUpdateConfigSearch() {

	}
}
