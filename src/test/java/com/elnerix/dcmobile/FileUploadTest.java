/*
 * Drives the FileUpload module through the JavaScript bridge against a fresh API server per test,
 * which echoes back what it received. Each upload returns a promise whose value or rejection
 * message is a JSON string; settled parses either, and seen unwraps the server's echo from its
 * data field. The tests check the headers and multipart parts the server saw, how refused requests
 * reject, and that bad arguments reject before any request is sent.
 */
package com.elnerix.dcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.JavaScript;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AppApiServer;
import testsupport.RunningApp;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
  /**
   * A Rule, not a ClassRule, so each test gets its own folder and server.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private AppApiServer api;
  private JavaScript js;
  private String document;

  @Before
  public void setUp() throws Exception {
    api = new AppApiServer(0, folder.newFolder("server"));
    RunningApp.start();
    js = RunningApp.js();
    // A 13-byte file; its path string is what the module is told to upload.
    document = Files.write(folder.newFile("deal.pdf").toPath(), "%PDF-1.4 deal".getBytes()).toString();
  }

  @After
  public void tearDown() {
    api.stop();
  }

  /** Waits for the promise; its JSON comes as the resolve value or as the rejection message. */
  private static JSONObject settled(JavaScript.Reply reply) throws Exception {
    RunningApp.until(reply::isDone);
    // A rejection carries its JSON in the message, so both outcomes parse the same way.
    return new JSONObject(reply.resolved() ? (String) reply.value() : reply.message());
  }

  /** What the server saw, from the data of a response. */
  private static JSONObject seen(JSONObject response) throws Exception {
    return new JSONObject(response.getString("data"));
  }

  /** The six-argument upload. */
  private JavaScript.Reply upload(String path, Map<String, Object> headers, List<Object> data, String responseToBringForm) {
    // After the module and method names come, in order: HTTP method, "org", the full url, headers,
    // the file list and the response format.
    return js.call("FileUpload", "upload", "POST", "org", api.url() + path, headers, data, responseToBringForm);
  }

  private static Map<String, Object> map(String... keysAndValues) {
    Map<String, Object> map = new HashMap<>();
    // Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
    return map;
  }

  @Test
  public void plainUploadsResolveWithTheServersAnswerOrWrapItAsText() throws Exception {
    // Both entries are forwarded as request headers under the same names.
    Map<String, Object> headers = map("access_token", "tok", "mfa-token", "mfa");
    List<Object> data = Arrays.asList(map("data", document, "type", "application/pdf"));
    JSONObject response = settled(upload("/api/documents", headers, data, "json"));
    assertEquals("true 200", response.getBoolean("status") + " " + response.getJSONObject("info").getString("statusCode"));
    JSONObject seen = seen(response);
    assertEquals("tok mfa", seen.getJSONObject("headers").getString("access_token") + " " + seen.getJSONObject("headers").getString("mfa-token"));
    JSONObject part = seen.getJSONArray("parts").getJSONObject(0);
    // The file goes as a part named "file" carrying its own name and its 13-byte size.
    assertEquals("file deal.pdf 13", part.getString("name") + " " + part.getString("fileName") + " " + part.getInt("size"));

    // With "text" the answer is wrapped: data holds a result string that is itself the server's
    // JSON, here its echoed path.
    String text = seen(settled(upload("/api/documents", headers, data, "text"))).getString("result");
    assertEquals("/api/documents", new JSONObject(text).getString("path"));
    // The five-argument upload: always "json".
    seen = seen(settled(js.call("FileUpload", "uploadPhotoAsStream", "POST", "org", api.url() + "/api/files", headers, Arrays.asList(map("data", document)))));
    // With no type in the data entry, the file is still sent under its own name.
    assertEquals("/api/files deal.pdf", seen.getString("path") + " " + seen.getJSONArray("parts").getJSONObject(0).getString("fileName"));
  }

  @Test
  public void authTokenSendsTheStipulationUploadAsJson() throws Exception {
    // An authToken in the data entry switches to the stipulation form: a bearer Authorization
    // header, a part named by stipulationTypeID and DCID as a plain field.
    List<Object> data = Arrays.asList(map("data", document, "type", "application/pdf", "authToken", "tok", "DCID", "77", "stipulationTypeID", "12"));
    // Null headers are allowed here because the token comes from the data.
    JSONObject seen = seen(settled(upload("/api/stips", null, data, "text")));
    assertEquals("Bearer tok", seen.getJSONObject("headers").getString("authorization"));
    assertEquals("12 deal.pdf", seen.getJSONArray("parts").getJSONObject(0).getString("name") + " " + seen.getJSONArray("parts").getJSONObject(0).getString("fileName"));
    assertEquals("DCID 77", seen.getJSONArray("parts").getJSONObject(1).getString("name") + " " + seen.getJSONArray("parts").getJSONObject(1).getString("value"));
  }

  @Test
  public void refusedUploadRejectsWithTheServersErrorText() throws Exception {
    // Neither header nor token is given, so the server answers 401.
    JavaScript.Reply reply = upload("/api/documents", null, Arrays.asList(map("data", document, "type", "application/pdf")), "json");
    JSONObject response = settled(reply);
    // The promise must reject and status must be false.
    assertFalse(reply.resolved() || response.getBoolean("status"));
    assertEquals("401 No Bearer token or access_token for /api/documents",
        response.getJSONObject("info").getString("statusCode") + " " + response.getString("error"));
  }

  @Test
  public void unreadableOrMissingArgumentsReject() throws Exception {
    // A number where a string token is expected; these uploads must reject.
    Map<String, Object> numericToken = new HashMap<>(Map.of("access_token", 5));
    // Each call has one bad argument: a numeric token twice, null headers with no filePath, no
    // DCID, and a null path for uploadFileV2.
    List<JavaScript.Reply> replies = Arrays.asList(
        upload("/api/documents", numericToken, Arrays.asList(map("data", document)), "json"),
        js.call("FileUpload", "uploadPhotoAsStream", "POST", "org", api.url() + "/api/files", numericToken, Arrays.asList(map("data", document))),
        js.call("FileUpload", "onBoardStipsUpload", api.url() + "/api/onboard", null, map("DCID", "77")),
        js.call("FileUpload", "onBoardStipsUpload", api.url() + "/api/onboard", map("Authorization", "Bearer tok"), map("filePath", document)),
        js.call("FileUpload", "uploadFileV2", null, "application/pdf", api.url() + "/api/files", map()));
    for (JavaScript.Reply reply : replies) {
      // Every rejection carries only {"status":false}.
      assertEquals("{\"status\":false}", settled(reply).toString());
      assertFalse(reply.resolved());
    }
    // None of the calls reached the server.
    assertTrue(api.received().isEmpty());
  }

  @Test
  public void onBoardStipsUploadSendsTheAuthorizationAsGiven() throws Exception {
    // The url's query string is kept, and the Authorization header is sent as given.
    JSONObject seen = seen(settled(js.call("FileUpload", "onBoardStipsUpload", api.url() + "/api/onboard?dealer=5", map("Authorization", "Bearer tok"),
        map("DCID", "77", "stipulationTypeID", "12", "filePath", document, "mimeType", "application/pdf"))));
    assertEquals("Bearer tok", seen.getJSONObject("headers").getString("authorization"));
    // stipulationTypeID names the first part and DCID is the second part's value.
    assertEquals("12 77", seen.getJSONArray("parts").getJSONObject(0).getString("name") + " " + seen.getJSONArray("parts").getJSONObject(1).getString("value"));
  }

  @Test
  public void uploadFileV2SendsEveryHeaderOfTheMap() throws Exception {
    Map<String, Object> headers = map("Authorization", "Bearer tok", "X-Dealer", "D1");
    // A non-string header value, to check how numbers are sent.
    headers.put("X-Count", 5);
    JSONObject seen = seen(settled(js.call("FileUpload", "uploadFileV2", document, "application/pdf", api.url() + "/api/files", headers)));
    JSONObject sent = seen.getJSONObject("headers");
    // The numeric 5 arrives as "5.0".
    assertEquals("Bearer tok D1 5.0", sent.getString("authorization") + " " + sent.getString("x-dealer") + " " + sent.getString("x-count"));
    assertEquals("file", seen.getJSONArray("parts").getJSONObject(0).getString("name"));
  }
}
