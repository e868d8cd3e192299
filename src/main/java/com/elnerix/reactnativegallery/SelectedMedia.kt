/*
 * Holds fixed key names for describing a selected file rather than file data, so every instance
 * carries the same strings.
 */
package com.elnerix.reactnativegallery

class SelectedMedia {
    val filePath: String = "filePath"
    val fileName: String = "fileName"
    /**
     * The stored key is "extension", not "fileExtension", so toString prints
     * fileExtension='extension'.
     */
    val fileExtension: String = "extension"
    val fileSize: String = "fileSize"
    val mimeType: String = "mimeType"
    val duration: String = "duration"
    val height: String = "height"
    val width: String = "width"

    override fun toString(): String {
        return "SelectedMedia(filePath='$filePath', fileName='$fileName', fileExtension='$fileExtension', " +
            "fileSize='$fileSize', mimeType='$mimeType', duration='$duration', height='$height', width='$width')"
    }
}
