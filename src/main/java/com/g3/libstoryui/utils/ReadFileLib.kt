/*
 * Collects image files from a directory and keeps a callback for delivering ImageLib lists. The
 * private helper filters directory entries by their file-name suffix.
 */
package com.g3.libstoryui.utils

import com.g3.libstoryui.data.ImageLib

import java.io.File

class ReadFileLib(private val onSuccess: (list: ArrayList<ImageLib>) -> Unit) {
    private val listImage: ArrayList<ImageLib> = ArrayList()
    private fun getListImageFromSDCard(path: String): Array<File>? {
        val extensions = arrayOf("jpg", "png", "gif", "jpeg")
        val fileExt = File(path)
        // Returns null for a path that does not exist. listFiles also gives null when the path is
        // not a directory.
        return if (fileExt.exists()) {
            val files = fileExt.listFiles { file, name ->
                for (ext in extensions) if (name.endsWith(ext)) return@listFiles true
                false
            }
            // Reverses a copy only; the returned array keeps its original order
            files?.toMutableList()?.reverse()
            files
        } else null
    }

    fun readFile(path: String) {

    }

}
