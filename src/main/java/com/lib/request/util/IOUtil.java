package com.lib.request.util;

public class IOUtil {

    /**
     * Private constructor prevents instantiation; the class declares no other members.
     */
    private IOUtil(){

    }
}
