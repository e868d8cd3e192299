/*
 * Holds the media picker and camera settings in one mutable object: fixed request codes for each
 * capture or pick action, plus options whose defaults apply until a caller overwrites them.
 */
package com.elnerix.reactnativegallery

class MediaConfig {
    /**
     * Request codes run from 101 to 105, one distinct value per action; they are per-instance vals
     * rather than constants.
     */
    val CAPTURE_PHOTO_REQUEST_CODE = 101
    val PICK_PHOTO_REQUEST_CODE = 102
    val RECORD_VIDEO_REQUEST_CODE = 103
    val PICK_VIDEO_REQUEST_CODE = 104
    val PICK_FILE_REQUEST_CODE = 105
    var saveToDeviceGallery = false
    var folderName = "DealerCenter"
    var enableMulti = false
    var enableFlash = false
    var copyToCacheDirectory = true
    var sizeLimit = 0
    var supportedFileTypes: Array<String> = arrayOf()
    var maxFiles = 0
    var requestType = 0
    var enableEditing = false
    var compress = false
    var switchCameraPositionEnable = false
    var defaultCameraMode = ""
    var cameraModes: Array<String> = arrayOf()
    var compressQuality = 0.8
    var maxWidth = 2048
    var maxHeight = 2048

    // Camera settings
    var videoQuality = "1280x720"
    var photoCaptureVideoQuality = "hd1920x1080"
    var cameraType = "pro-camera"
    var cameraPosition = "back"
}
