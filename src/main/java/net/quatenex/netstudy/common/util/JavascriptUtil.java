/*
 * Declares an empty class with no fields or methods.
 */
package net.quatenex.netstudy.common.util;

public class JavascriptUtil {

}
