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
import org.json.JSONArray;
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
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private AppApiServer api;
  private JavaScript js;
  private String document;

  @Before
  public void setUp() throws Exception {
    api = new AppApiServer(0, folder.newFolder("server"));
    RunningApp.start();
    js = RunningApp.js();
    File file = folder.newFile("deal.pdf");
    Files.write(file.toPath(), "%PDF-1.4 deal".getBytes());
    document = file.getPath();
  }

  @After
  public void tearDown() {
    api.stop();
  }

  /** Waits for the promise; its JSON comes as the resolve value or as the rejection message. */
  private static JSONObject settled(JavaScript.Reply reply) throws Exception {
    RunningApp.until(reply::isDone);
    return new JSONObject(reply.resolved() ? (String) reply.value() : reply.message());
  }

  /** The six-argument upload, its promise given, since six arguments alone would also fit the five-argument one. */
  private JavaScript.Reply upload(String url, Map<String, Object> headers, List<Object> data, String responseToBringForm) {
    JavaScript.Reply reply = new JavaScript.Reply();
    js.call("FileUpload", "upload", "POST", "org", url, headers, data, responseToBringForm, reply);
    return reply;
  }

  private static Map<String, Object> row(String... keysAndValues) {
    Map<String, Object> row = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) row.put(keysAndValues[i], keysAndValues[i + 1]);
    return row;
  }

  @Test
  public void plainUploadResolvesWithTheServersAnswerOrWrapsItAsText() throws Exception {
    Map<String, Object> headers = row("access_token", "tok", "mfa-token", "mfa");
    List<Object> data = Arrays.asList(row("data", document, "type", "application/pdf"));
    JSONObject response = settled(upload(api.url() + "/api/documents", headers, data, "json"));
    assertTrue(response.getBoolean("status"));
    assertEquals("200", response.getJSONObject("info").getString("statusCode"));
    JSONObject seen = new JSONObject(response.getString("data"));
    assertEquals("tok", seen.getJSONObject("headers").getString("access_token"));
    assertEquals("mfa", seen.getJSONObject("headers").getString("mfa-token"));
    JSONObject part = seen.getJSONArray("parts").getJSONObject(0);
    assertEquals("file deal.pdf 13", part.getString("name") + " " + part.getString("fileName") + " " + part.getInt("size"));

    response = settled(upload(api.url() + "/api/documents", headers, data, "text"));
    String body = new JSONObject(response.getString("data")).getString("result");
    assertEquals("/api/documents", new JSONObject(body).getString("path"));
  }

  @Test
  public void authTokenSendsTheStipulationUpload() throws Exception {
    List<Object> data = Arrays.asList(row("data", document, "type", "application/pdf", "authToken", "tok",
        "DCID", "77", "stipulationTypeID", "12"));
    JSONObject response = settled(upload(api.url() + "/api/stips", null, data, "text"));
    assertTrue(response.getBoolean("status"));
    // The stipulation path always answers in "json" form.
    JSONObject seen = new JSONObject(response.getString("data"));
    assertEquals("Bearer tok", seen.getJSONObject("headers").getString("authorization"));
    JSONArray parts = seen.getJSONArray("parts");
    assertEquals("12 deal.pdf", parts.getJSONObject(0).getString("name") + " " + parts.getJSONObject(0).getString("fileName"));
    assertEquals("DCID 77", parts.getJSONObject(1).getString("name") + " " + parts.getJSONObject(1).getString("value"));
  }

  @Test
  public void refusedUploadRejectsWithTheServersErrorText() throws Exception {
    JavaScript.Reply reply = upload(api.url() + "/api/documents", null,
        Arrays.asList(row("data", document, "type", "application/pdf")), "json");
    JSONObject response = settled(reply);
    assertFalse(reply.resolved());
    assertFalse(response.getBoolean("status"));
    assertEquals("401", response.getJSONObject("info").getString("statusCode"));
    assertEquals("No Bearer token or access_token for /api/documents", response.getString("error"));
  }

  @Test
  public void fiveArgumentUploadResolvesWithTheServersAnswer() throws Exception {
    JSONObject response = settled(js.call("FileUpload", "upload", "POST", "org", api.url() + "/api/documents",
        row("access_token", "tok"), Arrays.asList(row("data", document))));
    assertTrue(response.getBoolean("status"));
    assertEquals("deal.pdf", new JSONObject(response.getString("data")).getJSONArray("parts").getJSONObject(0).getString("fileName"));
  }

  @Test
  public void onBoardStipsUploadSendsTheAuthorizationAsGiven() throws Exception {
    JSONObject response = settled(js.call("FileUpload", "onBoardStipsUpload", api.url() + "/api/onboard?dealer=5",
        row("Authorization", "Bearer tok"),
        row("DCID", "77", "stipulationTypeID", "12", "filePath", document, "mimeType", "application/pdf")));
    JSONObject seen = new JSONObject(response.getString("data"));
    assertEquals("Bearer tok", seen.getJSONObject("headers").getString("authorization"));
    assertEquals("12", seen.getJSONArray("parts").getJSONObject(0).getString("name"));
    assertEquals("77", seen.getJSONArray("parts").getJSONObject(1).getString("value"));
  }

  @Test
  public void uploadFileV2SendsEveryHeaderOfTheMap() throws Exception {
    Map<String, Object> headers = row("Authorization", "Bearer tok", "X-Dealer", "D1");
    headers.put("X-Count", 5);
    JSONObject response = settled(js.call("FileUpload", "uploadFileV2", document, "application/pdf", api.url() + "/api/files", headers));
    JSONObject seen = new JSONObject(response.getString("data")).getJSONObject("headers");
    assertEquals("Bearer tok D1 5.0", seen.getString("authorization") + " " + seen.getString("x-dealer") + " " + seen.getString("x-count"));
    assertEquals("file", new JSONObject(response.getString("data")).getJSONArray("parts").getJSONObject(0).getString("name"));
  }
}
