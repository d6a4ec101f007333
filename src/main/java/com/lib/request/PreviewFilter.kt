/*
 * Accepts only names beginning with p followed by v; null names are rejected.
 */
package com.lib.request

import java.io.File
import java.io.FilenameFilter

class PreviewFilter(val p : String) : FilenameFilter {
    override fun accept(dir: File?, name: String?): Boolean {
        return name?.startsWith(p + "v") == true
    }

}
