/*
 * Declares an empty class with no fields, methods or declared supertype.
 */
package com.valmefen.jobexpress.entity;

public class SubTeachinEntity {
}
