/*
 * Declares a class that only this class can instantiate, with no other members.
 */
package com.lib.request.util;

public class UrlUtil {

    private UrlUtil() {

    }
}
