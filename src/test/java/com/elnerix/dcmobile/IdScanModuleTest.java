/*
 * Checks that parsing a scanned licence string fails in this test setup because the ID scanning
 * licence is refused for the app's package, rejecting the promise with the code IdScanModule.
 */
package com.elnerix.dcmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.JavaScript;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.RunningApp;

@RunWith(RobolectricTestRunner.class)
public class IdScanModuleTest {
  @Test
  public void parseIsRejectedByTheLicenceCheck() {
    RunningApp.start();
    String licenceData = "@\n\u001e\rANSI 636014040002DL00410278ZC03190024DLDAQD1234562\nDCSDOE\nDACJOHN\n";
    JavaScript.Reply reply = RunningApp.js().call("IdScanModule", "parse", licenceData);
    // The rejection has already settled when call returns, so no wait is needed.
    assertTrue(reply.isDone());
    assertFalse(reply.resolved());
    assertEquals("IdScanModule", reply.code());
    assertTrue(reply.message(), reply.message().startsWith("The ID scanning licence was refused for com.elnerix.dcmobile"));
  }
}
