/*
 * Checks ShareActivity and CheckActivity under Robolectric with native graphics. share launches
 * ShareActivity through its start helper and builds it from the captured intent, and check builds
 * CheckActivity with a message and a fixed error code. qr and savedJpeg read back what the screens
 * drew or saved, decoding QR codes with ZXing. The tests cover the QR shown and the copied link,
 * saving the poster and code as JPEG, a failed save without storage, the back buttons, the error
 * text, and how CheckActivity closes the other screens.
 */
package com.calvirio.shuwukong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
  static String URL = "https://a.cn/invite?u=7";
  /**
   * This is read per test instance, after Robolectric has set up that test's application.
   */
  Application app = RuntimeEnvironment.getApplication();

  ShareActivity share() {
    ShareActivity.start(app, URL);
    // start only sends an intent, so the activity is built from the intent Robolectric recorded,
    // and any extras start put there reach onCreate.
    return Robolectric.buildActivity(ShareActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
  }

  CheckActivity check(String msg) {
    Intent i = new Intent(app, CheckActivity.class).putExtra("message", msg);
    // The error code is fixed at "1001", which checkShowsCodeAndMessage expects in parentheses as
    // a prefix.
    return Robolectric.buildActivity(CheckActivity.class, i.putExtra("errorCode", "1001")).setup().get();
  }

  static String qr(Bitmap b) throws Exception {
    int w = b.getWidth(), h = b.getHeight();
    int[] px = new int[w * h];
    b.getPixels(px, 0, w, 0, 0, w, h);
    // getPixels fills ARGB ints row by row with stride w; RGBLuminanceSource turns them to grey
    // and HybridBinarizer thresholds them, and decode throws when no code is found, which fails
    // the test.
    return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
  }

  static Bitmap savedJpeg() throws Exception {
    File[] f = new File(Environment.getExternalStorageDirectory(), "dearxy").listFiles();
    // Exactly one file must be in the folder; it is deleted below, so a later save in the same
    // test again finds exactly one.
    assertEquals(1, f.length);
    byte[] d = Files.readAllBytes(f[0].toPath());
    // FF D8 is the JPEG start-of-image marker, so this proves the format from the bytes and not
    // from the file name.
    assertTrue(d[0] == (byte) 0xFF && d[1] == (byte) 0xD8);
    f[0].delete();
    return BitmapFactory.decodeByteArray(d, 0, d.length);
  }

  @Test
  public void showsLinkAsQrAndCopiesIt() throws Exception {
    ShareActivity a = share();
    assertEquals(URL, qr(((BitmapDrawable) a.quickCodeImageView.getDrawable()).getBitmap()));
    a.copyTextView.performClick();
    assertEquals(URL, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void savesPosterAndQr() throws Exception {
    ShareActivity a = share();
    a.saveImageTextView.performClick();
    assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    Bitmap poster = savedJpeg();
    // The saved poster has parentLayout's height and must still hold a readable QR code.
    assertEquals(a.parentLayout.getHeight(), poster.getHeight());
    assertEquals(URL, qr(poster));
    // A long press on the code is a second way to save; performLongClick returns true only when a
    // listener consumed it.
    assertTrue(a.quickCodeImageView.performLongClick());
    assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    assertEquals(URL, qr(savedJpeg()));
  }

  @Test
  public void saveWithoutStorageReportsFailure() {
    ShareActivity a = share();
    // Pointing external storage at a directory that was never created makes the save fail.
    ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "no/sd").toPath());
    a.saveImageTextView.performClick();
    assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void backClosesShare() {
    ShareActivity a = share();
    a.backImageView.performClick();
    assertTrue(a.isFinishing());
  }

  @Test
  public void checkShowsCodeAndMessage() {
    // An empty message falls back to a default text, and both cases are prefixed with the code in
    // parentheses.
    assertEquals("(1001)封号", text("封号"));
    assertEquals("(1001)设备异常", text(""));
  }

  String text(String msg) {
    return check(msg).deviceProblemTextView.getText().toString();
  }

  @Test
  public void checkClosesOthersAndStays() {
    ShareActivity s = share();
    // Building CheckActivity finishes the ShareActivity that is already open, while CheckActivity
    // stays.
    assertFalse(check(null).isFinishing());
    assertTrue(s.isFinishing());
  }

  @Test
  public void kefuOpensChat() {
    CheckActivity c = check(null);
    c.kefuTextView.performClick();
    // The first tap starts an intent with the mqqwpa scheme.
    assertEquals("mqqwpa", shadowOf(app).getNextStartedActivity().getScheme());
    // checkActivities(true) makes starting an intent that no activity resolves throw, so the
    // second tap covers that case, and CheckActivity must stay open.
    shadowOf(app).checkActivities(true);
    c.kefuTextView.performClick();
    assertFalse(c.isFinishing());
  }

  @Test
  public void backOnCheckClosesAll() {
    CheckActivity c = check(null);
    ShareActivity s = share();
    // Back on CheckActivity finishes the ShareActivity opened after it as well as itself.
    c.onBackPressed();
    assertTrue(s.isFinishing() && c.isFinishing());
  }
}
