/*
 * Declares an empty utility class with no fields or methods.
 */
package com.brinorix.jspxcx.util;

public class ToolsTime {
}
