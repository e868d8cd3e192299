/*
 * Uploads videos and photos for a React Native app and reports each outcome to JavaScript as a
 * device event. A video goes either through a resumable tus upload or a single multipart POST,
 * chosen by the isTusUpload option, and ends in RNVideoUploader-completed or
 * RNVideoUploader-error. A photo runs as an AsyncTask on the module's shared pool. It PUTs the
 * file to a caller-given URL with the caller's headers plus computed size headers, then, unless in
 * modify mode, POSTs the image details to a second service. The task emits RNFileUploader-replace,
 * -completed or -error. The React context for emitting events and the thread pool are the state
 * shared across calls.
 */
package com.elnerix.dcmobile;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.tus.java.client.ProtocolException;
import io.tus.java.client.TusClient;
import io.tus.java.client.TusExecutor;
import io.tus.java.client.TusUpload;
import io.tus.java.client.TusUploader;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

public class AzUploadModule extends ReactContextBaseJavaModule {

    /**
     * Kept so every callback, on any thread, can emit events, and so getPic can hand a context to
     * Glide.
     */
    private final ReactApplicationContext mContext;
    ExecutorService executorService;

    AzUploadModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        // Used only by uploadFileBySas, as a plain executor: up to ten photo tasks run at once and
        // later ones wait in the pool's queue.
        this.executorService = Executors.newScheduledThreadPool(10);
    }

    @Override
    public String getName() {
        // JavaScript finds the module under this name in NativeModules.
        return "AzUploadModule";
    }

    /**
     * Emits through the RCTDeviceEventEmitter, so any JavaScript listener subscribed to eventName
     * receives params.
     */
    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName,
                params);
    }


    /**
     * Reads url, filePath, fileName and source from javaOptions, and uid, videoId, uploadFlow and
     * isTusUpload from options. Any exception while reading them or while starting the multipart
     * path ends in an error event with an empty map, so JavaScript cannot tell which video failed.
     */
    @ReactMethod
    public void uploadVideo(ReadableMap javaOptions, ReadableMap options) {
        try {
            String url = javaOptions.getString("url");
            String filePath = javaOptions.getString("filePath");
            String fileName = javaOptions.getString("fileName");
            String serverName = javaOptions.getString("source");
            options.getString("name");
            String refID = options.getString("uid");
            String videoId = options.getString("videoId");
            String uploadFlow = options.getString("uploadFlow");

            // Objects.equals tolerates null, so only the exact string "true" picks tus; a missing
            // or other value picks the multipart upload.
            if (Objects.equals(options.getString("isTusUpload"), "true")) {
                uploadVideoUsingTus(url, filePath, fileName, refID, videoId, uploadFlow, serverName);
            } else {
                uploadVideoAsync(url, filePath, fileName, refID, videoId, uploadFlow, serverName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            sendEvent(mContext, "RNVideoUploader-error", Arguments.createMap());
        }
    }

    /**
     * Finds the video MediaStore row whose DATA column equals the file's absolute path and returns
     * its content URI. Without a match, it inserts a new row if the file exists and returns that
     * row's URI; if the file does not exist it returns null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // The _ID column is the only one in the projection, so its index is looked up by the
            // same name.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

            // Closed before returning so the cursor is released on the matching path as well as on
            // the fallback path.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                Uri mediaUri;
                // From Android Q on, rows are described by display name, MIME type and relative
                // path; older versions take the absolute path in DATA instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getContentResolver();
                    Uri mediaCollection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);

                    // A fresh UUID on each call puts every inserted row in its own folder under
                    // DCIM.
                    String myFile = "DCIM/" + UUID.randomUUID().toString();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, imageFile.getName());
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    values.put(MediaStore.Video.Media.RELATIVE_PATH, myFile);
                    // The row is inserted as pending, which hides it from other apps, and is then
                    // made visible by the update that sets IS_PENDING back to 0.
                    values.put(MediaStore.Video.Media.IS_PENDING, 1);

                    mediaUri = resolver.insert(mediaCollection, values);
                    values.clear();
                    values.put(MediaStore.Video.Media.IS_PENDING, 0);
                    resolver.update(mediaUri, values, null, null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DATA, filePath);
                    mediaUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                }
                return mediaUri;
            } else {
                return null;
            }
        }
    }

    /**
     * Builds one event map that both the completion and the error event reuse. It sets up a tus
     * client whose creation URL is uploadUrl, and defines an attempt that resumes the upload at
     * that same URL. The attempt runs on a new single-thread executor. Exceptions raised while
     * setting these up are reported synchronously; exceptions from the upload itself are reported
     * from the worker thread.
     */
    public void uploadVideoUsingTus(String uploadUrl,
                                    String filePath, String fileName, String refID, String videoId, String uploadFlow, String server) {

        // Carries the four identifying fields; on success, videoUrl and uploadUrl are added, both
        // set to the input uploadUrl.
        WritableMap event = Arguments.createMap();
        event.putString("videoId", videoId);
        event.putString("uid", refID);
        event.putString("uploadFlow", uploadFlow);
        event.putString("source", server);

        try {
            File file = new File(filePath);


            // Set up the Tus client
            final TusClient client = new TusClient();
            // A malformed uploadUrl throws here and is reported by the outer catch as an error
            // event.
            client.setUploadCreationURL(new URL(uploadUrl));

            // Remove the stored fingerprint once the upload succeeds
            client.enableRemoveFingerprintOnSuccess();

            // Specify input file
            final TusUpload upload =
                    new TusUpload(file);

            // TusExecutor.makeAttempts calls makeAttempt and retries it after failures, using its
            // own delays, before giving up and throwing.
            TusExecutor executor = new TusExecutor() {
                @Override
                protected void makeAttempt() throws ProtocolException, IOException {
                    // Treats the given URL as the location of the upload on the server, resuming
                    // from its offset instead of creating a new upload.
                    TusUploader uploader = client.beginOrResumeUploadFromURL(upload, new URL(uploadUrl));

                    // Specify chunk size
                    uploader.setChunkSize(1024);

                    // Progress is only printed to standard output, never sent to JavaScript. The
                    // do-while prints once before the first chunk, at 0.00%, and again after each
                    // chunk until uploadChunk returns -1 at the end of the file.
                    do {
                        // Calculate the progress from the current offset and the total size
                        double progress = (double) uploader.getOffset() / upload.getSize() * 100;
                        System.out.printf("Tus Protocol Upload at %06.2f%%.\n", progress);
                    } while (uploader.uploadChunk() > -1);

                    // Allow the HTTP connection to be closed and cleaned up
                    uploader.finish(true);

                    // Both keys hold the input URL, so JavaScript gets no separate playback
                    // address from this path.
                    event.putString("videoUrl", uploadUrl);
                    event.putString("uploadUrl", uploadUrl);
                    sendEvent(mContext, "RNVideoUploader-completed", event);
                }
            };

            // A new executor for each call. Shutting it down right after execute lets the queued
            // upload run to completion and then ends its thread.
            ExecutorService executorUpload = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executorUpload.execute(() -> {

                try {
                    // Runs synchronously on the worker thread; an exception that survives the
                    // retries becomes an error event carrying the identifying fields.
                    executor.makeAttempts();
                } catch (Exception e) {
                    e.printStackTrace();
                    sendEvent(mContext, "RNVideoUploader-error", event);

                }

                handler.post(() -> {
                });
            });
            executorUpload.shutdown();


        } catch (Exception ex) {
            // Catches setup failures such as a bad URL or a file that TusUpload cannot open.
            sendEvent(mContext, "RNVideoUploader-error", event);

        }
    }

    /**
     * Sends the whole file in one multipart POST to the base URL plus refID. The base URL comes
     * from the system property dcmobile.videoUploadBaseUrl, or the built-in default when that is
     * unset. Each callback builds its own event map, and both include the identifying fields.
     */
    public void uploadVideoAsync(String uploadUrl, String filePath,
                                 String fileName, String refID, String videoId, String uploadFlow, String server) {


        // A 180-second limit on connecting, writing and reading allows for large files on slow
        // links.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("dcmobile.videoUploadBaseUrl", "https://upload.videodelivery.net/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient).build();
        UploadApiService uploadApiService = retrofit.create(UploadApiService.class);
        File file = null;

        try {
            file = new File(filePath.replace("file:///", ""));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The body reads the file when the request is written, so the file must still exist after
        // enqueue returns.
        RequestBody requestFile = RequestBody.create(file, okhttp3.MediaType.parse("video/*"));
        // The part is named "file" and its file name comes from the path, not from the fileName
        // argument.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // The request goes to the base host (setting dcmobile.videoUploadBaseUrl) plus refID.
        // uploadUrl is only echoed back in the events.
        Call<Void> call = uploadApiService.getUploadVideoResponse(refID, body);
        // enqueue returns at once; on Android, Retrofit runs these callbacks on the main thread by
        // default.
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A 4xx or 5xx answer is a failed upload, reported as onFailure reports one.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException(response.message()));
                    return;
                }

                WritableMap event = Arguments.createMap();
                event.putString("videoId", videoId);
                event.putString("uid", refID);
                event.putString("uploadFlow", uploadFlow);
                event.putString("source", server);

                // Success carries the input uploadUrl under both keys, as the tus path does.
                event.putString("videoUrl", uploadUrl);
                event.putString("uploadUrl", uploadUrl);
                sendEvent(mContext, "RNVideoUploader-completed", event);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Failure events lack videoUrl and uploadUrl, which lets JavaScript distinguish
                // them by shape as well as by name.
                WritableMap event = Arguments.createMap();
                event.putString("videoId", videoId);
                event.putString("uid", refID);
                event.putString("uploadFlow", uploadFlow);
                event.putString("source", server);

                sendEvent(mContext, "RNVideoUploader-error", event);
            }
        });


    }

    /**
     * NativeEventEmitter in JavaScript calls this method and removeListeners as listeners come and
     * go. Both do nothing, because sendEvent emits whether or not anyone is listening.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(Integer count) {
    }


    /**
     * Reads url, filePath and fileName, converts the headers into a mutable Java map and starts
     * the photo task on the shared pool. A failure in the conversion or in the task's constructor
     * becomes RNFileUploader-error carrying only an Error message.
     */
    @ReactMethod
    public void uploadFileBySas(ReadableMap javaOptions, ReadableMap requestHeaders, ReadableMap options) {
        try {
            String url = javaOptions.getString("url");
            String filePath = javaOptions.getString("filePath");
            String fileName = javaOptions.getString("fileName");

            // The map must be mutable because the task later adds its size and length headers to
            // it.
            Map<String, Object> requestHeadersNew = recursivelyDeconstructReadableMap(requestHeaders);


            new UploadPhotoBySasTask(url, filePath, requestHeadersNew, fileName, options).executeOnExecutor(executorService);
        } catch (Exception ex) {
            WritableMap event = Arguments.createMap();
            event.putString("Error", ex.getMessage());
            sendEvent(mContext, "RNFileUploader-error", event);
        }
    }

    /**
     * Copies a ReadableMap into a HashMap and recurses into nested maps. Every number becomes a
     * Double, so a header given as 5 is later sent as "5.0".
     */
    public Map<String, Object> recursivelyDeconstructReadableMap(ReadableMap readableMap) {
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        Map<String, Object> deconstructedMap = new HashMap<>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);
            switch (type) {
                // The key is kept with a null value rather than being dropped.
                case Null:
                    deconstructedMap.put(key, null);
                    break;
                case Boolean:
                    deconstructedMap.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    deconstructedMap.put(key, readableMap.getDouble(key));
                    break;
                case String:
                    deconstructedMap.put(key, readableMap.getString(key));
                    break;
                case Map:
                    deconstructedMap.put(key, recursivelyDeconstructReadableMap(readableMap.getMap(key)));
                    break;
                default:
                    // Arrays are not supported. uploadFileBySas reports this exception as an
                    // error event carrying only its message.
                    throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
            }
        }
        return deconstructedMap;
    }


    /**
     * Runs the two-step photo upload off the main thread. doInBackground performs the PUT and the
     * details POST, and returns a response whose errorMessage records the first failure it met.
     * onPostExecute then decides on the main thread which event to emit. The replace event for
     * modify mode is emitted directly from doInBackground.
     */
    private class UploadPhotoBySasTask extends AsyncTask<Void, Void, VehicleImageResponse> {

        String uploadUrl;
        String filePath;
        String fileName;
        /**
         * The same map passed in from uploadFileBySas. doInBackground adds size headers to it
         * before it is sent as the PUT's headers.
         */
        Map<String, Object> requestHeaders;
        /**
         * Holds the decoded and rotated bitmap from getPic. It gives the width and height only
         * when reading the file's bounds fails.
         */
        Bitmap compressedBitmap;
        File compressedFile;
        String accessToken;
        String mfaToken;
        String isPilot;
        String entityId;
        int imageOrder;
        String baseUrl;
        String imageId;
        /**
         * Compared against the string "true"; any other value, including "false", counts as a
         * normal upload.
         */
        String isModified;
        int documentType;

        public UploadPhotoBySasTask(String uploadUrl, String filePath, Map<String, Object> requestHeaders, String fileName, ReadableMap options) {
            this.uploadUrl = uploadUrl;
            this.filePath = filePath;
            this.requestHeaders = requestHeaders;
            this.fileName = fileName;

            // The access token is sent later as a Bearer token to the details service; mfaToken is
            // stored on the task.
            this.accessToken = options.getString("accessToken");
            this.mfaToken = options.getString("mfaToken");
            this.isPilot = options.getString("isPilot");
            this.entityId = options.getString("entityId");
            // imageOrder and documentType default to 0 when absent or empty. A non-numeric value
            // throws out of the constructor, and uploadFileBySas reports that as an error event, so
            // no task runs.
            if (options.getString("imageOrder") != null && !options.getString("imageOrder").isEmpty()) {
                this.imageOrder = Integer.parseInt(options.getString("imageOrder"));
            }
            this.baseUrl = options.getString("baseUrl");
            this.requestHeaders = requestHeaders;
            this.fileName = fileName;
            // The ImageId header becomes the event's ImageId; a numeric header comes through as a
            // Double, so 12 would become "12.0".
            if ((requestHeaders.get("ImageId") != null)) {
                this.imageId = String.valueOf(requestHeaders.get("ImageId"));
            }
            this.isModified = options.getString("isModified");
            if (options.getString("documentType") != null && !options.getString("documentType").isEmpty()) {
                this.documentType = Integer.parseInt(options.getString("documentType"));
            }

        }

        @Override
        protected VehicleImageResponse doInBackground(Void... voids) {
            VehicleImageResponse vehicleImageResponse = new VehicleImageResponse();
            try {
                String sourcePath = filePath.replace("file:///", "");
                // This is the original file at filePath; the bytes sent in the PUT are never
                // re-encoded. The decoded, rotated bitmap gives the dimensions only when the file
                // itself cannot be measured.
                compressedFile = new File(sourcePath);


                // creating bitmap from packed resolution
                try {
                    String tmpPath = filePath.replace("file:///", "");
                    File fileTmp = new File(tmpPath);
                    // getPic handles its own failures and returns null; a null bitmap makes the
                    // getWidth call below throw, and the outer catch records that as the error.
                    compressedBitmap = getPic(fileTmp.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (e.getMessage() != null) {
                            // Records the failure but does not stop the task, so the PUT below is
                            // still attempted; a later error overwrites this message.
                            vehicleImageResponse
                                    .errorMessage = e.getMessage();
                        } else {
                            vehicleImageResponse
                                    .errorMessage = "Image compression is failed";
                        }

                    } catch (Exception ex) {
                    }
                }

                // 1st API
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(180, TimeUnit.SECONDS)
                        .writeTimeout(180, TimeUnit.SECONDS)
                        .readTimeout(180, TimeUnit.SECONDS).build();

                // uploadPhotoToBlob passes a full URL through @Url, which replaces this base URL,
                // and execute() is synchronous, so the callback executor never runs anything.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://your.api.url/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .callbackExecutor(Executors.newSingleThreadExecutor())
                        .client(okHttpClient).build();

                UploadApiService uploadApiService = retrofit.create(UploadApiService.class);


                String filePathT = compressedFile.getPath();
                if (filePathT.startsWith("/")) {
                    filePathT = filePathT.substring(0);
                }

                File file = new File(filePathT);
                System.out.println("filePath to get stream: " + file);
                // Sent as raw bytes with the generic binary media type; the file is read when the
                // request is written.
                RequestBody requestFile = RequestBody.create(file, okhttp3.MediaType.parse("application/octet-stream"));


                int width = compressedBitmap.getWidth();
                int height = compressedBitmap.getHeight();
                // getPic may decode a large photo downsampled, so the size sent is the file's own,
                // turned by its EXIF rotation as getPic turns the bitmap.
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sourcePath, bounds);
                // Example: a 4000x3000 JPEG whose EXIF says rotate 90 gives turned = true, so
                // width = 3000 and height = 4000. A bounds decode that fails leaves outWidth at or
                // below 0, and the bitmap's size is kept.
                if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                    boolean turned = getRotateDegreeFromExif(sourcePath) % 180 != 0;
                    width = turned ? bounds.outHeight : bounds.outWidth;
                    height = turned ? bounds.outWidth : bounds.outHeight;
                }
                // Each value reaches the request as its toString, for example "3000".
                // content-length is the file's byte count.
                this.requestHeaders.put("x-ms-meta-Width", width);
                this.requestHeaders.put("x-ms-meta-Height", height);
                this.requestHeaders.put("x-width", width);
                this.requestHeaders.put("x-height", height);
                this.requestHeaders.put("content-length", file.length());

                Call<ResponseBody> blobUpload =
                        uploadApiService.uploadPhotoToBlob(uploadUrl, requestFile, requestHeaders);

                // Blocks this worker thread until the PUT finishes; a network failure throws to
                // the outer catch.
                Response<ResponseBody> blobResponse = blobUpload.execute();
                ResponseBody responseBody = blobResponse.body();

                // Retrofit returns a non-null body only for 2xx responses. In modify mode a
                // successful PUT sends the replace event and returns early, skipping
                // AddImageDetails. When isModified is "true", onPostExecute sends only the error
                // event of a failed upload.
                if (responseBody != null) {
                    if (isModified.equals("true")) {
                        WritableMap event = Arguments.createMap();
                        event.putString("ImageId", imageId);
                        event.putString("Etag", String.valueOf(requestHeaders.get("ETag")));
                        event.putString("InventoryId", entityId);
                        event.putString("ContentLength", String.valueOf(file.length()));
                        event.putString("FileName", fileName);
                        event.putInt("Order", imageOrder);
                        event.putInt("Width", width);
                        event.putInt("Height", height);
                        sendEvent(mContext, "RNFileUploader-replace", event);
                        return vehicleImageResponse;
                    }
                }
                // Goes on to the details call when the PUT succeeded, or when its status message
                // mentions "blob overwrites"; otherwise only the error message is set.
                if (blobResponse.isSuccessful() || blobResponse.message() != null && blobResponse.message().length() > 0 && blobResponse.message().contains("blob overwrites")) {
                    UploadApiService uploadImageApiService = null;
                    try {
                        // 2nd API
                        uploadImageApiService = new Retrofit.Builder()
                                .baseUrl(baseUrl + "/")
                                .addConverterFactory(GsonConverterFactory.create())
                                .client(okHttpClient).build()
                                .create(UploadApiService.class);


                        List<UploadImageRequest> uploadImageRequests = new ArrayList<>();
                        UploadImageRequest uploadImageRequest = new UploadImageRequest();


                        // The ETag comes from the caller's headers, not from the PUT response; a
                        // missing header gives the string "null".
                        uploadImageRequest.eTag = String.valueOf(requestHeaders.get("ETag"));
                        uploadImageRequest.entityId = entityId;
                        uploadImageRequest.name = fileName;
                        uploadImageRequest.contentLength = String.valueOf(file.length());

                        ImageDimension imageDimension = new ImageDimension();

                        imageDimension.height = height;
                        imageDimension.width = width;


                        uploadImageRequest.imageDimension = imageDimension;
                        uploadImageRequest.order = imageOrder;
                        uploadImageRequest.documentType = documentType;
                        uploadImageRequests.add(uploadImageRequest);

                        // The body is a list with one entry, serialized by Gson and sent with the
                        // access token as a Bearer token.
                        Call<List<VehicleImageResponse>> addImageInventory =
                                uploadImageApiService.addImagetoInventory(uploadImageRequests, "Bearer " + accessToken, "application/json-patch+json");

                        try {
                            Response<List<VehicleImageResponse>> genericDataResponse = addImageInventory.execute();

                            if (genericDataResponse.body() != null) {
                                // Only the first element is used; an empty list throws, and the
                                // catch below turns that into the error message.
                                vehicleImageResponse = genericDataResponse.body().get(0);
                            } else {
                                // The HTTP status message takes precedence; the error body's text
                                // is used only when there is no message and the body has content.
                                if (genericDataResponse.message() != null && !genericDataResponse.message().isEmpty()) {
                                    vehicleImageResponse.errorMessage = genericDataResponse.message();
                                } else if (genericDataResponse.errorBody() != null && genericDataResponse.errorBody().contentLength() > 0) {
                                    vehicleImageResponse.errorMessage = genericDataResponse.errorBody().string();
                                }

                            }
                        } catch (Exception ex) {
                            if (ex.getMessage() != null) {
                                vehicleImageResponse
                                        .errorMessage = ex.getMessage();
                            } else {
                                vehicleImageResponse
                                        .errorMessage = "Add Image details failed";
                            }

                        }
                    } catch (Exception ex) {
                        if (ex.getMessage() != null) {
                            vehicleImageResponse
                                    .errorMessage = ex.getMessage();
                        } else {
                            vehicleImageResponse
                                    .errorMessage = "Add Image details failed";
                        }
                    }

                } else {
                    // A failed PUT keeps its status message, or a default text when there is none.
                    if (blobResponse.message() != null && blobResponse.message().length() > 0) {
                        vehicleImageResponse
                                .errorMessage = blobResponse.message();
                    } else {
                        vehicleImageResponse
                                .errorMessage = "Azure upload failed";
                    }

                }


            } catch (Exception ex) {
                // Catches anything left over, including a null bitmap and PUT network errors, so
                // doInBackground always returns a response.
                if (ex.getMessage() != null) {
                    vehicleImageResponse
                            .errorMessage = ex.getMessage();
                } else {
                    vehicleImageResponse
                            .errorMessage = "Add Image details failed";
                }

            }
            return vehicleImageResponse;
        }

        /**
         * Runs on the main thread. The branches are checked in order. An etag from the details
         * service, outside modify mode, gives completed with image URLs. Otherwise, if isPilot is
         * "true" outside modify mode, completed is sent with the header ETag. Otherwise an error
         * event is sent, unless in modify mode without an errorMessage, where replace has already
         * gone out. Exceptions here are swallowed, so nothing is emitted.
         */
        @Override
        protected void onPostExecute(VehicleImageResponse response) {
            try {
                if ((response != null && response.etag != null) && (!isModified.equals("true"))) {
                    WritableMap event = Arguments.createMap();
                    event.putString("ImageId", imageId);
                    event.putString("ImageUrlWithOverlay", response.imageUrlWithOverlay);
                    event.putString("ImageUrl", response.imageUrl);
                    event.putString("Etag", response.etag);
                    event.putString("EntityId", entityId);
                    event.putString("FileName", fileName);
                    sendEvent(mContext, "RNFileUploader-completed", event);
                } else if ((isPilot.equals("true")) && (!isModified.equals("true"))) {
                    WritableMap event = Arguments.createMap();
                    event.putString("Etag", String.valueOf(requestHeaders.get("ETag")));
                    event.putString("ImageId", imageId);
                    event.putString("EntityId", entityId);
                    event.putString("FileName", fileName);
                    sendEvent(mContext, "RNFileUploader-completed", event);
                } else if (!isModified.equals("true") || response.errorMessage != null) {
                    WritableMap event = Arguments.createMap();
                    event.putString("Etag", String.valueOf(requestHeaders.get("ETag")));
                    event.putString("ImageId", imageId);
                    event.putString("EntityId", entityId);
                    event.putString("FileName", fileName);
                    if (response != null && response.errorMessage != null) {
                        event.putString("Error", response.errorMessage);
                    } else {
                        // Reached when the details call returned no etag and set no message, for
                        // example when it answered with an empty body and no status text.
                        event.putString("Error", "Image upload failed");
                    }

                    sendEvent(mContext, "RNFileUploader-error", event);
                }
            } catch (Exception ex) {
            }
            super.onPostExecute(response);
        }
    }


    /**
     * Filled by Gson from the details service's JSON by field name; onPostExecute reads etag,
     * imageUrl, imageUrlWithOverlay and errorMessage.
     */
    private class VehicleImageResponse {
        String imageId;
        String name;
        String order;
        String requestId;
        String isSuccess;
        String errorMessage;
        String imageUrl;
        String etag;
        String imageUrlWithOverlay;
    }

    /**
     * Serialized by Gson by field name. companyId and requestId are never set here, and Gson's
     * default settings leave null fields out of the JSON.
     */
    private class UploadImageRequest {
        int documentType;
        String companyId;
        String entityId;
        String requestId;
        int order;
        String name;
        String eTag;
        String contentLength;
        ImageDimension imageDimension;
    }

    /**
     * Sent nested as imageDimension, holding the size computed from the file and its EXIF
     * rotation.
     */
    private class ImageDimension {
        int height;
        int width;
    }


    /**
     * Uploads with tus in 10000-byte chunks, creating the upload or resuming it, and reports
     * progress as offset and total. It returns the upload URL, or null after a failure.
     */
    private class UploadTask extends AsyncTask<Void, Long, URL> {


        private ReactApplicationContext activity;
        private TusClient client;
        private TusUpload upload;
        private Exception exception;

        public UploadTask(ReactApplicationContext activity, TusClient client,
                          TusUpload upload) {
            this.activity = activity;
            this.client = client;
            this.upload = upload;
        }


        protected void onProgressUpdate(Long... progress) {

            // Example: progress values 2500 and 10000 print "Uploaded 25% | 2500/10000.".
            System.out.println("Uploaded " + (int) ((double) progress[0] / progress[1] * 100)
                    + "% | " + String.format("%d/%d.", progress[0], progress[1]));
        }

        protected void onPostExecute(URL uploadURL) {
            System.out.println("Upload finished!\n" + uploadURL.toString());
        }

        protected URL doInBackground(Void... params) {
            try {
                TusUploader uploader = client.resumeOrCreateUpload(upload);

                long totalBytes = upload.getSize();
                long uploadedBytes = uploader.getOffset();

                // Define a chunk size in bytes
                int chunkSize = 10000;
                uploader.setChunkSize(chunkSize);

                // Chunked Uploading
                while (!isCancelled() && uploader.uploadChunk() > 0) {
                    uploadedBytes = uploader.getOffset();
                    publishProgress(uploadedBytes, totalBytes);
                }

                uploader.finish();
                return uploader.getUploadURL();

            } catch (Exception e) {
                exception = e;
                // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the
                // null return is never passed to onPostExecute.
                cancel(true);
                System.out.println("Upload Exception: " + e.getMessage());
                return null;
            }
        }
    }


    /**
     * Decodes the image downsampled so that it stays near 2048 pixels per side, then rotates it by
     * its EXIF angle. Glide is used when BitmapFactory cannot decode the file, and its bitmap is
     * returned at full size and unrotated. Any exception gives null.
     */
    public Bitmap getPic(String filePath) {

        int angle = getRotateDegreeFromExif(filePath);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        int inSampleSize = Math.min(options.outWidth / 2048, options.outHeight / 2048);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Example: 8192x6144 gives min(4, 3) = 3, which BitmapFactory rounds down to a power of
        // two, 2; images under 2048 on either side give 0, meaning no subsampling.
        options.inSampleSize = inSampleSize;

        Bitmap bitmap;

        Bitmap resizedBitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) {
                // Fall back to Glide when BitmapFactory cannot decode the file
                return Glide.with(mContext).
                        asBitmap()
                        .load(filePath)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            }
            // The matrix rotates the copy, so for 90 or 270 degrees the result's width and height
            // are swapped relative to the decoded bitmap.
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        } catch (Exception e) {
        }

        return resizedBitmap;
    }

    /**
     * Maps the three plain rotation tags to 90, 180 or 270; every other tag value gives 0.
     */
    private static int getRotateDegreeFromExif(String filePath) {
        int degrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            // Callers get 0 when the EXIF cannot be read. Mirrored and transposed orientations are
            // not in the switch and give 0 too.
            degrees = 0;
            e.printStackTrace();
        }
        return degrees;

    }

    /**
     * Retrofit interface with the three endpoints used above. Each Retrofit instance resolves
     * these endpoints against its own base URL.
     */
    public interface UploadApiService {

        @Multipart
        @POST("/{refID}")
        Call<Void> getUploadVideoResponse(
                @Path("refID") String refID,
                @Part MultipartBody.Part file
        );

        @PUT
        Call<ResponseBody> uploadPhotoToBlob(
                @Url String url,
                @Body RequestBody file,
                @HeaderMap Map<String, Object> headers
        );

        /**
         * A relative path, appended to the base URL that ends in a slash.
         */
        @POST("MobileDocument/AddImageDetails")
        Call<List<VehicleImageResponse>> addImagetoInventory(
                @Body List<UploadImageRequest> uploadImageRequest,
                @Header("authorization") String token,
                @Header("Content-Type") String contentType
        );
    }


}
