/*
 * Tests the photo editor's flows end to end under Robolectric. These cover frame choice from the
 * intent, photo intake through the gallery or camera and the crop screen, brightness, stickers,
 * text, saving, sharing and the share screen. Each test starts an editor with the Editors helpers
 * and drives it by clicks, dialogs and activity results. It then checks views, the static Utils
 * fields, started intents and files written to storage.
 */
package com.ixvetec.guitarphotoframe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixvetec.guitarphotoframe.activity.Editors.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvetec.guitarphotoframe.CropActivity;
import com.ixvetec.guitarphotoframe.R;
import com.ixvetec.guitarphotoframe.Utils1.Utils;
import com.ixvetec.guitarphotoframe.photo.ClipView;
import com.ixvetec.guitarphotoframe.photo.RotateViewnewedit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/**
 * Native graphics mode gives bitmaps real pixels, which the pixel, sameAs and PNG checks depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoedittorActivityTest {

    /** FileProvider keeps its roots in a static cache, but each test has its own storage folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is FileProvider's private static map from authority to path roots, reached by
        // reflection. Clearing it makes the provider rebuild its roots for this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static Bitmap resource(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    @Test
    public void showsTheFrameNamedByTheIntent() {
        // The "data" extra 5 selects frame l6; without it the editor shows l2.
        PhotoedittorActivity editor = start(new Intent().putExtra("data", 5));
        assertTrue(bitmapOf((ImageView) editor.findViewById(R.id.image)).sameAs(resource(editor, R.drawable.l6)));
        editor = start(new Intent());
        assertTrue(bitmapOf((ImageView) editor.findViewById(R.id.image)).sameAs(resource(editor, R.drawable.l2)));
    }

    @Test
    public void galleryPhotoGoesThroughTheCropScreenIntoTheEditor() throws Exception {
        PhotoedittorActivity editor = start(new Intent());
        ShadowActivity shadow = shadowOf(editor);
        editor.findViewById(R.id.bgallary).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The gallery uses request code 5; the crop screen later uses 3.
        assertEquals(5, pick.requestCode);

        // A cancelled pick starts nothing further.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());

        File jpeg = new File(editor.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            grey(80, 50, 200).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(3, crop.requestCode);
        // Comparing lengths shows the file at IMAGE_PATH holds the picked JPEG's bytes.
        assertEquals(jpeg.length(), new File(Utils.IMAGE_PATH).length());

        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        // With no drag the crop screen returns the whole 80 x 50 picture.
        cropScreen.findViewById(R.id.action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        assertEquals(80, Utils.RESULT_BITMAP.getWidth());
        assertEquals(50, Utils.RESULT_BITMAP.getHeight());

        // The crop result is delivered twice. A single RotateViewnewedit child afterwards means a
        // new photo replaces the old view rather than being added beside it.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        RelativeLayout photo = (RelativeLayout) editor.findViewById(R.id.rlchange3454);
        assertEquals(1, photo.getChildCount());
        assertTrue(photo.getChildAt(0) instanceof RotateViewnewedit);
        // Identity, not equality: the editor keeps the very bitmap the crop screen left in Utils.
        assertTrue(editor.bmp == Utils.RESULT_BITMAP);
    }

    @Test
    public void cameraAsksForPermissionThenCapturesIntoTheAppsPictures() {
        PhotoedittorActivity editor = start(new Intent());
        ShadowActivity shadow = shadowOf(editor);
        editor.findViewById(R.id.bcamera).performClick();
        // Without the camera permission the first click only requests it, with request code 102,
        // and starts no capture.
        assertEquals(102, shadow.getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        assertNull(shadow.getNextStartedActivityForResult());

        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // A fake camera activity with an IMAGE_CAPTURE filter, so the capture intent has somewhere
        // to resolve.
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(camera, capture);
        editor.findViewById(R.id.bcamera).performClick();
        ShadowActivity.IntentForResult shot = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(2, shot.requestCode);
        // The photo is written through a content URI of the app's FileProvider. The target file
        // already exists in the external pictures folder before the camera returns.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.ixvetec.guitarphotoframe.fileprovider", output.getAuthority());
        String name = output.getLastPathSegment();
        assertTrue(name, name.startsWith("ZOFTINO_") && name.endsWith(".jpg"));
        assertTrue(new File(editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name).exists());

        // RESULT_OK with no data still leads to the crop screen, with IMAGE_PATH set to the
        // captured file.
        shadow.receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertEquals(name, new File(Utils.IMAGE_PATH).getName());
    }

    @Test
    public void brightnessPanelAndSeekBarNeedAPhoto() {
        PhotoedittorActivity editor = start(new Intent());
        View panel = editor.findViewById(R.id.rlbritness);
        editor.findViewById(R.id.bbritness).performClick();
        // Before a photo is chosen, the button only toasts and the panel stays GONE.
        assertEquals("Choose Image First", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());

        editor = withPhoto();
        panel = editor.findViewById(R.id.rlbritness);
        editor.findViewById(R.id.bbritness).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((SeekBar) editor.findViewById(R.id.sk_britness)).setProgress(305);
        assertEquals(50, editor.view.progressB);
        Bitmap drawn = Bitmap.createBitmap(editor.view.getWidth(), editor.view.getHeight(), Bitmap.Config.ARGB_8888);
        editor.view.draw(new Canvas(drawn));
        assertEquals(Color.rgb(150, 150, 150), drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        // The same button hides the panel again.
        editor.findViewById(R.id.bbritness).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void stickerDialogSwitchesCategoriesAndAddsTheTappedSticker() {
        PhotoedittorActivity editor = withPhoto();
        editor.findViewById(R.id.bsticker).performClick();
        Dialog stickers = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) stickers.findViewById(R.id.gridStickerList);
        assertEquals(R.drawable.sticker1, grid.getAdapter().getItem(0));
        // Category buttons c1 to c3 swap the grid's items. A count of 2 after coming back to c1
        // shows the list is replaced, not appended to.
        stickers.findViewById(R.id.c2).performClick();
        assertEquals(R.drawable.sticker3, grid.getAdapter().getItem(0));
        stickers.findViewById(R.id.c3).performClick();
        assertEquals(R.drawable.sticker5, grid.getAdapter().getItem(0));
        stickers.findViewById(R.id.c1).performClick();
        assertEquals(R.drawable.sticker1, grid.getAdapter().getItem(0));
        assertEquals(2, grid.getAdapter().getCount());

        // Tapping position 1 adds sticker2, closes the dialog and shows the overlay layout; the
        // first clip gets id 1000.
        grid.performItemClick(null, 1, 1);
        assertFalse(stickers.isShowing());
        RelativeLayout overlays = overlays(editor);
        assertEquals(View.VISIBLE, overlays.getVisibility());
        assertEquals(1000, overlays.getChildAt(0).getId());
        // Reading the static ClipView.image works here because this clip was the last one built.
        assertTrue(bitmapOf(ClipView.image).sameAs(resource(editor, R.drawable.sticker2)));

        editor.findViewById(R.id.bsticker).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Back closes the dialog without adding anything. The next added clip gets id 1001, so ids
        // count up from 1000 per clip added.
        again.findViewById(R.id.back_dialog).performClick();
        assertFalse(again.isShowing());
        assertEquals(1, overlays.getChildCount());
        assertEquals(1001, addSticker(editor).getId());
    }

    @Test
    public void bannerIsHiddenWithoutANetwork() {
        PhotoedittorActivity editor = withPhoto();
        editor.findViewById(R.id.bsticker).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.adView1).getVisibility());
        // With no active network, the next sticker dialog hides its banner.
        shadowOf((ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        editor.findViewById(R.id.bsticker).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.adView1).getVisibility());
    }

    /**
     * Tapping a font in the dialog's grid both picks the font and adds the typed text, closing the
     * dialog; the returned bitmap is that text's rendering.
     */
    private static Bitmap addText(PhotoedittorActivity editor, String text, int font) {
        editor.findViewById(R.id.btext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtText)).setText(text);
        ((GridView) dialog.findViewById(R.id.list)).performItemClick(null, font, font);
        assertFalse(dialog.isShowing());
        return bitmapOf(ClipView.image);
    }

    @Test
    public void textOverlayTakesThePickedColourAndTheChosenFont() {
        PhotoedittorActivity editor = withPhoto();
        editor.findViewById(R.id.btext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView fonts = (GridView) dialog.findViewById(R.id.list);
        assertEquals("Bike", ((TextView) fonts.getAdapter().getView(1, null, fonts)).getText().toString());
        dialog.findViewById(R.id.bcolor).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // A touch at the top-right of the picker's saturation-brightness square picks full
        // saturation and brightness. With the picker's starting hue, this gives the red asserted
        // below.
        touch(square, MotionEvent.ACTION_DOWN, square.getWidth(), 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, editor.textColor);
        // Cancelling the text dialog keeps the colour and adds nothing.
        dialog.cancel();

        Bitmap serif = addText(editor, "Hello", 1);
        // Counts the pixels that are exactly red, proving the picked colour reached the drawn
        // text.
        int red = 0;
        for (int x = 0; x < serif.getWidth(); x++) {
            for (int y = 0; y < serif.getHeight(); y++) {
                red += serif.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        assertTrue(red > 0);
        // The same text has a different width in font 0 than in font 1, so the font choice affects
        // the rendering.
        assertNotEquals(serif.getWidth(), addText(editor, "Hello", 0).getWidth());
        assertEquals(2, overlays(editor).getChildCount());
    }

    @Test
    public void emptyTextAddsNoOverlay() {
        PhotoedittorActivity editor = withPhoto();
        editor.findViewById(R.id.btext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridView) dialog.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // With no text typed, tapping a font only toasts and closes the dialog.
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(0, overlays(editor).getChildCount());
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Frame");
        PhotoedittorActivity editor = start(new Intent());
        editor.findViewById(R.id.bsave).performClick();
        // Without a photo, saving only toasts and creates no folder.
        assertEquals("Choose Image First", ShadowToast.getTextOfLatestToast());
        assertFalse(folder.exists());

        editor = withPhoto();
        addSticker(editor);
        View picture = editor.findViewById(R.id.savelayout123);
        editor.findViewById(R.id.bsave).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("parth"));
        assertEquals(folder, saved.getParentFile());
        // The file is saved as "Photo Frame" followed by digits and .png, in the "Photo Frame"
        // folder on external storage. Byte 1 of any PNG file is 'P'.
        assertTrue(saved.getName(), saved.getName().matches("Photo Frame\\d+\\.png"));
        assertEquals('P', Files.readAllBytes(saved.toPath())[1]);
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The PNG has the size of the savelayout123 view and the same pixels as the bitmap handed
        // to the share screen.
        assertEquals(picture.getWidth(), png.getWidth());
        assertEquals(picture.getHeight(), png.getHeight());
        assertTrue(png.sameAs(Utils.IMAGE_FOR_SHARE));
        // A media scanner broadcast for the saved file is sent, and the editor finishes after
        // starting the share screen.
        Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void shareWritesCakePngOverTheLastOneAndSendsIt() throws Exception {
        File cake = new File(Environment.getExternalStorageDirectory(), "Photo Frame/Cake.png");
        cake.getParentFile().mkdirs();
        // Three junk bytes go into Cake.png; decoding a valid picture from the shared stream later
        // shows that sharing wrote over them.
        Files.write(cake.toPath(), new byte[]{1, 2, 3});
        PhotoedittorActivity editor = withPhoto();
        editor.findViewById(R.id.bshare).performClick();
        // Sharing wraps an ACTION_SEND in a chooser; the inner intent carries the image type, a
        // text and the stream.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share image using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Photo Frame Create By"));
        // The shared picture has the width of savelayout123, so it holds the current editor
        // content, not the old file.
        assertEquals(editor.findViewById(R.id.savelayout123).getWidth(), sent(editor, send).getWidth());
    }

    /** The picture that a receiving app reads from the share's stream. */
    private static Bitmap sent(Activity sender, Intent send) throws Exception {
        // Read through the content resolver, as a receiving app would, so the FileProvider URI
        // must resolve to a readable file.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        return BitmapFactory.decodeStream(sender.getContentResolver().openInputStream(uri));
    }

    @Test
    public void shareScreenShowsThePictureAndSendsTheFile() throws Exception {
        Utils.IMAGE_FOR_SHARE = grey(30, 20, 50);
        // The file lies under "Photo Frame" on external storage, within the FileProvider roots
        // used when sharing.
        File saved = new File(Environment.getExternalStorageDirectory(), "Photo Frame/x.png");
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Utils.IMAGE_FOR_SHARE.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("parth", saved.getPath())).setup().get();
        // The screen shows the very bitmap in Utils.IMAGE_FOR_SHARE, not a copy.
        assertTrue(bitmapOf((ImageView) screen.findViewById(R.id.picture)) == Utils.IMAGE_FOR_SHARE);
        Button share = (Button) screen.findViewById(R.id.action);
        assertEquals("Share", share.getText().toString());
        share.performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // A width of 30 shows the receiver reads the saved file through the stream.
        assertEquals(30, sent(screen, send).getWidth());
    }
}
