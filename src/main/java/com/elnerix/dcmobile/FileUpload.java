/*
 * Uploads a local file as a multipart POST to a URL supplied by the JavaScript caller, and settles
 * the caller's promise with a FileUploadResponse serialized to a JSON string. Each exported method
 * reads its inputs from the bridge maps, then a background worker on a new single-thread executor
 * builds a fresh OkHttp client and Retrofit service and enqueues one UploadApiService call. The
 * response callback stores the HTTP status in a FileUploadInfo. It puts the body into data on a
 * 2xx answer or the error body into error otherwise, then resolves or rejects. Calls share no
 * state except the context and the log tag.
 */
package com.elnerix.dcmobile;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.google.gson.Gson;
import com.elnerix.dcmobile.models.FileUploadInfo;
import com.elnerix.dcmobile.models.FileUploadResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public class FileUpload extends ReactContextBaseJavaModule {
    /**
     * Log tag built from the runtime class name, used by the worker and callback log lines.
     */
    private final String TAG = this.getClass().getName();
    private final ReactApplicationContext mContext;


  /**
   * Package-private, so only code in this Java package can construct the module.
   */
  FileUpload(ReactApplicationContext context) {
    super(context);
    this.mContext = context;
  }

  @Override
  @NonNull
  public String getName() {
    // JavaScript looks the module up by this exact string, so changing it breaks every caller on
    // the JS side.
    return "FileUpload";
  }

  public interface UploadApiService {
    /**
     * Sends the file part with the access_token and mfa-token headers; Retrofit leaves out a
     * header whose argument is null, so either token may be absent from the request.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadDocumentAsStream(@Url String url, @Part MultipartBody.Part file, @Header("access_token") String  access_token,@Header("mfa-token") String mfaToken);

    /**
     * The Authorization value is sent exactly as passed, so the caller supplies any "Bearer "
     * prefix, and DCID travels as its own multipart part.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadStipsDocument(@Url String url, @Part MultipartBody.Part file,@Header("Authorization") String auth, @Part("DCID") RequestBody dcid);

    /**
     * Sends every entry of the given map as a request header, which is how uploadFileV2 forwards
     * arbitrary caller headers.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadFile(@Url String url, @HeaderMap Map<String, Object> headers, @Part MultipartBody.Part file);
  }

  /**
   * Chooses the upload style from the first element of data: a non-empty authToken there routes to
   * stipsUpload, anything else to uploadFile with the access and MFA tokens read from headers.
   * Only data.getMap(0) is read.
   */
  @ReactMethod
  public void upload(String methodName, String organizationId, String urlOfUploadDoc,ReadableMap headers, ReadableArray data, String responseToBringForm,
                                 Promise promise) {
    try {
      String fileData = null;
      // Starting content type, replaced by the first row's "type" whenever data has at least one
      // element.
      String mContentType = "image/jpeg";
      String DCIDforStips = null;
      String authToken = null;
      String stipulationTypeID = null;
      String accessToken = null;
      String mfaToken = null;
      // With null or empty data every file field stays null, so the worker later fails on the null
      // path and rejects from its own catch.
      if(data != null) {
        if (data.size() > 0) {
          ReadableMap firstRowWithInfo = data.getMap(0);
          fileData = firstRowWithInfo.getString("data");
          DCIDforStips = firstRowWithInfo.getString("DCID");
          authToken = firstRowWithInfo.getString("authToken");
          stipulationTypeID= firstRowWithInfo.getString("stipulationTypeID");
          mContentType= firstRowWithInfo.getString("type");
        }
      }

      if (headers != null) {
        accessToken = headers.getString("access_token");
        mfaToken = headers.getString("mfa-token");
      }
      // Example: authToken "abc" goes to stipsUpload and is sent as "Bearer abc"; null or "" falls
      // through to the token-header upload.
      if (authToken != null && authToken.length() > 0) {
        // The literal "json" fills the responseToBringForm slot, so the stips response body is
        // passed through without the "text" wrapping.
        stipsUpload(urlOfUploadDoc, fileData, authToken, DCIDforStips,stipulationTypeID, mContentType,"json", promise);
      } else {
        uploadFile(urlOfUploadDoc, fileData, accessToken, mfaToken,responseToBringForm, mContentType, promise);
      }
    } catch (Exception e) {
      // Only exceptions raised on the calling thread reach here, such as a bridge read error;
      // failures inside the worker reject through that worker's own handlers.
      Log.d("TAG", "in uploadPhotoAsStream method exception " );
      promise.reject(new Gson().toJson(new FileUploadResponse()));
    }
  }

  /**
   * Token-header upload that reads only the "data" path from the first row. It fixes the response
   * form to "json" and passes an empty string as the media type.
   */
  @ReactMethod
  public void uploadPhotoAsStream(String methodName, String organizationId, String urlOfUploadDoc,ReadableMap headers, ReadableArray data, Promise promise) {
    try {
      String fileData = null;
      String accessToken = null;
      String mfaToken = null;
      if(data != null) {
        if (data.size() > 0) {
          ReadableMap firstRowWithInfo = data.getMap(0);
          fileData = firstRowWithInfo.getString("data");
        }
      }
      if (headers != null) {
        accessToken = headers.getString("access_token");
        mfaToken = headers.getString("mfa-token");
      }
      uploadFile(urlOfUploadDoc, fileData, accessToken, mfaToken,"json","", promise);
    } catch (Exception e) {
      Log.d("TAG", "in uploadPhotoAsStream method exception " );
      promise.reject(new Gson().toJson(new FileUploadResponse()));
    }
  }

  /**
   * Returns as soon as the work is queued; the promise is settled later by the Retrofit callback
   * or by the catch around the worker body.
   */
  private void uploadFile(String url, String fileData, String accessToken, String mfaToken, String responseToBringForm, String type, Promise promise) {
    // A new executor per call: shutdown after execute still lets the queued task finish, after
    // which the thread ends.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());
    executor.execute(() -> {
      try {
        //Background work here
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .build();
        // Set up the Retrofit client
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://your.api.url/")  // Placeholder base URL; each call supplies its target via @Url
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .client(okHttpClient)
                .build();
        // Get the API service instance
        UploadApiService apiService = retrofit.create(UploadApiService.class);
        // File you wnt to upload
        File file = new File(fileData.replace("file:///", ""));

        RequestBody requestFile = RequestBody.create(file, MediaType.parse(type));
        // Create part with file and parameters
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // The request runs on OkHttp's dispatcher. Because the Retrofit builder set a
        // callbackExecutor, onResponse and onFailure run on that executor, not on the Android main
        // thread.
        Call<ResponseBody> call = apiService.uploadDocumentAsStream(url,  fileBody, accessToken, mfaToken);
        call.enqueue(new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileUploadResponse fileUploadResponse = new FileUploadResponse();
            // The status is recorded for every HTTP answer, success or not, as a string, so 201
            // becomes "201".
            int statusCode = response.raw().code();
            FileUploadInfo info = new FileUploadInfo();
            info.setStatusCode(String.valueOf(statusCode));
            fileUploadResponse.setInfo(info);

            // isSuccessful covers codes 200 through 299.
            if (response.isSuccessful()) {
              fileUploadResponse.setStatus(true);
              fileUploadResponse.setError(null);
              if (response.body() != null) {
                try {
                // With "text" the raw body is wrapped so that data always holds JSON, so a body of
                // OK becomes {"result":"OK"}; any other form passes the body string through
                // unchanged.
                if(responseToBringForm.equals("text")){
                  JSONObject jsonObject = new JSONObject();
                  // string() consumes the response stream, so each branch reads the body only
                  // once.
                  jsonObject.put("result", response.body().string());
                  fileUploadResponse.setData(jsonObject.toString());
                } else {
                  fileUploadResponse.setData(response.body().string());
                }
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }
              // The promise resolves with the whole FileUploadResponse as a JSON string, not as a
              // bridge map, so JS must parse it.
              promise.resolve(new Gson().toJson(fileUploadResponse));
            } else {
              // On a non-2xx answer data is cleared and the server's error body, if any, becomes
              // error. The status code stored above still lets JS tell a 401 from a 500.
              fileUploadResponse.setStatus(false);
              fileUploadResponse.setData(null);
              if (response.errorBody() != null) {
                try {
                  fileUploadResponse.setError(response.errorBody().string());
                } catch (IOException e) {
                  throw new RuntimeException(e);
                }
              }
              promise.reject(new Gson().toJson(fileUploadResponse));
            }
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
            // No HTTP answer arrived (connection error, a 180-second timeout or a file read
            // error), so info is left unset and only the exception message is reported.
            Log.d(TAG,"image upload process : Calling failure ");
            FileUploadResponse fileUploadResponse = new FileUploadResponse();
            fileUploadResponse.setStatus(false);
            fileUploadResponse.setError(t.getLocalizedMessage());
            promise.reject(new Gson().toJson(fileUploadResponse));
          }
        });
      } catch (Exception e) {
        // Covers errors before the call is queued, such as a null fileData; the rejection carries
        // only status false.
        Log.d(TAG,"image upload process Exception");
        FileUploadResponse fileUploadResponse = new FileUploadResponse();
        fileUploadResponse.setStatus(false);
        promise.reject(new Gson().toJson(fileUploadResponse));
      }
    });
    executor.shutdown();
  }

  /**
   * Same flow as uploadFile, but for stipulation documents. The file's form field is named after
   * stipulationTypeID, DCID rides along as a text part, and authToken is sent as a Bearer
   * Authorization header.
   */
  private void stipsUpload(String url, String fileData, String authToken, String DCIDforStips, String stipulationTypeID, String type,String responseToBringForm, Promise promise) {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Handler handler = new Handler(Looper.getMainLooper());
    executor.execute(() -> {
      try {
        //Background work here
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .build();
        // Set up the Retrofit client
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://your.api.url/")  // Placeholder base URL; each call supplies its target via @Url
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .client(okHttpClient)
                .build();

        // Get the API service instance
        UploadApiService apiService = retrofit.create(UploadApiService.class);
        // File you wnt to upload
        File file = new File(fileData.replace("file:///", ""));

        // The part built next uses stipulationTypeID as its field name instead of "file", so the
        // server receives the document under that type's field.
        RequestBody requestFile = RequestBody.create(file, MediaType.parse(type));
        // Create part with file and parameters
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData(stipulationTypeID, file.getName(), requestFile);

        // DCID is sent as a text/plain part whose name, DCID, comes from the interface annotation.
        RequestBody dcidBody = RequestBody.create( MediaType.parse("text/plain"), DCIDforStips);

        // "Bearer " is prepended here, so token abc becomes "Bearer abc"; onBoardStipsUpload sends
        // its header value unchanged instead.
        Call<ResponseBody> call = apiService.uploadStipsDocument(url,  fileBody,"Bearer "+authToken, dcidBody);
        call.enqueue(new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            FileUploadResponse fileUploadResponse = new FileUploadResponse();
            int statusCode = response.raw().code();
            FileUploadInfo info = new FileUploadInfo();
            info.setStatusCode(String.valueOf(statusCode));
            fileUploadResponse.setInfo(info);
            if (response.isSuccessful() || statusCode == 200) {
              fileUploadResponse.setStatus(true);
              fileUploadResponse.setError(null);
              if (response.body() != null) {
                try {
                  // From upload this argument is always "json", so that path takes the
                  // pass-through branch.
                  if(responseToBringForm.equals("text")){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", response.body().string());
                    fileUploadResponse.setData(jsonObject.toString());
                  } else {
                    fileUploadResponse.setData(response.body().string());
                  }
                } catch (Exception e) {
                  throw new RuntimeException(e);
                }
              }
              promise.resolve(new Gson().toJson(fileUploadResponse));
            } else {
              fileUploadResponse.setStatus(false);
              fileUploadResponse.setData(null);
              if (response.errorBody() != null) {
                try {
                  fileUploadResponse.setError(response.errorBody().string());
                } catch (IOException e) {
                  throw new RuntimeException(e);
                }
              }
              promise.reject(new Gson().toJson(fileUploadResponse));
            }
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
            Log.d(TAG,"image upload process : Calling failure ");
            FileUploadResponse fileUploadResponse = new FileUploadResponse();
            fileUploadResponse.setStatus(false);
            fileUploadResponse.setError(t.getLocalizedMessage());
            promise.reject(new Gson().toJson(fileUploadResponse));
          }
        });
      } catch (Exception e) {
        Log.d(TAG,"image upload process Exception");
        FileUploadResponse fileUploadResponse = new FileUploadResponse();
        fileUploadResponse.setStatus(false);
        promise.reject(new Gson().toJson(fileUploadResponse));
      }
    });
    executor.shutdown();
  }

  /**
   * Onboarding stipulation upload that takes all its fields from one data map and its
   * Authorization value from headers, sending that value as is. A successful body is passed
   * through raw, with no "text" wrapping.
   */
  @ReactMethod
  public void onBoardStipsUpload(String urlPathWithQueryParams, ReadableMap headers,ReadableMap data, Promise promise) {
    try {
      // A null data or headers map throws here and lands in the outer catch, which rejects.
      String DCIDforStips = data.getString("DCID");
      String stipulationTypeID = data.getString("stipulationTypeID");
      String filePath = data.getString("filePath");
      String mimeType = data.getString("mimeType");
      String authToken = headers.getString("Authorization");

      // Rejects before any thread or network work when DCID, Authorization, filePath or mimeType
      // is missing.
      if(DCIDforStips == null || authToken == null || filePath == null || mimeType == null) {
        promise.reject(new Gson().toJson(new FileUploadResponse()));
        return;
      }

      // From here on the work runs on the worker thread; the outer try covers only the reads and
      // the queuing on the calling thread.
      ExecutorService executor = Executors.newSingleThreadExecutor();
      Handler handler = new Handler(Looper.getMainLooper());
      executor.execute(() -> {
        try {
          //Background work here
          OkHttpClient okHttpClient = new OkHttpClient.Builder()
                  .connectTimeout(180, TimeUnit.SECONDS)
                  .writeTimeout(180, TimeUnit.SECONDS)
                  .readTimeout(180, TimeUnit.SECONDS)
                  .build();
          // Set up the Retrofit client
          Retrofit retrofit = new Retrofit.Builder()
                  .baseUrl("https://your.api.url/")  // Placeholder base URL; each call supplies its target via @Url
                  .addConverterFactory(GsonConverterFactory.create())
                  .callbackExecutor(Executors.newSingleThreadExecutor())
                  .client(okHttpClient)
                  .build();

          // Get the API service instance
          UploadApiService apiService = retrofit.create(UploadApiService.class);
          // File you wnt to upload
          File file = new File(filePath.replace("file:///", ""));

          RequestBody requestFile = RequestBody.create(file, MediaType.parse(mimeType));
          // Create part with file and parameters
          MultipartBody.Part fileBody = MultipartBody.Part.createFormData(stipulationTypeID, file.getName(), requestFile);

          RequestBody dcidBody = RequestBody.create(MediaType.parse("text/plain"), DCIDforStips);

          Call<ResponseBody> call = apiService.uploadStipsDocument(urlPathWithQueryParams, fileBody, authToken, dcidBody);
          call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
              FileUploadResponse fileUploadResponse = new FileUploadResponse();
              int statusCode = response.raw().code();
              FileUploadInfo info = new FileUploadInfo();
              info.setStatusCode(String.valueOf(statusCode));
              fileUploadResponse.setInfo(info);
              // On success error stays unset and data holds the raw body.
              if (response.isSuccessful()) {
                fileUploadResponse.setStatus(true);
                try {
                  if (response.body() != null) {
                    fileUploadResponse.setData(response.body().string());
                  }
                } catch (IOException e) {
                  throw new RuntimeException(e);
                }
                promise.resolve(new Gson().toJson(fileUploadResponse));
              } else {
                fileUploadResponse.setStatus(false);
                if (response.errorBody() != null) {
                  try {
                    fileUploadResponse.setError(response.errorBody().string());
                  } catch (IOException e) {
                    throw new RuntimeException(e);
                  }
                }
                promise.reject(new Gson().toJson(fileUploadResponse));
              }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
              // The transport failed before any HTTP answer arrived, so info is not set and the
              // rejection carries only the exception message.
              Log.d(TAG, "image upload process : Calling failure ");
              FileUploadResponse fileUploadResponse = new FileUploadResponse();
              fileUploadResponse.setStatus(false);
              fileUploadResponse.setError(t.getLocalizedMessage());
              promise.reject(new Gson().toJson(fileUploadResponse));
            }
          });
        } catch (Exception e) {
          Log.d(TAG, "image upload process Exception");
          FileUploadResponse fileUploadResponse = new FileUploadResponse();
          fileUploadResponse.setStatus(false);
          promise.reject(new Gson().toJson(fileUploadResponse));
        }
      });
      executor.shutdown();
    } catch (Exception e) {
      Log.d(TAG, "stip upload error");
      promise.reject(new Gson().toJson(new FileUploadResponse()));
    }
  }

  public Map<String, Object> recursivelyDeconstructReadableMap(ReadableMap readableMap) {
    ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
    Map<String, Object> deconstructedMap = new HashMap<>();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      ReadableType type = readableMap.getType(key);
      switch (type) {
        case Null:
          deconstructedMap.put(key, null);
          break;
        case Boolean:
          deconstructedMap.put(key, readableMap.getBoolean(key));
          break;
        case Number:
          // The bridge reads numbers as double, so an integer 5 is stored as 5.0.
          deconstructedMap.put(key, readableMap.getDouble(key));
          break;
        case String:
          deconstructedMap.put(key, readableMap.getString(key));
          break;
        case Map:
          // Nested maps become nested HashMaps through recursion, one level per call.
          deconstructedMap.put(key, recursivelyDeconstructReadableMap(readableMap.getMap(key)));
          break;
        default:
          // Arrays, and any other type not listed above, end up here.
          throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
      }

    }
    return deconstructedMap;
  }

  /**
   * Generic upload: sends the whole header map and the file as form field "file". If any argument
   * is null, it rejects at once and sends nothing.
   */
  @ReactMethod
  public void uploadFileV2(String filePath, String mimeType, String urlPathWithQueryParams, ReadableMap headers, Promise promise) {

      // headers must be non-null because the worker passes it to
      // recursivelyDeconstructReadableMap.
      if(headers == null || filePath == null || mimeType == null || urlPathWithQueryParams == null) {
        promise.reject(new Gson().toJson(new FileUploadResponse()));
        return;
      }

    try {
      ExecutorService executor = Executors.newSingleThreadExecutor();
      executor.execute(() -> {
        try {
          //Background work here
          OkHttpClient okHttpClient = new OkHttpClient.Builder()
                  .connectTimeout(180, TimeUnit.SECONDS)
                  .writeTimeout(180, TimeUnit.SECONDS)
                  .readTimeout(180, TimeUnit.SECONDS)
                  .build();
          // Set up the Retrofit client
          Retrofit retrofit = new Retrofit.Builder()
                  .baseUrl("https://your.api.url/")  // Placeholder base URL; each call supplies its target via @Url
                  .addConverterFactory(GsonConverterFactory.create())
                  .callbackExecutor(Executors.newSingleThreadExecutor())
                  .client(okHttpClient)
                  .build();

          // Get the API service instance
          UploadApiService apiService = retrofit.create(UploadApiService.class);

          // File you wnt to upload
          File file = new File(filePath);

          RequestBody requestFile = RequestBody.create(file, MediaType.parse(mimeType));
          // Create part with file and parameters
          MultipartBody.Part fileBody = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

          // The header map is rebuilt on the worker at send time, so an array value in headers
          // throws here and is caught below as a rejection.
          Call<ResponseBody> call = apiService.uploadFile(urlPathWithQueryParams, recursivelyDeconstructReadableMap(headers), fileBody);
          call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
              FileUploadResponse fileUploadResponse = new FileUploadResponse();
              // As in the other paths, the status code is stored for both success and error
              // answers.
              int statusCode = response.raw().code();
              FileUploadInfo info = new FileUploadInfo();
              info.setStatusCode(String.valueOf(statusCode));
              fileUploadResponse.setInfo(info);
              // On success data holds the raw body, with no "text" wrapping.
              if (response.isSuccessful()) {
                fileUploadResponse.setStatus(true);
                try {
                  if (response.body() != null) {
                    fileUploadResponse.setData(response.body().string());
                  }
                } catch (IOException e) {
                  throw new RuntimeException(e);
                }
                promise.resolve(new Gson().toJson(fileUploadResponse));
              } else {
                fileUploadResponse.setStatus(false);
                if (response.errorBody() != null) {
                  try {
                    fileUploadResponse.setError(response.errorBody().string());
                  } catch (IOException e) {
                    throw new RuntimeException(e);
                  }
                }
                promise.reject(new Gson().toJson(fileUploadResponse));
              }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
              // The transport failed with no HTTP answer, so info is left unset and only the
              // exception message goes back.
              FileUploadResponse fileUploadResponse = new FileUploadResponse();
              fileUploadResponse.setStatus(false);
              fileUploadResponse.setError(t.getLocalizedMessage());
              promise.reject(new Gson().toJson(fileUploadResponse));
            }
          });
        } catch (Exception e) {
          Log.d(TAG, "image upload process Exception");
          FileUploadResponse fileUploadResponse = new FileUploadResponse();
          fileUploadResponse.setStatus(false);
          promise.reject(new Gson().toJson(fileUploadResponse));
        }
      });
      executor.shutdown();
    } catch (Exception e) {
      Log.d("TAG", "in uploadPhotoAsStream method exception " );
    }
  }
}
