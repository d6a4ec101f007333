/*
 * Read-only pair of a node list and a version string; with no setters or constructor, both stay
 * null unless set by field access.
 */
package com.lib.request;

import java.util.ArrayList;

/**
 * A resource list as the resource server answers it: {"nodes": [...], "version": "3"}.
 */
public class JsonResult<T> {
    private ArrayList<NodeBean<T>> nodes;
    private String version;

    public ArrayList<NodeBean<T>> getNodes() {
        return nodes;
    }

    public String getVersion() {
        return version;
    }
}
