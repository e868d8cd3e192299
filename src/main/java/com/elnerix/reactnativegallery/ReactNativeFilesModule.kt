/*
 * Lets a React Native caller pick or capture photos, videos and other files, and returns the
 * chosen media as an array of maps through one stored callback. openMedia keeps the callback,
 * turns the JavaScript options into a MediaConfig and, by request code, starts the gallery picker,
 * the camera or video capture activity, or the system document picker. The compression and gallery
 * settings it writes into fields are read later, when the result arrives. The listener registered
 * in init routes each result by request code: photos are rewritten as JPEG copies on a background
 * task, videos are described from their metadata, and documents are copied into app storage by
 * ProcessDataTask. Errors go to the same callback as a code and a message.
 */
package com.elnerix.reactnativegallery

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.hardware.Camera
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.widget.Toast
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.GuardedResultAsyncTask
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.sangcomz.fishbun.FishBun
import com.sangcomz.fishbun.MimeType
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlin.collections.listOf
import kotlin.math.min

/**
 * Tracks one request at a time. A new openMedia call replaces mCallback, so a result that arrives
 * late is sent to whichever callback is stored when it is processed.
 */
class ReactNativeFilesModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  /**
   * React Native exposes the module to JavaScript under the name returned here.
   */
  override fun getName(): String {
    return NAME
  }

  /**
   * Set to the React application context in init. Used to build intents and to reach the content
   * resolver and the storage helpers.
   */
  private var mContext: Context? = null
  /**
   * The compression settings are copied from the last photo request by openGallery or openCamera
   * and read when that result is processed. Video requests leave them as they were. A width or
   * height limit of 0 or less turns off that side in doCompression.
   */
  private var isCompressing = false
  private var maxCompressWidth = 2048
  private var maxCompressHeight = 2048
  /**
   * When true, createLocalCopyFromCamera also writes each captured original into the device's
   * Pictures collection.
   */
  private var isSavePhotoToGallery = false
  private var folderName = "MediaLibrary"
  /**
   * Passed unchanged to ImageCompression.writeImage on both the compressed and the uncompressed
   * photo paths.
   */
  private var compressQuality = 0.1
  /**
   * Forwarded to the camera activity. A value of 1 also makes the gallery picker close as soon as
   * one item is chosen.
   */
  private var maxFiles = 0

  /**
   * Checked in loadVideo together with isFromCamera before saveVideoFile runs.
   */
  private var isSaveVideoToGallery = false
  private  val READ_REQUEST_CODE = 104

  /**
   * sendError passes these codes as the callback's first argument and the message as its second.
   */
  private val E_ACTIVITY_DOES_NOT_EXIST = "ACTIVITY_DOES_NOT_EXIST"
  private val E_FAILED_TO_SHOW_PICKER = "FAILED_TO_SHOW_PICKER"
  private val E_UNABLE_TO_OPEN_FILE_TYPE = "UNABLE_TO_OPEN_FILE_TYPE"
  private val E_UNKNOWN_ACTIVITY_RESULT = "UNKNOWN_ACTIVITY_RESULT"
  private val E_INVALID_DATA_RETURNED = "INVALID_DATA_RETURNED"
  private val E_UNEXPECTED_EXCEPTION = "UNEXPECTED_EXCEPTION"


  /**
   * The callback of the pending request. sendError and loadVideo clear it after use; the photo
   * paths invoke it and leave it set.
   */
  private var mCallback: Callback? = null

  /**
   * Resolves the promise with the product of the two numbers and touches no module state.
   */
  @ReactMethod
  fun multiply(a: Double, b: Double, promise: Promise) {
    promise.resolve(a * b)
  }

  /**
   * Stores the shared settings first, so they are in place when onActivityResult runs. For the
   * photo code it also stores the compression settings and opens the FishBun grid; otherwise it
   * opens the system video picker.
   */
  private fun openGallery(configuration: MediaConfig){
    Log.i(NAME, "configuration: $configuration")
    maxFiles = configuration.maxFiles
    isSavePhotoToGallery = configuration.saveToDeviceGallery
    folderName = configuration.folderName!!
    val isMultiple = configuration.enableMulti
    val maxPhotoCount = configuration.maxFiles
    // With a limit of one item, the picker closes automatically on the first pick.
    val selectSingleMedia = maxFiles == 1

    // openMedia sends only PICK_PHOTO and PICK_VIDEO here, so the else branch handles video
    // picking.
    if (configuration.requestType == MediaConfig().PICK_PHOTO_REQUEST_CODE){
      maxCompressHeight = configuration.maxHeight
      maxCompressWidth = configuration.maxWidth
      compressQuality = configuration.compressQuality
      isCompressing = configuration.compress

      // FishBun reports the selection to onActivityResult under the same request code, as a Uri
      // list that is read from the "intent_path" extra. GIFs are left out of the grid.
      FishBun.with(currentActivity!!)
        .setImageAdapter(GlideAdapter())
        .setMaxCount(maxPhotoCount)
        .setMinCount(0)
        .setPickerSpanCount(4)
        .setActionBarColor(
          Color.parseColor("#0073BC"),
          Color.parseColor("#0aa0ff"), false
        )
        .setActionBarTitleColor(Color.parseColor("#ffffff"))
        .setAlbumSpanCount(1, 2)
        .setAlbumThumbnailSize(300)
        .setButtonInAlbumActivity(false)
        .hasCameraInPickerPage(true)
        .setReachLimitAutomaticClose(selectSingleMedia)
   
        .setAllViewTitle("All Photos")
        .setMenuAllDoneText("All Done")
        .setActionBarTitle("Select Photos")
        .textOnImagesSelectionLimitReached("Max limit is reached!")
        .textOnNothingSelected("Please select one or more!")
        .exceptMimeType(listOf(MimeType.GIF))
        .startAlbumWithOnActivityResult(configuration.requestType)
    }else{
        // ACTION_PICK with a video type, wrapped in a chooser. The chosen item comes back as
        // intent.data, and getVideoPathFromUri resolves it to a file path.
        val intent = Intent()
        intent.type = "video/*"
        intent.action = Intent.ACTION_PICK
        currentActivity!!.startActivityForResult(Intent.createChooser(intent, "Select Videos"), configuration.requestType)

    }
  }

  /**
   * Builds an array of the same length and fills each slot with getString at the same index.
   */
  private fun readableArrayToStringArray(readableArray: ReadableArray): Array<String?> {
    val length = readableArray.size()
    val result = arrayOfNulls<String>(length)

    for (i in 0 until length) {
      result[i] = readableArray.getString(i)
    }

    return result
  }

  /**
   * Opens the system document picker. The result returns through onActivityResult to
   * onShowActivityResult, which also receives failed or cancelled picks.
   */
  private fun pickFile(configuration: MediaConfig){
    try {
      val intent =  Intent(Intent.ACTION_GET_CONTENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("*/*");
      if(configuration.supportedFileTypes.isNotEmpty()){
        if(configuration.supportedFileTypes.size > 1){
          intent.putExtra(Intent.EXTRA_MIME_TYPES, configuration.supportedFileTypes);
          intent.setType(java.lang.String.join("|", *configuration.supportedFileTypes))
        }else if(configuration.supportedFileTypes.size == 1){
          intent.setType(configuration.supportedFileTypes[0])
        }
      }
      // When multiple selection is allowed, the result can arrive as ClipData;
      // onShowActivityResult prefers that over data.data.
      intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, configuration.enableMulti);
      currentActivity!!.startActivityForResult(
        intent,
        configuration.requestType,
        Bundle.EMPTY);

    }catch (e: ActivityNotFoundException) {
      // No activity able to handle the intent is reported as UNABLE_TO_OPEN_FILE_TYPE; any other
      // exception is reported as FAILED_TO_SHOW_PICKER.
      sendError(E_UNABLE_TO_OPEN_FILE_TYPE, e.localizedMessage);
    }catch (e: Exception) {
      e.printStackTrace();
      sendError(E_FAILED_TO_SHOW_PICKER, e.localizedMessage);
    }
   
  }

  /**
   * The photo code stores every photo setting, then starts CameraActivity only if a back-facing
   * camera exists. Every other code reaching here, which from openMedia means RECORD_VIDEO, starts
   * DCVideoCaptureActivity.
   */
  private fun openCamera(configuration: MediaConfig){
    if (configuration.requestType == MediaConfig().CAPTURE_PHOTO_REQUEST_CODE){
      maxFiles = configuration.maxFiles
      maxCompressHeight = configuration.maxHeight
      maxCompressWidth = configuration.maxWidth
      compressQuality = configuration.compressQuality
      isCompressing = configuration.compress
      isSavePhotoToGallery = configuration.saveToDeviceGallery
      folderName = configuration.folderName!!
      val isMultiple = configuration.enableMulti


      // check whether the device has a back-facing camera
      val numberOfCameras = Camera.getNumberOfCameras()
      var isBackCamera = false
      // Walks every camera id through the legacy Camera API; a single back-facing camera is enough
      // to set the flag.
      for (i in 0 until numberOfCameras) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(i, info)
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
          isBackCamera = true
        }
      }

      if (isBackCamera) {
        // The result of this activity is read in onActivityResult from the "selectedImage" string
        // list extra.
        val cameraIntent = Intent(mContext, CameraActivity::class.java)
        cameraIntent.putExtra("ID", 200)
        cameraIntent.putExtra("folderName", folderName)
        cameraIntent.putExtra("isMultiple", isMultiple)
        cameraIntent.putExtra("maxFiles", maxFiles)
        currentActivity!!.startActivityForResult(cameraIntent, configuration.requestType)
      } else {
        // Only a toast is shown on this branch. The stored callback is not invoked, so JavaScript
        // gets no answer for the request.
        Toast.makeText(mContext, "Sorry this feature is not available in your device. ", Toast.LENGTH_SHORT).show()
      }
    }else{
      // The recorded file's path is read from the "data" string extra of the result and passed to
      // loadVideo with isFromCamera set to true.
      val intent = Intent(mContext, DCVideoCaptureActivity::class.java)
      intent.putExtra("saveToDeviceGallery", configuration.saveToDeviceGallery)
      currentActivity!!.startActivityForResult(intent, configuration.requestType)
    }

  }

  /**
   * The callback is stored before anything else, so sendError can reach it even when no activity
   * exists. A request code that matches none of the branches below starts nothing and leaves the
   * callback pending.
   */
  @ReactMethod
  fun openMedia(readableMap: ReadableMap, callback: Callback) {
    mCallback = callback
    Log.e("ReactNativeFiles", "ASDJALSKDJKLAJSDLK")
    if(currentActivity == null) {
      sendError(E_ACTIVITY_DOES_NOT_EXIST,"Current activity does not exist")
    }else{
      var config = convertReadableMapToMediaConfig(readableMap)
      // Each comparison builds a fresh MediaConfig only to read one of its request-code fields.
      if (config.requestType == MediaConfig().CAPTURE_PHOTO_REQUEST_CODE){
        openCamera(config)
      }else if(config.requestType == MediaConfig().PICK_PHOTO_REQUEST_CODE){
        openGallery(config)
      }else if(config.requestType == MediaConfig().RECORD_VIDEO_REQUEST_CODE){
        openCamera(config)
      }else if(config.requestType == MediaConfig().PICK_VIDEO_REQUEST_CODE){
        openGallery(config)
      }else if(config.requestType == MediaConfig().PICK_FILE_REQUEST_CODE){
          pickFile(config)
      }
    }
  }

  companion object {
    const val NAME = "ReactNativeFiles"
  }

   /**
    * Runs createLocalCopy on a worker thread while a progress dialog covers the activity. The
    * dialog is created at construction, so the task must be built while currentActivity is
    * non-null. onPreExecute shows the dialog and onPostExecute dismisses it, both on the main
    * thread.
    */
   inner class GalleryImagesAsync(
      imagePaths: ArrayList<Uri>,
      function: () -> Unit
  ) :
      AsyncTask<Void, Void, Void>() {
    private val progressDialog = ProgressDialog(currentActivity!!)
    private val imagePath = imagePaths

    override fun doInBackground(vararg params: Void): Void? {
      createLocalCopy(imagePath)
      return null
    }

    override fun onPreExecute() {
      super.onPreExecute()
      progressDialog.setMessage("Processing files...")
      progressDialog.show()
    }

    override fun onPostExecute(aVoid: Void?) {
      super.onPostExecute(aVoid)
      progressDialog.dismiss()
    }
  }

   /**
    * Same flow as GalleryImagesAsync, but it takes plain file paths from the camera screen and
    * hands them to createLocalCopyFromCamera.
    */
   inner class CameraImagesAsync(
      imagePaths: ArrayList<String>,
      function: () -> Unit
  ) :
      AsyncTask<Void, Void, Void>() {
    private val progressDialog = ProgressDialog(currentActivity!!)
    private val imagePath = imagePaths

    override fun doInBackground(vararg params: Void): Void? {
      createLocalCopyFromCamera(imagePath)
      return null
    }

    override fun onPreExecute() {
      super.onPreExecute()
      progressDialog.setMessage("Processing files...")
      progressDialog.show()
    }

    override fun onPostExecute(aVoid: Void?) {
      super.onPostExecute(aVoid)
      progressDialog.dismiss()
    }
  }
  /**
   * Registered in init. Checks the stored callback once and then dispatches on the request code.
   * Apart from the file picker, each processing path reads mCallback again when it finishes.
   */
  private val mActivityEventListener: ActivityEventListener =
   object : BaseActivityEventListener() {
      override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
      ) {
        val callback = mCallback

        // Cancelled pickers, except the file picker, and results that arrive after the callback was
        // consumed are only logged, and nothing is sent back to JavaScript.
        if (resultCode != Activity.RESULT_OK && requestCode != MediaConfig().PICK_FILE_REQUEST_CODE || callback == null) {
          Log.e(NAME, "callback was null in onActivityResult")
         
        }else{
          if ((requestCode == MediaConfig().PICK_PHOTO_REQUEST_CODE)) {
            try {
              if (intent != null) {
                // A missing extra or a null intent ends the request without invoking the callback.
                // An exception here is only printed.
                val imagePaths = intent.getParcelableArrayListExtra<Uri>("intent_path")
                if (imagePaths != null) {
                  GalleryImagesAsync(imagePaths) {

                  }.execute()
                }
              }
            } catch (e: java.lang.Exception) {
              e.printStackTrace()
            }
          }else if(requestCode ==  MediaConfig().PICK_VIDEO_REQUEST_CODE){

            // A Uri without a readable DATA column yields null and an INVALID_DATA_RETURNED error.
            val videoUri = intent!!.data
            val videoPath: String? = getVideoPathFromUri(videoUri)
            if (videoPath != null) {
              loadVideo(videoPath,false)
            } else {
              sendError(E_INVALID_DATA_RETURNED, "Invalid data returned by intent")
            }
         
          }else if(requestCode ==  MediaConfig().CAPTURE_PHOTO_REQUEST_CODE){
            // The camera screen returns plain file path strings, unlike the Uri list the gallery
            // picker returns.
            intent?.let {
              Log.i(NAME, "imagePaths: $intent")
              val extras = intent!!.extras
              if (extras != null) {
                val imagePaths = extras.getStringArrayList("selectedImage")
                if (imagePaths != null) {
                  CameraImagesAsync(imagePaths) {

                  }.execute()
                }
              }
            }
         
          }else if(requestCode ==  MediaConfig().RECORD_VIDEO_REQUEST_CODE){
            if (intent != null) {
              val extras = intent.extras
              if (extras != null) {
                // The recorded video's path; when it is absent, nothing is sent back.
                val videoPath = extras.getString("data")
                if (videoPath != null) {
                  loadVideo(videoPath,true)
                }
              }
            }
           
          }else if(requestCode ==  MediaConfig().PICK_FILE_REQUEST_CODE){
              // A cancelled or failed pick takes onShowActivityResult's error branch.
              onShowActivityResult(resultCode, intent, callback)
          }
        }

      }
   }

  /**
   * Property initializers and init blocks run in textual order, so mActivityEventListener above is
   * already built when this registers it. Moving this block above that property would register
   * null.
   */
  init {
    mContext = reactContext
   
      reactContext.addActivityEventListener(mActivityEventListener)
  
   
  }

  /**
   * Describes one video file using MediaMetadataRetriever and the file's size on disk, sends it as
   * a one-element array and consumes the callback. For recorded videos it can then copy the file
   * into the gallery.
   */
  private fun loadVideo(videoPath: String, isFromCamera: Boolean) {
    try {
    
      val retriever = MediaMetadataRetriever()
      retriever.setDataSource(videoPath)
      // The local names are crossed against their metadata keys, and the put calls below cross
      // them again. For a 1920x1080 video, height holds 1920 and width holds 1080, so the map's
      // width key ends up 1920 and its height key 1080.
      val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
      val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()
      val mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
      // The title metadata is used only as the display name in saveVideoFile. The map below takes
      // the name from the file itself.
      val fileName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
      val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
      // MediaMetadataRetriever gives the duration as a string of milliseconds, so a 90-second clip
      // gives 90000.
      val duration = durationStr?.toInt()

      retriever.release() // don't forget to release the retriever when done

      val file = File(videoPath)
      // Size in bytes, as a Double for the bridge map. File.length gives 0 for a path that does
      // not exist.
      val fileSize = file.length().toString().toDouble()

      val media: WritableArray = Arguments.createArray()
      val selectedFile: WritableMap = Arguments.createMap()
      selectedFile.putString(SelectedMedia().filePath, videoPath)
      selectedFile.putInt(SelectedMedia().height, width!!)
      selectedFile.putInt(SelectedMedia().width, height!!)
      selectedFile.putString(SelectedMedia().mimeType, mimeType)
      selectedFile.putString(SelectedMedia().fileName, file.name)
      // If the width, height or duration metadata is absent, one of these `!!` throws, and the
      // catch below sends the error to the callback.
      selectedFile.putInt(SelectedMedia().duration, duration!!)
      selectedFile.putString(SelectedMedia().fileExtension,  file.extension)
      selectedFile.putDouble(SelectedMedia().fileSize,  fileSize)
      media.pushMap(selectedFile)

      mCallback?.invoke(media)
      // Consumed, so that a failure while saving to the gallery below is not sent a second time.
      mCallback = null

      if (isSaveVideoToGallery && isFromCamera) {
        Log.i(NAME, "enter to saveVideoFile method11")

        saveVideoFile(videoPath, fileName,mimeType)
      }
    } catch (e: Exception) {
      sendError(E_UNEXPECTED_EXCEPTION, e.localizedMessage, e)
    }
  }


  /**
   * Only RESULT_OK goes further. Any other code, a cancel included, is reported as
   * UNKNOWN_ACTIVITY_RESULT with the code in the message.
   */
  fun onShowActivityResult(resultCode: Int, data: Intent?, callback: Callback) {
    when (resultCode) {
      Activity.RESULT_OK -> {
        var uri: Uri? = null
        val clipData: ClipData?

        if (data != null) {
          uri = data.data
          clipData = data.clipData
        } else {
          clipData = null
        }
        // ClipData with at least one item takes precedence, so a multi-select result reports all
        // its items. data.data is used only when no clip items exist, and a result with neither is
        // an error.
        try {
          val uris = mutableListOf<Uri>()
          // Check data for multiple files selected
          if (clipData != null && clipData.itemCount > 0) {
            for (i in 0 until clipData.itemCount) {
              val currentUri = clipData.getItemAt(i).uri
              uris.add(currentUri)
            }
          } else if (uri != null) {
            uris.add(uri)
          } else {
            sendError(E_INVALID_DATA_RETURNED, "Invalid data returned by intent")
            return
          }
          // Reading and copying happen off the main thread. The task invokes the callback it was
          // given with the finished array and leaves mCallback set.
          ProcessDataTask(reactApplicationContext, uris, "", callback).execute()
        } catch (e: Exception) {
          sendError(E_UNEXPECTED_EXCEPTION, e.localizedMessage, e)
        }
      }
      else -> sendError(E_UNKNOWN_ACTIVITY_RESULT, "Unknown activity result: $resultCode")
    }

  }

  /**
   * Resolves a content Uri to a filesystem path through RealPathUtils, for the helpers that need a
   * path.
   */
  fun getImagePathFromUri(uri: Uri) = RealPathUtils.getPath(mContext, uri)
  /**
   * Queries the DATA column for the Uri and returns the first row's value. It returns null when
   * the column is missing or the cursor is empty or null. The cursor is closed by use on every
   * return.
   */
  fun getVideoPathFromUri(uri: Uri?): String? {
    val projection = arrayOf(MediaStore.Images.Media.DATA)

    val cursor: Cursor? = currentActivity!!.contentResolver.query(uri!!, projection, null, null, null)
    cursor?.use {
      val column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
      if (column_index >= 0 && cursor.moveToFirst()) {
        return cursor.getString(column_index)
      }
    }
    return null
  }
  /**
   * Runs on the GalleryImagesAsync worker thread. For each picked Uri it writes an
   * orientation-corrected JPEG to a new file from ImageCompression and adds that file's
   * description to the result array. The first exception aborts the whole batch with a single
   * error.
   */
  fun createLocalCopy(imagePaths: List<Uri>) {
    try {
      var array = Arguments.createArray()
      for (imageUri in imagePaths) {
        var bitmap: Bitmap? = null
        var compressedImage: File

        // The compressed path decodes the image already bounded to maxCompressWidth by
        // maxCompressHeight. The other path loads the full bitmap through the Uri. Both paths then
        // rotate the bitmap and write it with the same quality setting.
        if (isCompressing) {
          val compressedBitmap = RealPathUtils.getCompressedBitmap(
            getImagePathFromUri(imageUri),
            maxCompressWidth,
            maxCompressHeight
          )
          bitmap = RealPathUtils.modifyOrientation(
            compressedBitmap,
            getImagePathFromUri(imageUri)
          )
          // A fresh output file for each image, so the copies in one batch do not overwrite each
          // other.
          compressedImage = ImageCompression.getImagePath(mContext)
          ImageCompression.writeImage(
            bitmap,
            compressedImage.absolutePath,
            compressQuality
          )
        } else {
          val compressedBitmap = RealPathUtils.getBitmap(
            mContext, imageUri
          )
          bitmap = RealPathUtils.modifyOrientation(
            compressedBitmap,
            getImagePathFromUri(imageUri)
          )
          compressedImage = ImageCompression.getImagePath(mContext)
          ImageCompression.writeImage(
            bitmap,
            compressedImage.absolutePath,
            compressQuality
          )
        }
        // Size of the written copy, not of the source, in bytes.
        val fileSize = compressedImage.length().toString().toDouble()
        val file: WritableMap = Arguments.createMap()
        file.putString(SelectedMedia().filePath, "file://" + compressedImage.absolutePath)
        // The dimensions come from the bitmap after orientation correction, which is the bitmap
        // that was written.
        file.putInt(SelectedMedia().height, bitmap!!.height)
        file.putInt(SelectedMedia().width, bitmap.width)
        file.putString(SelectedMedia().fileExtension, compressedImage.extension)
        file.putString(SelectedMedia().mimeType, "image/jpeg")
        file.putDouble(SelectedMedia().fileSize, fileSize)
        file.putString(SelectedMedia().fileName, compressedImage.name)
        array.pushMap(file)
      }
      // Invoked from the worker thread with every item once the loop ends, and mCallback stays
      // set.
      mCallback?.invoke(array)
    }catch (e:Exception){

      System.out.println("selected111 e: ${e.message}")
      sendError(E_UNEXPECTED_EXCEPTION, e.localizedMessage, e)
    }
  }
  /**
   * The camera counterpart of createLocalCopy: it takes plain file paths, applies the same
   * compression switch and the same output format, and can also save each original to the gallery.
   */
  fun createLocalCopyFromCamera(imagePaths: ArrayList<String>) {
    try {

      var array = Arguments.createArray()
      for (img in imagePaths) {
        var bitmap: Bitmap? = null
        var compressedImage: File

        if (isCompressing) {
          // doCompression both rotates the image by its EXIF orientation and scales it down. The
          // uncompressed branch below decodes the file as is, with no rotation.
          var compressedBitmap = doCompression(img)
          compressedImage = ImageCompression.getImagePath(mContext)
          ImageCompression.writeImage(
            compressedBitmap,
            compressedImage.absolutePath,
            compressQuality
          )
          bitmap = compressedBitmap
        } else {
          val compressedBitmap = BitmapFactory.decodeFile(img)
          compressedImage = ImageCompression.getImagePath(mContext)
          ImageCompression.writeImage(
            compressedBitmap,
            compressedImage.absolutePath,
            compressQuality
          )
          bitmap = compressedBitmap
        }
        // When saving to the gallery, the bitmap is re-decoded from the original file. The width
        // and height reported below are then the original's, not those of the written copy.
        if (isSavePhotoToGallery) {
            bitmap = BitmapFactory.decodeFile(img)
            saveMediaToStorage(bitmap!!)
        }

        val file: WritableMap = Arguments.createMap()
        val fileSize = compressedImage.length().toString().toDouble()
        file.putString(SelectedMedia().filePath,  "file://" + compressedImage.absolutePath)
        file.putInt(SelectedMedia().height, bitmap!!.height)
        file.putInt(SelectedMedia().width, bitmap.width)
        file.putString(SelectedMedia().fileName, compressedImage.name)
        file.putString(SelectedMedia().fileExtension, compressedImage.extension)
        file.putDouble(SelectedMedia().fileSize, fileSize)
        file.putString(SelectedMedia().mimeType, "image/jpeg")
        array.pushMap(file)

      }
      mCallback?.invoke(array)
    }catch (e:Exception){

      System.out.println("selected111 e: ${e.message}")
      sendError(E_UNEXPECTED_EXCEPTION, e.localizedMessage, e)
    }
  }

  /**
   * Copies a video file into the shared Movies/MediaLibrary collection through MediaStore. On
   * Android Q and later the entry is inserted as pending, filled, then published.
   */
  @Throws(FileNotFoundException::class)
  private fun saveVideoFile(filePath: String?, fileName: String?,mimeType: String?) {
    if (filePath != null) {
      val context: Context? = mContext

      // create an entry in the MediaStore
      // NOTE: this only creates a database entry it is not actually creating any file yet!
      val resolver: ContentResolver? = context?.contentResolver
      val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        put(MediaStore.MediaColumns.TITLE, fileName)
        put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        // From Q onward, IS_PENDING 1 keeps the entry hidden from other apps until it is cleared
        // after the copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/MediaLibrary")
          put(
            MediaStore.MediaColumns.DATE_ADDED,
            System.currentTimeMillis() / 1000
          )
          put(MediaStore.Video.Media.IS_PENDING, 1)
        } else {
          put(
            MediaStore.MediaColumns.DATE_ADDED,
            System.currentTimeMillis() / 1000
          )
        }
      }

      // Below Q the !! throws when insert returns null. From Q onward a null uri skips the copy.
      val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val collection =
          MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        resolver?.insert(collection, values)
      } else {
        resolver?.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
      }

      if (uri != null) {
        // NOTE: this actually already creates the file!
        resolver?.openFileDescriptor(uri, "w")?.use {
          try {
            // use the FileOutputStream from the descriptor
            FileOutputStream(it.fileDescriptor).use { fos ->
              // open a stream on the source video file
              FileInputStream(File(filePath)).use { fis ->
                // copy the source file to fos
                val buf = ByteArray(8192)
                var len: Int
                // read returns -1 at end of stream, so the loop stops at the first non-positive
                // count.
                while (fis.read(buf).also { len = it } > 0) {
                  fos.write(buf, 0, len)
                }
              }
            }
          } catch (e: Exception) {
            return
          }
        }
        // The same ContentValues is reused. On Q and later it carries only IS_PENDING 0, which
        // publishes the entry; below Q the update carries no values.
        values.clear()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          values.put(MediaStore.Video.Media.IS_PENDING, 0)
        }
        if (context != null) {
          try {
            context.contentResolver.update(uri, values, null, null)
          } catch (e: java.lang.Exception) {
          }
        }

      }

    }
  }


  /**
   * Writes a bitmap as a full-quality JPEG into the public Pictures area, named after the current
   * time in milliseconds.
   */
  @Throws(FileNotFoundException::class)
  private fun saveMediaToStorage(bitmap: Bitmap) {
    var filename = "${System.currentTimeMillis()}.jpg"
    var fos: OutputStream? = null
    // From Q onward it inserts a MediaStore row and writes through the resolver. Older versions
    // write the file directly into the public Pictures directory.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      mContext?.contentResolver?.also { resolver ->
        val contentValues = ContentValues().apply {
          put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
          put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
          put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val imageUri: Uri? =
          resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        // When the insert returns null, fos stays null and nothing is written.
        fos = imageUri?.let { resolver.openOutputStream(it) }
      }
    } else {
      val imagesDir =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
      val image = File(imagesDir, filename)
      fos = FileOutputStream(image)
    }
    fos?.use {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
    }
  }

  /**
   * Decodes a file as a bitmap rotated by its EXIF orientation and no larger than the max width
   * and height limits. The sample size cuts memory during decoding, and the matrix applies the
   * exact final scale.
   */
  private fun doCompression(fileName: String): Bitmap {
    val degree = getRotateDegreeFromExif(fileName)
    val matrix = Matrix()
    // -1 (EXIF unreadable) leaves the bitmap unrotated.
    matrix.postRotate(maxOf(degree, 0).toFloat())


    // With inJustDecodeBounds set, decodeFile reads only the dimensions into options and allocates
    // no pixels.
    val options = BitmapFactory.Options().apply {
      inJustDecodeBounds = true
    }
    BitmapFactory.decodeFile(fileName, options)

    var outWidth = options.outWidth
    var outHeight = options.outHeight
    var inSampleSize = 1

    if (maxCompressWidth > 0 || maxCompressHeight > 0) {
      // The sample size is the smaller of the two integer ratios. For example, 8000x6000 against
      // 2048x2048 gives 3 and 2, so 2, decoding at 4000x3000, which is then scaled below to
      // 2048x1536. A 1000x800 image gives 0, which BitmapFactory treats like 1. A limit of 0 or
      // less leaves that side free.
      val widthRatio = if (maxCompressWidth > 0) outWidth / maxCompressWidth else Int.MAX_VALUE
      val heightRatio = if (maxCompressHeight > 0) outHeight / maxCompressHeight else Int.MAX_VALUE
      inSampleSize = min(widthRatio, heightRatio)
    }

    options.inJustDecodeBounds = false
    options.inSampleSize = inSampleSize

    val originBitmap = BitmapFactory.decodeFile(fileName, options)
    val widthScale = if (maxCompressWidth > 0) maxCompressWidth.toFloat() / originBitmap.width else 1f
    val heightScale = if (maxCompressHeight > 0) maxCompressHeight.toFloat() / originBitmap.height else 1f
    // The min with 1 means an image already inside the limits is never enlarged.
    val scale = min(1f, min(widthScale, heightScale))
    matrix.postScale(scale, scale)
    // The matrix rotates first, then applies a uniform scale. With 90 degrees, the 2048x1536
    // result of the example above comes out as 1536x2048.
    val finalBitmap = Bitmap.createBitmap(
      originBitmap, 0, 0,
      originBitmap.width, originBitmap.height, matrix, true
    )


    return finalBitmap
  }

  /**
   * Maps the EXIF orientation tag to 0, 90, 180 or 270, and returns -1 when the file cannot be
   * read. When a rotation is found, the tag in the source file is reset and saved, so a second
   * call on the same file returns 0.
   */
  private fun getRotateDegreeFromExif(filePath: String): Int {
    var rotationAngle = -1
    try {
      val ei = ExifInterface(filePath)
      var degree = 0
      when (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
        ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
        ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
      }
      if (degree != 0) {
        rotationAngle = degree
        ei.setAttribute(ExifInterface.TAG_ORIENTATION, "0")
        ei.saveAttributes()
      } else {
        rotationAngle = 0
      }
    } catch (ex: IOException) {
      ex.printStackTrace()
      rotationAngle = -1
    }

    return rotationAngle

  }

  
  /**
   * Shorthand that sends the error without an exception.
   */
  private fun sendError(code: String, message: String?) {
    sendError(code, message, null)
  }

  /**
   * Sends the error only while a callback is pending, and clears it first, so a second error for
   * the same request is dropped.
   */
  private fun sendError(code: String, message: String?, e: Exception?) {
    val callback = mCallback
    if (callback != null) {
      mCallback = null
      // Errors call back with two arguments, a code and a message. Successes call back with one
      // array, which lets JavaScript tell them apart.
      callback(code, message)
    }
  }

  /**
   * Starts from MediaConfig's defaults and overrides only the keys present in the map. A key that
   * is present with a null string makes its !! throw, and openMedia does not catch that.
   */
  private fun convertReadableMapToMediaConfig(map: ReadableMap): MediaConfig {
    val config = MediaConfig()

    if (map.hasKey("requestType")) {
      config.requestType = map.getInt("requestType")
    }
    if (map.hasKey("maxFiles")) {
      config.maxFiles = map.getInt("maxFiles")
    }
    if (map.hasKey("sizeLimit")) {
      config.sizeLimit = map.getInt("sizeLimit")
    }
    if (map.hasKey("folderName")) {
      config.folderName = map.getString("folderName")!!
    }
    if (map.hasKey("copyToCacheDirectory")) {
      config.copyToCacheDirectory = map.getBoolean("copyToCacheDirectory")
    }
    if (map.hasKey("supportedFileTypes")) {
      // Each array element is turned into a string with toString, so non-string entries come
      // through in their printed form.
      config.supportedFileTypes = (map.getArray("supportedFileTypes"))!!.toArrayList().map{it.toString()}.toTypedArray()
    }
    if (map.hasKey("saveToDeviceGallery")) {
      config.saveToDeviceGallery = map.getBoolean("saveToDeviceGallery")
    }
    if (map.hasKey("enableFlash")) {
      config.enableFlash = map.getBoolean("enableFlash")
    }
    if (map.hasKey("enableMulti")) {
      config.enableMulti = map.getBoolean("enableMulti")
    }
    if (map.hasKey("enableEditing")) {
      config.enableEditing = map.getBoolean("enableEditing")
    }
    if (map.hasKey("defaultCameraMode")) {
      config.defaultCameraMode = map.getString("defaultCameraMode")!!
    }
    if (map.hasKey("cameraModes")) {
      config.cameraModes = (map.getArray("cameraModes"))!!.toArrayList().map{it.toString()}.toTypedArray()
    }
    if (map.hasKey("compress")) {
      config.compress = map.getBoolean("compress")
    }
    if (map.hasKey("compressQuality")) {
      config.compressQuality = map.getDouble("compressQuality")
    }
    if (map.hasKey("maxWidth")) {
      config.maxWidth = map.getInt("maxWidth")
    }
    if (map.hasKey("maxHeight")) {
      config.maxHeight = map.getInt("maxHeight")
    }
    if (map.hasKey("videoQuality")) {
      config.videoQuality = map.getString("videoQuality")!!
    }

    if (map.hasKey("photoCaptureVideoQuality")) {
      config.photoCaptureVideoQuality = map.getString("photoCaptureVideoQuality")!!
    }
    if (map.hasKey("cameraType")) {
      config.cameraType = map.getString("cameraType")!!
    }
    
    if (map.hasKey("cameraPosition")) {
      config.cameraPosition = map.getString("cameraPosition")!!
    }
    if (map.hasKey("switchCameraPositionEnable")) {
      config.switchCameraPositionEnable = map.getBoolean("switchCameraPositionEnable")
    }
    return config
  }
  /**
   * Reads metadata for each picked document and copies it into app storage on a background thread.
   * The finished array goes to the callback it was given. GuardedResultAsyncTask sends exceptions
   * to the React context's exception handler instead of to the callback.
   */
  private class ProcessDataTask(
    reactContext: ReactContext,
    private val uris: List<Uri>,
    private val copyTo: String,
    private val callback: Callback
  ) : GuardedResultAsyncTask<ReadableArray>(reactContext.exceptionHandler) {

    /**
     * Held weakly so the task does not keep the context alive. If the context has been collected,
     * getMetadata returns an empty map for each Uri.
     */
    private val weakContext: WeakReference<Context> = WeakReference(reactContext.applicationContext)

    /**
     * One map per Uri, in the order the picker returned them.
     */
    override fun doInBackgroundGuarded(): ReadableArray {
      val resultColl = Arguments.createArray()

      for (uri in uris) {
        resultColl.pushMap(getMetadata(uri))
      }

      return resultColl
    }

    override fun onPostExecuteGuarded(readableArray: ReadableArray) {
      callback.invoke(readableArray)
    }
    /**
     * Fills the map from the resolver: type, display name, extension and size, then a local copy's
     * path. Each value is set only when present.
     */
    private fun getMetadata(uri: Uri): WritableMap {
      val context = weakContext.get() ?: return Arguments.createMap()
      val resolver = context.contentResolver

      val bundle = Arguments.createMap().apply {
        // The resolver's type is a first guess, which the cursor's MIME_TYPE column overrides
        // below when that column has a value.
        putString(SelectedMedia().mimeType, resolver.getType(uri))
      }

      resolver.query(uri, null, null, null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) {
          val displayNameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
          if (!cursor.isNull(displayNameColumnIndex)) {
            val fileName = cursor.getString(displayNameColumnIndex)
            // Everything after the last dot: "report.pdf" gives "pdf". A name without a dot gives
            // lastIndexOf -1, so the substring starts at 0 and the whole name becomes the
            // extension.
            val extension = fileName.substring(fileName.lastIndexOf(".") + 1 )
            bundle.putString(SelectedMedia().fileName, fileName)
            bundle.putString(SelectedMedia().fileExtension, extension)
          }

          val mimeTypeColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
          if (mimeTypeColumnIndex >= 0 && !cursor.isNull(mimeTypeColumnIndex)) {
            bundle.putString(SelectedMedia().mimeType, cursor.getString(mimeTypeColumnIndex))
          }
          val sizeColumnIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
          if (!cursor.isNull(sizeColumnIndex))  {
            // The size is read as a Double, matching the fileSize type used on the other paths.
            bundle.putDouble(SelectedMedia().fileSize, cursor.getDouble(sizeColumnIndex))
          }
        }
      }

      /* Copy it to local storage */
        copyFileToLocalStorage(context, bundle, uri)
    

      return bundle
    }
    /**
     * Key under which a failed copy's message is stored in that item's map. The other items in the
     * batch are still copied.
     */
    private val FIELD_COPY_ERROR = "copyError"
  /** Copy the uri to local storage and set uri to content of copy */
  private fun copyFileToLocalStorage(
    context: Context,
    bundle: WritableMap,
    uri: Uri
  ) {
    // Copies land in a "Documents" folder under the root folder that RealPathUtils creates, with
    // an empty name argument.
    val folder = File(
      RealPathUtils.createDCRootFolderIfNotExist( context, ""),
      "Documents"
    )
    try {
      // Also create parent folder if not yet created
      if (folder.exists() || folder.mkdirs()) {
        // Without a display name, the copy is named after the current time in milliseconds. An
        // existing file with the same name is overwritten.
        val fileName = bundle.getString(SelectedMedia().fileName) ?:System.currentTimeMillis().toString()
        // keep only the last path segment so the copy stays inside the folder
        val file = File(folder, File(fileName).name)
        val copyUri = copyFile(context, uri, file)
        // On success, filePath points at the local copy and not at the picker's content Uri.
        bundle.putString(SelectedMedia().filePath, copyUri.toString())
      } else {
        Log.d("file path: ", folder.absolutePath)

        throw IOException(" file path: failed to create directory at ${folder.absolutePath}")
      }

    } catch (e: Exception) {
      e.printStackTrace()
      // Any failure, including a folder that cannot be created, is recorded in the map instead of
      // being thrown. The item is still returned, without a filePath.
      bundle.putString(FIELD_COPY_ERROR, e.localizedMessage)
    }
  }
    companion object {
      @Throws(IOException::class)
      fun copyFile(context: Context, uri: Uri, destFile: File): Uri {
        val contentResolver = context.contentResolver
        // openInputStream can return null; the !! inside the loop then throws on the first read,
        // and the caller records that as a copy error.
        val inputStream = contentResolver.openInputStream(uri)

        inputStream.use { inputStream ->
          val outputStream: OutputStream = FileOutputStream(destFile)

          outputStream.use { outputStream ->
            val buffer = ByteArray(8192)
            var length: Int
            while (inputStream!!.read(buffer).also { length = it } > 0) {
              outputStream.write(buffer, 0, length)
            }
          }
        }

        return Uri.fromFile(destFile)
      }
    }
  }


}
