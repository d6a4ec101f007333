/*
 * Read-only node of a name, a preview string and a resource of type T; with no setters, each stays
 * null unless set by field access.
 */
package com.lib.request;

/**
 * One resource of a JsonResult: its name, preview picture and the resource itself.
 */
public class NodeBean<T> {
    private String name;
    private String preview;
    private T resources;

    public String getName() {
        return name;
    }

    public String getPreview() {
        return preview;
    }

    public T getResources() {
        return resources;
    }
}
