/*
 * Declares an empty public class with no fields or methods.
 */
package com.valmefen.jobexpress.util;

public class JsonDataUtil {

}
