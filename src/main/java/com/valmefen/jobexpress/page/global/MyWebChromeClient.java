/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.valmefen.jobexpress.page.global;

public class MyWebChromeClient  {

}
