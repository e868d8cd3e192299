package com.elnerix.dcmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import com.facebook.react.JavaScript;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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

/** Runs against Azurite and @tus/server (npm, started here from node_modules) and the app API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AzUploadModuleTest {
  @ClassRule public static TemporaryFolder folder = new TemporaryFolder();
  // Azurite's well-known development account.
  private static final String ACCOUNT = "devstoreaccount1";
  private static final String KEY = "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";
  private static Process azurite;
  private static Process tus;
  private static String blobs;
  private static String tusFiles;
  private static AppApiServer api;
  private JavaScript js;

  @BeforeClass
  public static void startServers() throws Exception {
    int blobPort = freePort();
    int tusPort = freePort();
    azurite = start("node_modules/.bin/azurite-blob", "--blobHost", "127.0.0.1", "--blobPort", "" + blobPort,
        "--inMemoryPersistence", "--disableTelemetry", "--skipApiVersionCheck", "--loose", "--silent");
    tus = start("node", "tools/tus-server.mjs", "" + tusPort, folder.newFolder("tus").getPath());
    api = new AppApiServer(0, folder.newFolder("api"));
    waitForPort(blobPort);
    waitForPort(tusPort);
    blobs = "http://127.0.0.1:" + blobPort + "/" + ACCOUNT + "/photos";
    tusFiles = "http://127.0.0.1:" + tusPort + "/files";
    assertEquals(201, http("PUT", blobs + "?restype=container&" + sas(), null, new byte[0]).getResponseCode());
  }

  @AfterClass
  public static void stopServers() {
    api.stop();
    azurite.destroy();
    tus.destroy();
  }

  @Before
  public void setUp() {
    RunningApp.start();
    js = RunningApp.js();
  }

  private static Process start(String... command) throws IOException {
    return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
  }

  private static int freePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  private static void waitForPort(int port) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
      try (Socket socket = new Socket("127.0.0.1", port)) {
        return;
      } catch (IOException notYet) {
        // still starting
      }
    }
    throw new AssertionError("no server on port " + port);
  }

  /** An account SAS (version 2019-12-12) for blob containers and objects, signed with the development key. */
  private static String sas() throws Exception {
    String toSign = ACCOUNT + "\nrwc\nb\nco\n\n2099-01-01T00:00:00Z\n\n\n2019-12-12\n";
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(Base64.getDecoder().decode(KEY), "HmacSHA256"));
    String signature = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
    return "sv=2019-12-12&ss=b&srt=co&sp=rwc&se=2099-01-01T00:00:00Z&sig=" + URLEncoder.encode(signature, "UTF-8");
  }

  private static HttpURLConnection http(String method, String url, Map<String, String> headers, byte[] body) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod(method);
    if (headers != null) headers.forEach(connection::setRequestProperty);
    if (body != null) {
      connection.setDoOutput(true);
      connection.getOutputStream().write(body);
    }
    return connection;
  }

  private static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    return map;
  }

  private File video() throws IOException {
    File file = folder.newFile();
    byte[] bytes = new byte[3000];
    for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
    Files.write(file.toPath(), bytes);
    return file;
  }

  private Map<String, Object> awaitEvent(String name) {
    RunningApp.until(() -> !js.events(name).isEmpty());
    return ((com.facebook.react.bridge.ReadableMap) js.events(name).get(0).body).toHashMap();
  }

  private void uploadVideo(String url, File file, String uid, String isTusUpload) {
    js.call("AzUploadModule", "uploadVideo", map("url", url, "filePath", file.getPath(), "fileName", "clip.mp4", "source", "cars"),
        map("name", "clip", "uid", uid, "videoId", "v1", "uploadFlow", "inventory", "isTusUpload", isTusUpload));
  }

  @Test
  public void tusUploadEndsWithTheBytesOnTheTusServer() throws Exception {
    File file = video();
    HttpURLConnection creation = http("POST", tusFiles, Map.of("Tus-Resumable", "1.0.0", "Upload-Length", "" + file.length()), null);
    assertEquals(201, creation.getResponseCode());
    String location = creation.getHeaderField("Location");
    uploadVideo(location, file, "u1", "true");
    assertEquals(map("videoId", "v1", "uid", "u1", "uploadFlow", "inventory", "source", "cars", "videoUrl", location, "uploadUrl", location),
        awaitEvent("RNVideoUploader-completed"));
    File stored = new File(folder.getRoot(), "tus/" + location.substring(location.lastIndexOf('/') + 1));
    assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(stored.toPath()));
  }

  @Test
  public void multipartUploadPostsToTheVideoHostSetting() throws Exception {
    File file = video();
    System.setProperty("dcmobile.videoUploadBaseUrl", api.url() + "/");
    uploadVideo("https://videos.example/watch/u2", file, "u2", null);
    assertEquals("https://videos.example/watch/u2", awaitEvent("RNVideoUploader-completed").get("videoUrl"));
    AppApiServer.Received received = api.received().get(api.received().size() - 1);
    assertEquals("/u2", received.path);
    assertArrayEquals(Files.readAllBytes(file.toPath()), received.parts.get("file"));
  }

  @Test
  public void unreachableVideoHostGivesAnErrorEvent() throws Exception {
    System.setProperty("dcmobile.videoUploadBaseUrl", "http://127.0.0.1:" + freePort() + "/");
    uploadVideo("https://videos.example/watch/u3", video(), "u3", "false");
    assertEquals(map("videoId", "v1", "uid", "u3", "uploadFlow", "inventory", "source", "cars"), awaitEvent("RNVideoUploader-error"));
  }

  /** A 40x20 JPEG whose EXIF says to turn it a quarter turn, so it stands 20 wide and 40 high. */
  private File photo() throws IOException {
    File file = folder.newFile();
    ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
    ExifInterface exif = new ExifInterface(file.getPath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
    exif.saveAttributes();
    return file;
  }

  private void uploadPhoto(File file, String blob, String accessToken, String isPilot, String isModified) throws Exception {
    js.call("AzUploadModule", "uploadFileBySas", map("url", blobs + "/" + blob + "?" + sas(), "filePath", file.getPath(), "fileName", blob),
        map("x-ms-blob-type", "BlockBlob", "ETag", "etag-" + blob, "ImageId", "img-" + blob),
        map("accessToken", accessToken, "isPilot", isPilot, "entityId", "E9", "imageOrder", "2", "baseUrl", api.url() + "/api",
            "isModified", isModified, "documentType", "1"));
  }

  private int registerCalls() {
    return (int) api.received().stream().filter(r -> r.path.endsWith("/AddImageDetails")).count();
  }

  @Test
  public void photoLandsInBlobStorageAndIsRegistered() throws Exception {
    File file = photo();
    uploadPhoto(file, "front.jpg", "tok", "false", "false");
    Map<String, Object> completed = awaitEvent("RNFileUploader-completed");
    assertEquals("etag-front.jpg", completed.get("Etag"));
    assertEquals(api.url() + "/images/E9/front.jpg", completed.get("ImageUrl"));
    assertEquals(api.url() + "/images/E9/front.jpg?overlay=true", completed.get("ImageUrlWithOverlay"));

    HttpURLConnection blob = http("GET", blobs + "/front.jpg?" + sas(), null, null);
    assertArrayEquals(Files.readAllBytes(file.toPath()), blob.getInputStream().readAllBytes());
    assertEquals("20x40", blob.getHeaderField("x-ms-meta-Width") + "x" + blob.getHeaderField("x-ms-meta-Height"));
    AppApiServer.Received register = api.received().get(api.received().size() - 1);
    assertEquals("Bearer tok", register.headers.get("authorization"));
    assertTrue(register.body, register.body.contains("\"eTag\":\"etag-front.jpg\"")
        && register.body.contains("\"imageDimension\":{\"height\":40,\"width\":20}"));
  }

  @Test
  public void modifiedPhotoIsReplacedWithoutRegistering() throws Exception {
    int calls = registerCalls();
    uploadPhoto(photo(), "side.jpg", "tok", "false", "true");
    Map<String, Object> replaced = awaitEvent("RNFileUploader-replace");
    assertEquals("etag-side.jpg 20 40 2", replaced.get("Etag") + " " + replaced.get("Width") + " " + replaced.get("Height") + " " + replaced.get("Order"));
    assertEquals(calls, registerCalls());
  }

  @Test
  public void refusedRegisterFailsUnlessPilot() throws Exception {
    uploadPhoto(photo(), "pilot.jpg", "", "true", "false");
    Map<String, Object> completed = awaitEvent("RNFileUploader-completed");
    assertEquals("etag-pilot.jpg", completed.get("Etag"));
    assertNull(completed.get("ImageUrl"));

    uploadPhoto(photo(), "rear.jpg", "", "false", "false");
    Map<String, Object> error = awaitEvent("RNFileUploader-error");
    // The status line's text is preferred over the error body.
    assertEquals("etag-rear.jpg Unauthorized", error.get("Etag") + " " + error.get("Error"));
  }

  @Test
  public void imageContentUriFindsOrInsertsTheMediaStoreRow() throws Exception {
    android.content.Context context = RuntimeEnvironment.getApplication();
    File known = video();
    ContentValues values = new ContentValues();
    values.put(MediaStore.Video.Media.DATA, known.getAbsolutePath());
    Uri row = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    assertEquals(row.getLastPathSegment(), AzUploadModule.getImageContentUri(context, known).getLastPathSegment());

    File fresh = video();
    Uri inserted = AzUploadModule.getImageContentUri(context, fresh);
    try (Cursor cursor = context.getContentResolver().query(inserted, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      assertEquals(fresh.getName(), cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
      assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.IS_PENDING)));
    }
    assertNull(AzUploadModule.getImageContentUri(context, new File(folder.getRoot(), "missing.mp4")));
  }
}
