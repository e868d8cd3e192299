/*
 * Exercises the upload module end to end from the JavaScript side: once per class it starts a blob
 * storage emulator and a TUS server as child processes, plus an in-process app API server, then
 * calls module methods through RunningApp's bridge and waits for the events they emit. Results are
 * checked against the servers themselves: the bytes stored by the TUS server or the blob
 * container, the blob's metadata headers and the requests the API server recorded. The static
 * servers are shared by every test, so the API server's request list grows across tests, and
 * checks use its last entry or a count taken beforehand.
 */
package com.elnerix.dcmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;
import com.facebook.react.JavaScript;
import com.facebook.react.bridge.ReadableMap;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AppApiServer;
import testsupport.RunningApp;

/** Against Azurite and @tus/server (npm, started here from node_modules) and the app API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AzUploadModuleTest {
  /**
   * A ClassRule, so the folder outlives every test; the TUS server keeps its uploads under the
   * "tus" subfolder, which the TUS test reads directly.
   */
  @ClassRule public static TemporaryFolder folder = new TemporaryFolder();
  private static Process azurite;
  private static Process tus;
  /**
   * The blob URL of the "photos" container in the emulator's development account;
   * modifiedPilotAndRefusedPhotos points it at another container for one upload, then restores it.
   */
  private static String blobs;
  private static String tusFiles;
  private static AppApiServer api;
  /**
   * Set again in setUp, so each test uses the bridge of the app started for it.
   */
  private JavaScript js;

  @BeforeClass
  public static void startServers() throws Exception {
    // Each port is found free and then released before its server binds it, so nothing holds it in
    // between.
    int blobPort = freePort();
    int tusPort = freePort();
    // The emulator keeps blobs only in memory, so every run starts with an empty account and the
    // container is created below.
    azurite = start("node_modules/.bin/azurite-blob", "--blobHost", "127.0.0.1", "--blobPort", "" + blobPort,
        "--inMemoryPersistence", "--disableTelemetry", "--loose", "--silent");
    tus = start("node", "tools/tus-server.mjs", "" + tusPort, folder.newFolder("tus").getPath());
    // Port 0 lets the API server pick its own port; tests reach it through api.url().
    api = new AppApiServer(0, folder.newFolder("api"));
    blobs = "http://127.0.0.1:" + blobPort + "/devstoreaccount1/photos";
    tusFiles = "http://127.0.0.1:" + tusPort + "/files";
    // Waits up to 300 tries of 100 ms, about 30 seconds, for each child server to accept
    // connections; the assertion fails the whole class after that.
    for (int port : new int[] {blobPort, tusPort}) {
      for (int tries = 0; !listens(port); tries++) {
        assertTrue("no server on " + port, tries < 300);
        Thread.sleep(100);
      }
    }
    // Creates the container with an account-signed request; 201 Created shows the emulator is up
    // and accepted the signature.
    assertEquals(201, http("PUT", blobs + "?restype=container&" + sas(), null).getResponseCode());
  }

  @AfterClass
  public static void stopServers() {
    // destroy ends the child processes; the temporary folder rule then removes their files.
    api.stop();
    azurite.destroy();
    tus.destroy();
  }

  @Before
  public void setUp() {
    // Each test starts the app again and takes a fresh bridge from it.
    RunningApp.start();
    js = RunningApp.js();
  }

  private static Process start(String... command) throws IOException {
    // inheritIO sends the servers' output to the test's own console, so no pipe needs reading.
    return new ProcessBuilder(command).inheritIO().start();
  }

  private static int freePort() throws IOException {
    // Binding port 0 asks the system for any free port; try-with-resources closes the socket on
    // return, which frees the port for the caller.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  private static boolean listens(int port) {
    // A successful connect means something is listening; the socket is closed at once.
    try (Socket socket = new Socket("127.0.0.1", port)) {
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /** An account SAS (blob service, containers and objects) signed with Azurite's development key. */
  private static String sas() throws Exception {
    // Signs the string-to-sign with HMAC-SHA256; its newline-separated fields repeat the account,
    // permissions, services, resource types, expiry and version that the returned query carries,
    // and the signature matches only while both agree.
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(Base64.getDecoder().decode(
        "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw=="), "HmacSHA256"));
    byte[] signature = mac.doFinal("devstoreaccount1\nrwc\nb\nco\n\n2099-01-01T00:00:00Z\n\n\n2019-12-12\n".getBytes());
    // Base64 output can contain '+', '/' and '=', so the signature is URL-encoded before it goes
    // into the query.
    return "sv=2019-12-12&ss=b&srt=co&sp=rwc&se=2099-01-01T00:00:00Z&sig=" + URLEncoder.encode(Base64.getEncoder().encodeToString(signature), "UTF-8");
  }

  /**
   * Only opens and configures the connection; the request goes out when the caller reads the
   * response code, a header or the body.
   */
  private static HttpURLConnection http(String method, String url, Map<String, String> headers) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod(method);
    // Null means no extra headers; each entry otherwise becomes a request property.
    if (headers != null) headers.forEach(connection::setRequestProperty);
    return connection;
  }

  private static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> map = new HashMap<>();
    // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException, and a
    // non-String key throws ClassCastException. Values may be null, as HashMap allows, which
    // uploadVideo relies on for isTusUpload.
    for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    return map;
  }

  private Map<String, Object> awaitEvent(String name) {
    // Polls until the bridge holds an event of that name and returns the first one, which is why
    // tests clear events before waiting on a name a second time.
    RunningApp.until(() -> !js.events(name).isEmpty());
    return ((ReadableMap) js.events(name).get(0).body).toHashMap();
  }

  private static File video() throws IOException {
    File file = folder.newFile();
    // 3000 bytes of a repeating pattern, (i * 31) cut to a byte, so any truncated or reordered
    // upload shows in the byte comparison.
    byte[] bytes = new byte[3000];
    for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
    return Files.write(file.toPath(), bytes).toFile();
  }

  private void uploadVideo(String url, File file, String uid, String isTusUpload) {
    // The first map is the upload target and file, the second the metadata the module echoes back
    // in its events; isTusUpload "true" takes the TUS path, while null and "false" take the
    // multipart path in the tests below.
    js.call("AzUploadModule", "uploadVideo", map("url", url, "filePath", file.getPath(), "fileName", "clip.mp4", "source", "cars"),
        map("name", "clip", "uid", uid, "videoId", "v1", "uploadFlow", "inventory", "isTusUpload", isTusUpload));
  }

  @Test
  public void tusUploadEndsWithTheBytesOnTheTusServer() throws Exception {
    File file = video();
    // Creates the TUS upload first, declaring its length; the Location header is the upload URL
    // the module then sends the bytes to.
    String location = http("POST", tusFiles, Map.of("Tus-Resumable", "1.0.0", "Upload-Length", "" + file.length())).getHeaderField("Location");
    uploadVideo(location, file, "u1", "true");
    assertEquals(map("videoId", "v1", "uid", "u1", "uploadFlow", "inventory", "source", "cars", "videoUrl", location, "uploadUrl", location),
        awaitEvent("RNVideoUploader-completed"));
    // The TUS server stores an upload under its id, the last path segment of the location, inside
    // the folder it was given at startup.
    File stored = new File(folder.getRoot(), "tus/" + location.substring(location.lastIndexOf('/') + 1));
    assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(stored.toPath()));
  }

  @Test
  public void multipartUploadPostsToTheVideoHostSettingOrFails() throws Exception {
    File file = video();
    // The property sets the base the multipart upload posts to: the server sees the path "/u2" of
    // the given url on this base, while the completed event still reports the url as given.
    System.setProperty("dcmobile.videoUploadBaseUrl", api.url() + "/");
    uploadVideo("https://videos.example/u2", file, "u2", null);
    assertEquals("https://videos.example/u2", awaitEvent("RNVideoUploader-completed").get("videoUrl"));
    AppApiServer.Received received = api.received().get(api.received().size() - 1);
    assertEquals("/u2", received.path);
    // The multipart part named "file" carries exactly the file's bytes.
    assertArrayEquals(Files.readAllBytes(file.toPath()), received.parts.get("file"));

    // The TUS server has no such path and answers 404.
    System.setProperty("dcmobile.videoUploadBaseUrl", tusFiles.replace("/files", "/"));
    uploadVideo("https://videos.example/u4", file, "u4", null);
    assertEquals("u4", awaitEvent("RNVideoUploader-error").get("uid"));
    // Drops the u4 error event so the next wait sees only u3's.
    js.clearEvents();
    // A port just released has no listener, so the connection is refused; the error event then
    // carries only the echoed metadata.
    System.setProperty("dcmobile.videoUploadBaseUrl", "http://127.0.0.1:" + freePort() + "/");
    uploadVideo("https://videos.example/u3", file, "u3", "false");
    assertEquals(map("videoId", "v1", "uid", "u3", "uploadFlow", "inventory", "source", "cars"), awaitEvent("RNVideoUploader-error"));
  }

  /** Uploads a width x height JPEG that its EXIF turns a quarter turn: height wide, width high. */
  private File uploadPhoto(String blob, int width, int height, String accessToken, String isPilot, String isModified) throws Exception {
    File file = folder.newFile();
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY), "jpg", file);
    ExifInterface exif = new ExifInterface(file.getPath());
    // The rotate-90 tag makes the upload report the image as height wide and width high.
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
    exif.saveAttributes();
    // The second map is sent with the blob and its ETag comes back in events; the third drives
    // registration with the app API: token, pilot flag, entity E9, API base and whether the photo
    // replaces an earlier one.
    js.call("AzUploadModule", "uploadFileBySas", map("url", blobs + "/" + blob + "?" + sas(), "filePath", file.getPath(), "fileName", blob),
        map("x-ms-blob-type", "BlockBlob", "ETag", "etag-" + blob, "ImageId", "img-" + blob),
        map("accessToken", accessToken, "isPilot", isPilot, "entityId", "E9", "imageOrder", "2", "baseUrl", api.url() + "/api",
            "isModified", isModified, "documentType", "1"));
    return file;
  }

  @Test
  public void photoLandsInBlobStorageAndIsRegistered() throws Exception {
    // Large enough that the decoder samples it down.
    File file = uploadPhoto("front.jpg", 8192, 4096, "tok", "false", "false");
    Map<String, Object> completed = awaitEvent("RNFileUploader-completed");
    // ImageUrl is built from the API server's url, the entity id and the blob name.
    assertEquals("etag-front.jpg " + api.url() + "/images/E9/front.jpg", completed.get("Etag") + " " + completed.get("ImageUrl"));
    HttpURLConnection blob = http("GET", blobs + "/front.jpg?" + sas(), null);
    assertArrayEquals(Files.readAllBytes(file.toPath()), blob.getInputStream().readAllBytes());
    // 8192x4096 on disk with a quarter turn gives metadata of 4096 wide and 8192 high.
    assertEquals("4096x8192", blob.getHeaderField("x-ms-meta-Width") + "x" + blob.getHeaderField("x-ms-meta-Height"));
    // The local file keeps its EXIF orientation after the upload.
    assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    // The last recorded request is the registration: the access token as a bearer token and a JSON
    // body holding the etag and the rotated size.
    AppApiServer.Received register = api.received().get(api.received().size() - 1);
    assertEquals("Bearer tok", register.headers.get("authorization"));
    assertTrue(register.body, register.body.contains("\"eTag\":\"etag-front.jpg\"") && register.body.contains("{\"height\":8192,\"width\":4096}"));
  }

  @Test
  public void modifiedPilotAndRefusedPhotos() throws Exception {
    // Only registrations should add to this count.
    int requests = api.received().size();
    uploadPhoto("side.jpg", 40, 20, "tok", "false", "true");
    // A modified photo raises a replace event with its rotated size, 20 wide and 40 high, in place
    // of registering.
    Map<String, Object> replaced = awaitEvent("RNFileUploader-replace");
    assertEquals("etag-side.jpg 20 40", replaced.get("Etag") + " " + replaced.get("Width") + " " + replaced.get("Height"));

    uploadPhoto("pilot.jpg", 40, 20, "", "true", "false");
    // A pilot photo with an empty token still completes, with a null ImageUrl.
    Map<String, Object> completed = awaitEvent("RNFileUploader-completed");
    assertEquals("etag-pilot.jpg null", completed.get("Etag") + " " + completed.get("ImageUrl"));
    // The same photo without the pilot flag and without a token is answered 401 by the API server.
    uploadPhoto("rear.jpg", 40, 20, "", "false", "false");
    // The status line's text is preferred over the error body.
    Map<String, Object> error = awaitEvent("RNFileUploader-error");
    assertEquals("etag-rear.jpg Unauthorized", error.get("Etag") + " " + error.get("Error"));
    // A replacement whose PUT fails, here for want of its container, reports the error.
    js.clearEvents();
    String container = blobs;
    // Points at a container that was never created; the next line restores it for later tests.
    blobs = blobs.replace("/photos", "/gone");
    uploadPhoto("lost.jpg", 40, 20, "tok", "false", "true");
    blobs = container;
    assertEquals("etag-lost.jpg", awaitEvent("RNFileUploader-error").get("Etag"));
    assertEquals("only the pilot and rear photos were registered", requests + 2, api.received().size());
  }

  @Test
  public void imageContentUriFindsOrInsertsTheMediaStoreRow() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    File known = video();
    ContentValues values = new ContentValues();
    values.put(Media.DATA, known.getAbsolutePath());
    // A file whose path is already in the DATA column maps to the uri of that existing row.
    assertEquals(context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values), AzUploadModule.getImageContentUri(context, known));
    // No row exists for this file, so a new one is inserted: named after the file and not pending.
    File fresh = video();
    // Another app's row, still being written.
    values.clear();
    values.put(Media.DISPLAY_NAME, "other.mp4");
    values.put(Media.RELATIVE_PATH, "DCIM/other");
    values.put(Media.IS_PENDING, 1);
    // Another app's pending row must stay pending, which is checked below.
    Uri pending = context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
    String[] columns = {Media.DISPLAY_NAME, Media.IS_PENDING};
    try (Cursor row = context.getContentResolver().query(AzUploadModule.getImageContentUri(context, fresh), columns, null, null, null)) {
      assertTrue(row.moveToFirst());
      assertEquals(fresh.getName() + " 0", row.getString(0) + " " + row.getInt(1));
    }
    try (Cursor row = context.getContentResolver().query(pending, columns, null, null, null)) {
      assertTrue(row.moveToFirst());
      assertEquals(1, row.getInt(1));
    }
    // A file that does not exist yields null.
    assertNull(AzUploadModule.getImageContentUri(context, new File(folder.getRoot(), "missing.mp4")));
  }
}
