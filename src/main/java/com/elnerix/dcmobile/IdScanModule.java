/*
 * Exposes a barcode-data parser to JavaScript as IdScanModule. parse hands the raw string to a
 * single DLParser held by the module, as UTF-8 bytes, and resolves with the result serialized by
 * Gson. Any exception rejects with the module name as the code.
 */
package com.elnerix.dcmobile;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import net.idscan.android.dlparser.DLParser;

public class IdScanModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext mContext;

  private final DLParser parser =  new DLParser();
  IdScanModule(ReactApplicationContext context) {
    super(context);
    this.mContext = context;
  }

  @Override
  @NonNull
  public String getName() {
    return "IdScanModule";
  }

  @ReactMethod
  public void parse(String rawData, Promise promise) {
    try {
      // The license from BuildConfig is applied again on every call, before parsing.
      parser.setup(mContext, BuildConfig.ID_SCAN_LICENSE_ANDROID);
      DLParser.DLResult result = parser.parse(rawData.getBytes(StandardCharsets.UTF_8));
      promise.resolve(new Gson().toJson(result));
    } catch (Exception e) {
      promise.reject(this.getName(), e);
    }
  }
}
