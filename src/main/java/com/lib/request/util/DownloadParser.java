/*
 * Declares a public class with no fields or methods.
 */
package com.lib.request.util;

public class DownloadParser {
}
