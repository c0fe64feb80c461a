/*
 * Builds a framed photo: the user picks one of twelve frame drawables, loads a photo, adjusts it,
 * adds sticker and text overlays, then saves or shares the result as a PNG. A photo from the
 * camera (request 2) or the gallery (request 5) goes to a file whose path is handed to
 * CropActivity through Utils.IMAGE_PATH (request 3). The cropped Utils.RESULT_BITMAP is then shown
 * in a RotateViewnewedit inside rlmain. Setting bmp at that point unlocks brightness, save, share,
 * sticker and text. Overlays are ClipView children of the static overlayLayout, and disableall
 * hides their handles. Camera, gallery, save and text first show a loaded interstitial and
 * continue in its onAdClosed callback.
 */
package com.ixvetec.guitarphotoframe.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixvetec.guitarphotoframe.CropActivity;
import com.ixvetec.guitarphotoframe.R;
import com.ixvetec.guitarphotoframe.Utils1.Other;
import com.ixvetec.guitarphotoframe.Utils1.Utils;
import com.ixvetec.guitarphotoframe.adapter.EmojiAdapter;
import com.ixvetec.guitarphotoframe.adapter.ListAdapter;
import com.ixvetec.guitarphotoframe.photo.ClipView;
import com.ixvetec.guitarphotoframe.photo.RotateViewnewedit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Per-screen state lives in instance fields. overlayLayout and stickerlist are static so that the
 * static disableall and the adapters can reach them, and they always refer to the last activity
 * that ran onCreate.
 */
public class PhotoedittorActivity extends Activity {
    /**
     * Holds every sticker and text ClipView. It is assigned in onCreate and read by disableall.
     */
    public static RelativeLayout overlayLayout;
    /**
     * Replaced by a new empty list each time the sticker dialog opens, and cleared again when a
     * category tab is tapped. The grid shows whatever the Utils setter leaves in it.
     */
    public static ArrayList<Integer> stickerlist;
    EmojiAdapter stickerAdapter;
    ProgressDialog pd1;

    /**
     * The cropped photo. It stays null until a crop result arrives in onActivityResult, and the
     * brightness, save, share, sticker and text actions check it first.
     */
    Bitmap bmp;
    /**
     * Created only when a crop result arrives, so it is null before then. The brightness listener
     * depends on that.
     */
    RotateViewnewedit view;

    private SeekBar sb_britness;
    RelativeLayout rl_britness;

    private ProgressDialog pd;
    private ImageView image;
    Gallery Galery_list;

    private RelativeLayout rlmain;

    /**
     * Index into frames, taken from the starting intent.
     */
    private int pos;

    private InterstitialAd mInterstitialAd;

    /**
     * File that a gallery pick is copied into before cropping. After a camera capture it is
     * replaced by the camera file.
     */
    private File mFileTemp;

    /**
     * Set when the camera file is created, and read back when the request 2 result arrives.
     */
    private String pictureFilePath;

    EditText editAddText;
    int textColor = Color.WHITE;
    private ImageView bcolor;
    private Bitmap textBitmap;
    private ClipView textClip;
    private RelativeLayout savelayout;

    /**
     * Each added overlay takes the next id, starting at 1000, so overlays in
     * overlayLayout get distinct ids.
     */
    int count = 1000;


    /**
     * Twelve frames, so pos must be 0 to 11.
     */
    private int[] frames = {R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.l4,
            R.drawable.l5, R.drawable.l6, R.drawable.l7, R.drawable.l8, R.drawable.l9, R.drawable.l10
            , R.drawable.l11, R.drawable.l12};


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.edit);

        loadInterstitialAd();
        savelayout = (RelativeLayout) findViewById(R.id.savelayout123);

        findViewById(R.id.bbritness);
        rlmain = (RelativeLayout) findViewById(R.id.rlchange3454);
        image = (ImageView) findViewById(R.id.image);
        rl_britness = (RelativeLayout) findViewById(R.id.rlbritness);

        sb_britness = (SeekBar) findViewById(R.id.sk_britness);

        overlayLayout = (RelativeLayout) findViewById(R.id.photosortr123);


        Galery_list = (Gallery) findViewById(R.id.gview);

        Intent in = getIntent();
        // Falls back to 1 when the intent has no "data" extra, which selects the second frame,
        // R.drawable.l2.
        pos = in.getIntExtra("data", 1);
        Log.println(Log.ASSERT, "poss", pos + "new");

        // An index outside 0 to 11 throws ArrayIndexOutOfBoundsException here and the screen never
        // opens.
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), frames[pos]);
        image.setImageBitmap(mBitmap);


        // pd is not cancelable, while pd1 keeps the default and is the one shown during save.
        pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.setCancelable(false);


        pd1 = new ProgressDialog(this);
        pd1.setMessage("loading");

        AnimationUtils.loadAnimation(this, R.anim.in);
        AnimationUtils.loadAnimation(this, R.anim.out);
        AnimationUtils.loadAnimation(this, R.anim.window_out);
        AnimationUtils.loadAnimation(this, R.anim.window_in);

        PhotoedittorActivity activity = PhotoedittorActivity.this;
        // Tapping empty overlay space hides all overlay handles and the sticker gallery. It then
        // turns clicking off, so further taps pass through until a text overlay's own click
        // listener turns it back on.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PhotoedittorActivity.disableall();
                activity.Galery_list.setVisibility(View.GONE);
                overlayLayout.setClickable(false);
            }
        });


        try {
            // Brightness is pushed straight into the RotateViewnewedit and redrawn. Before a crop
            // result, view is null and the assignment throws, and the catch swallows it, so moving
            // the bar has no effect until a photo is loaded.
            sb_britness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // seek bar position is offset by 255 to give a signed brightness value
                    progress -= 255;
                    // Example: progress 255 gives 0 and progress 300 gives 45, stored in
                    // view.progressB.
                    try {
                        activity.view.progressB = progress;
                        activity.view.invalidate();
                    } catch (Exception e) {
                    }
                }

                @Override
                public final void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public final void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
        }

        // Uses temp.jpg in the external storage root when it is mounted. Otherwise it returns
        // early is skipped and the app's internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            return;
        }
        this.mFileTemp = new File(getFilesDir(), "temp.jpg");

    }


    /**
     * Starts the camera with output going to a new file. Without the CAMERA permission it only
     * asks for it and returns, so the camera opens on a later call once permission is granted.
     */
    public final void checkPermissionAndRun() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 102 marks this permission request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
        } else {
            rl_britness.setVisibility(View.GONE);
            Galery_list.setVisibility(View.GONE);
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
            // If no app can handle ACTION_IMAGE_CAPTURE, nothing happens and no file is created.
            if (intent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // The file is placed in the app-specific Pictures directory with a timestamped
                    // prefix. createTempFile adds a unique part, so repeated captures in the same
                    // second do not clash.
                    photoFile = File.createTempFile("ZOFTINO_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
                            ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    pictureFilePath = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    Toast.makeText(this, "Photo file can't be created, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (photoFile != null) {
                    // The authority string must match the FileProvider declared for this app, or
                    // getUriForFile throws IllegalArgumentException.
                    Uri photoURI = FileProvider.getUriForFile(this, "com.ixvetec.guitarphotoframe.fileprovider", photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Request code 2 sends the result to the camera branch of onActivityResult,
                    // which reads pictureFilePath.
                    startActivityForResult(intent, 2);
                }
            }
        }

    }

    /**
     * Replaces mInterstitialAd with a new instance and starts loading it. Callers run this again
     * after each ad is closed, so a new ad is ready for the next action.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(PhotoedittorActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);

    }


    /**
     * Handles every toolbar button by view id. Unknown ids fall through to default and do nothing.
     */
    public void editor(View v) {
        switch (v.getId()) {

            case R.id.bbritness:


                // bmp is non-null only after a crop result, so this toggles the brightness panel
                // only when a photo is present.
                if (bmp != null) {
                    disableall();

                    // The panel toggles between visible and gone, and showing it also hides the
                    // sticker gallery.
                    if (rl_britness.getVisibility() == View.GONE) {
                        rl_britness.setVisibility(View.VISIBLE);
                        Galery_list.setVisibility(View.GONE);

                    } else {
                        rl_britness.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Choose Image First", Toast.LENGTH_SHORT).show();
                }


                break;


            case R.id.bcamera:


                // When an ad is ready, the camera starts only after the ad closes. Otherwise it
                // starts at once. The listener is set anew on each tap, so it always runs the
                // action for the button last pressed.
                if (mInterstitialAd.isLoaded()) {

                    PhotoedittorActivity activity = PhotoedittorActivity.this;

                    mInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public final void onAdClosed() {
                            super.onAdClosed();
                            activity.loadInterstitialAd();
                            activity.checkPermissionAndRun();
                        }
                    });
                    mInterstitialAd.show();
                } else {
                    checkPermissionAndRun();
                }

                break;

            case R.id.bgallary:

                // Same ad-then-act pattern as the camera button. Both paths hide the panels and
                // open the image picker.
                if (mInterstitialAd.isLoaded()) {

                    PhotoedittorActivity activity = PhotoedittorActivity.this;

                    mInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public final void onAdClosed() {
                            super.onAdClosed();
                            activity.loadInterstitialAd();
                            rl_britness.setVisibility(View.GONE);
                            Galery_list.setVisibility(View.GONE);

                            // Request code 5 sends the picked content URI to the copy-and-crop
                            // branch of onActivityResult.
                            final Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                            galleryIntent.setType("image/*");
                            startActivityForResult(galleryIntent, 5);
                        }
                    });
                    mInterstitialAd.show();
                } else {
                    rl_britness.setVisibility(View.GONE);
                    Galery_list.setVisibility(View.GONE);
                    final Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                    galleryIntent.setType("image/*");
                    startActivityForResult(galleryIntent, 5);
                }

                break;

            case R.id.bsave:

                // The bmp check runs only after the ad closes, so the ad may show even when there
                // is no photo to save.
                if (mInterstitialAd.isLoaded()) {

                    PhotoedittorActivity activity = PhotoedittorActivity.this;

                    mInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public final void onAdClosed() {
                            super.onAdClosed();
                            activity.loadInterstitialAd();
                            rl_britness.setVisibility(View.GONE);
                            Galery_list.setVisibility(View.GONE);
                            disableall();
                            if (bmp != null) {


                                // saveimg dismisses pd1 as its first step.
                                pd1.show();
                                saveimg();


                            } else {
                                Toast.makeText(getApplicationContext(), "Choose Image First", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    mInterstitialAd.show();
                } else {
                    rl_britness.setVisibility(View.GONE);
                    Galery_list.setVisibility(View.GONE);
                    disableall();
                    if (bmp != null) {


                        pd1.show();
                        saveimg();


                    } else {
                        Toast.makeText(getApplicationContext(), "Choose Image First", Toast.LENGTH_SHORT).show();
                    }
                }


                break;


            // Share shows no ad. It writes the current composite to a file and hands it to a
            // chooser.
            case R.id.bshare:

                rl_britness.setVisibility(View.GONE);
                Galery_list.setVisibility(View.GONE);
                disableall();
                if (bmp != null) {

                    rl_britness.setVisibility(View.GONE);
                    Galery_list.setVisibility(View.GONE);

                    Bitmap bitmap;
                    // The drawing cache holds savelayout as it is drawn at this moment, including
                    // any visible overlay handles. disableall is called first so the handles are
                    // hidden.
                    savelayout.setDrawingCacheEnabled(true);
                    bitmap = savelayout.getDrawingCache();
                    OutputStream fout = null;
                    String extstoragedir = Environment.getExternalStorageDirectory().toString();
                    File file = new File(extstoragedir + "/" + getString(R.string.app_name));
                    file.mkdirs();
                    // Always the same name, so each share replaces the file from the previous one.
                    // saveimg uses unique names instead.
                    String fileName = "Cake.png";
                    file = new File(file, fileName);

                    // The old file is deleted and then created again, so the write starts from an
                    // empty file.
                    if (file.exists())
                        file.delete();
                    try {
                        if (!file.exists())
                            file.createNewFile();
                        fout = new FileOutputStream(file);
                        // PNG is lossless, and Bitmap.compress ignores the quality argument for
                        // it, so 10 does not lower the quality.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 10, fout);
                        fout.close();
                        savelayout.setDrawingCacheEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any write failure the stack trace is printed and the share is dropped
                        // without telling the user.
                        return;
                    }


                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);

                    // The file sits under external storage, so the FileProvider's configured paths
                    // must cover it for this call to succeed.
                    Uri uri = FileProvider.getUriForFile(this, "com.ixvetec.guitarphotoframe.fileprovider", file);

                    shareIntent.setType("image/*");
                    // The shared text is the app name plus a store listing link built from the
                    // package name.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    Intent openInChooser = Intent.createChooser(shareIntent, "Share image using");
                    startActivity(openInChooser);


                } else {
                    Toast.makeText(getApplicationContext(), "Choose Image First", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.bsticker:
                if (bmp != null) {
                    disableall();

                    // The dialog opens only when the gallery is hidden. Otherwise this tap just
                    // hides the gallery.
                    if (Galery_list.getVisibility() == View.GONE) {
                        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
                        dialog.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
                        dialog.setContentView(R.layout.emoji_dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Back dismisses the dialog but a touch outside does not. The back_dialog
                        // image is the other way to close it.
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);


                        ImageView back_dialog = (ImageView) dialog.findViewById(R.id.back_dialog);


                        back_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        AdView adView;
                        adView = (AdView) dialog.findViewById(R.id.adView1);


                        // The banner ad is requested only when a network is active or connecting.
                        // Otherwise the ad view is removed from the layout.
                        ConnectivityManager connectivityManager = (ConnectivityManager)
                                getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        boolean isConnected = activeNetworkInfo != null &&
                                activeNetworkInfo.isConnectedOrConnecting();


                        if (isConnected) {
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();
                            adView.loadAd(adRequest);
                        } else {
                            adView.setVisibility(View.GONE);
                        }


                        ImageView c1, c2, c3;
                        c1 = (ImageView) dialog.findViewById(R.id.c1);
                        c2 = (ImageView) dialog.findViewById(R.id.c2);
                        c3 = (ImageView) dialog.findViewById(R.id.c3);

                        // A new list is assigned before Utils.setStickerList1 runs, so the adapter
                        // below is built over this instance.
                        stickerlist = new ArrayList<Integer>();

                        GridView gridSticker = (GridView) dialog.findViewById(R.id.gridStickerList);

                        Utils.setStickerList1();
                        stickerAdapter = new EmojiAdapter(getApplicationContext(), stickerlist);
                        gridSticker.setAdapter(stickerAdapter);


                        // Each category tab clears the shared list, calls the matching Utils
                        // setter and builds a new adapter over the same list.
                        c1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stickerlist.clear();
                                Utils.setStickerList1();
                                stickerAdapter = new EmojiAdapter(getApplicationContext(), stickerlist);
                                gridSticker.setAdapter(stickerAdapter);
                            }
                        });


                        c2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stickerlist.clear();
                                Utils.setStickerList2();
                                stickerAdapter = new EmojiAdapter(getApplicationContext(), stickerlist);
                                gridSticker.setAdapter(stickerAdapter);
                            }
                        });


                        c3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stickerlist.clear();
                                Utils.setStickerList3();
                                stickerAdapter = new EmojiAdapter(getApplicationContext(), stickerlist);
                                gridSticker.setAdapter(stickerAdapter);
                            }
                        });


                        // i indexes stickerlist, whose entries are drawable resource ids passed to
                        // setImageResource.
                        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                                // The overlay container may be hidden, so it is shown before the
                                // first overlay is added.
                                if (overlayLayout.getVisibility() == View.GONE) {
                                    overlayLayout.setVisibility(View.VISIBLE);
                                }

                                final ClipView ps = new ClipView(PhotoedittorActivity.this);
                                // The sticker's drawable is set through the static
                                // ClipView.image right after ps is constructed. The text path
                                // follows the same order.
                                ClipView.image.setImageResource(stickerlist.get(i));
                                PhotoedittorActivity.overlayLayout.addView(ps);
                                // count moves by one per overlay, so sticker and text overlays
                                // never share an id.
                                ps.setId(count++);
                                // Shown on every sticker pick.
                                Toast.makeText(PhotoedittorActivity.this, "image", Toast.LENGTH_SHORT).show();


                                // Tapping a sticker hides the handles on all overlays, this
                                // sticker's included.
                                ps.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {


                                        disableall();

                                    }
                                });


                                // The dialog closes after a single pick, so each sticker needs a
                                // new trip through the button.
                                dialog.dismiss();

                            }
                        });


                        dialog.show();

                        // Runs right after show, so the brightness panel is hidden whenever the
                        // sticker dialog opens.
                        rl_britness.setVisibility(View.GONE);
                    } else {
                        Galery_list.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Choose Image First", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.btext:


                // Text needs a loaded photo. With an ad ready, the text dialog opens only after
                // the ad closes.
                if (bmp != null) {

                    if (mInterstitialAd.isLoaded()) {

                        PhotoedittorActivity activity = PhotoedittorActivity.this;

                        mInterstitialAd.setAdListener(new AdListener() {

                            @Override
                            public final void onAdClosed() {
                                super.onAdClosed();
                                activity.loadInterstitialAd();
                                disableall();
                                activity.addtext();
                                rl_britness.setVisibility(View.GONE);
                                Galery_list.setVisibility(View.GONE);
                            }
                        });
                        mInterstitialAd.show();
                    } else {
                        disableall();
                        addtext();
                        rl_britness.setVisibility(View.GONE);
                        Galery_list.setVisibility(View.GONE);
                    }


                } else {
                    Toast.makeText(getApplicationContext(), "Choose Image First", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;

        }

    }

    /**
     * Hides the panels, dismisses the progress dialog, and shows the success toast once the
     * picture is written. Each save uses the app name plus the current milliseconds, so saves do not
     * overwrite one another.
     */
    private void saveimg() {

        // Hides both panels and dismisses pd1 before writing, so the progress dialog shown by the
        // caller is gone before the file work starts.
        rl_britness.setVisibility(View.GONE);
        Galery_list.setVisibility(View.GONE);
        pd1.dismiss();

        try {

            Bitmap bitmap;
            // Captures savelayout as currently drawn. The save button calls disableall before
            // this, so overlay handles are left out.
            savelayout.setDrawingCacheEnabled(true);
            bitmap = savelayout.getDrawingCache();
            OutputStream fout = null;
            String extstoragedir = Environment.getExternalStorageDirectory().toString();
            File file = new File(extstoragedir + "/" + getString(R.string.app_name));
            file.mkdirs();
            // The name is the app name plus the current time in milliseconds. For example, at
            // 12345 ms the file is the app name followed by 12345.png, so saves made in different
            // milliseconds never overwrite each other.
            String fileName = getString(R.string.app_name) + System.currentTimeMillis() + ".png";
            file = new File(file, fileName);

            String path = file.getPath();
            if (file.exists())
                file.delete();
            try {
                if (!file.exists())
                    file.createNewFile();
                fout = new FileOutputStream(file);
                // The quality value is ignored for PNG, as with share.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, fout);
                fout.close();
                Toast.makeText(getApplicationContext(), "Save Successfully", Toast.LENGTH_SHORT).show();

                // The saved file is decoded again into a static bitmap so it can be read after
                // this activity finishes.
                Utils.IMAGE_FOR_SHARE = BitmapFactory.decodeFile(file + "");


                savelayout.setDrawingCacheEnabled(false);

                // The path travels under the extra key "parth", which ShareActivity must read with
                // that same spelling.
                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                intent.putExtra("parth", path);
                startActivity(intent);
                // finish closes the editor after the share screen starts. The media scan below
                // still runs in this same call.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the inner try whether or not the write succeeded, asking the media
            // scanner to index the path so the image shows in galleries.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(path);

            Uri contentUri = Uri.fromFile(f);
            intent.setData(contentUri);
            PhotoedittorActivity.this.sendBroadcast(intent);
        } catch (OutOfMemoryError e) {
            Toast.makeText(getApplicationContext(), "Out Of Memory", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 5) {
                try {
                    // Copies the picked content into mFileTemp so CropActivity can read a plain
                    // file path rather than a content URI. Any failure is swallowed and cropping
                    // does not start.
                    final InputStream inputStream = this.getContentResolver().openInputStream(data.getData());
                    final FileOutputStream fileOutputStream = new FileOutputStream(this.mFileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    this.startCropImage();
                } catch (Exception e) {
                }
            } else if (requestCode != 3) {
                // mFileTemp is pointed at the camera file. From then on, later gallery picks are
                // copied into that same file.
                if (requestCode == 2) {
                    mFileTemp = new File(pictureFilePath);
                    startCropImage();
                }
            } else {
                // The crop result replaces whatever photo view was in rlmain, and bmp and view are
                // set together so the other actions and the brightness bar see the new photo.
                this.rlmain.removeAllViews();
                this.bmp = Utils.RESULT_BITMAP;
                this.view = new RotateViewnewedit(this, Utils.RESULT_BITMAP);
                this.rlmain.addView(this.view);
            }
        }
    }

    /**
     * CropActivity receives the file path through the static Utils.IMAGE_PATH rather than the
     * intent, and returns with request code 3.
     */
    private void startCropImage() {
        Utils.IMAGE_PATH = this.mFileTemp.getPath();
        startActivityForResult(new Intent(this, CropActivity.class), 3);
    }

    /**
     * Copies until end of stream in chunks of at most 1024 bytes. It leaves both streams open, and
     * the caller closes them.
     */
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        // Example: a 2500-byte source read in full chunks writes 1024, 1024 and 452 bytes, then
        // read returns -1 and the loop ends.
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }

    }

    /**
     * Opens the text dialog. Choosing a font renders the typed text into a bitmap and adds it to
     * overlayLayout as a new overlay.
     */
    private void addtext() {
        // Any exception while building the dialog is swallowed, so the dialog simply does not
        // appear.
        try {
            final Dialog dia;
            dia = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            dia.setCancelable(true);
            dia.setContentView(R.layout.text_dialog);


            editAddText = (EditText) dia.findViewById(R.id.edtText);
            bcolor = (ImageView) dia.findViewById(R.id.bcolor);


            // textColor starts at -1, which is 0xFFFFFFFF, opaque white. It keeps the last chosen
            // color between dialogs.
            editAddText.setTextColor(textColor);

            bcolor.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The picker opens at the current textColor. Only onOk changes anything, and
                    // cancel keeps the old color.
                    final AmbilWarnaDialog ambi = new AmbilWarnaDialog(PhotoedittorActivity.this, textColor,
                            new AmbilWarnaDialog.OnAmbilWarnaListener() {
                                @Override
                                public void onOk(AmbilWarnaDialog dialog, int color) {


                                    editAddText.setTextColor(color);
                                    // Storing the color in textColor makes it apply both to the
                                    // rendered overlay and to the next dialog.
                                    textColor = color;


                                }

                                @Override
                                public void onCancel(AmbilWarnaDialog dialog) {
                                }

                            });
                    ambi.show();
                }
            });

            // Each grid cell stands for one asset path in Other.fonts, and the clicked position
            // selects the typeface.
            ListAdapter fontAdapter = new ListAdapter(this, Other.fonts);
            GridView list = (GridView) dia.findViewById(R.id.list);
            list.setAdapter(fontAdapter);

            final PhotoedittorActivity activity = PhotoedittorActivity.this;
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> listView,
                                              View view, int position, long id) {
                    // With empty text only a toast is shown, but the code after this if/else still
                    // runs and closes the dialog.
                    if (activity.editAddText.getText().toString().equals(
                            "")) {
                        Toast.makeText(activity, "Add Text",
                                Toast.LENGTH_SHORT).show();
                    } else if (!activity.editAddText
                            .getText().toString()
                            .equals("")) {
                        String path = Other.fonts[position];
                        String curtext = activity.editAddText
                                .getText().toString();
                        Typeface typeface;
                        try {
                            // A font path that cannot be loaded throws, and the catch below drops
                            // the whole overlay without telling the user.
                            typeface = Typeface.createFromAsset(
                                    activity.getAssets(), path);
                            Paint myTextPaint = new Paint();
                            // Text is drawn at 100 px, so the overlay size depends on the text and
                            // font, not on the screen.
                            myTextPaint.setTextSize(100f);

                            myTextPaint.setTypeface(typeface);
                            myTextPaint
                                    .setTextAlign(Paint.Align.LEFT);
                            myTextPaint.setColor(activity.textColor);

                            // Width is the measured text width rounded to the nearest pixel. For
                            // example, 412.3 becomes 412.
                            int w = (int) (myTextPaint
                                    .measureText(curtext) + 0.5f);
                            // ascent is negative, so its negation is the height above the
                            // baseline. An ascent of -93.0 gives a baseline of 93.
                            float baseline = (int) (-myTextPaint
                                    .ascent() + 0.5f);
                            // Height adds the descent plus 50 px of spare room below. With
                            // baseline 93 and descent 24 the bitmap is 167 px tall.
                            int h = (int) (baseline
                                    + myTextPaint.descent() + 50.0f);

                            // The bitmap is sized exactly to the measured text, and the text is
                            // drawn at x 0 on the computed baseline so nothing is clipped on the
                            // left or top.
                            activity.textBitmap = Bitmap.createBitmap(w, h,
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(activity.textBitmap);
                            canvas.drawText(curtext, 0.0f, baseline, myTextPaint);

                            BitmapDrawable drawText = new BitmapDrawable(activity.getResources(), activity.textBitmap);

                            if (overlayLayout.getVisibility() == View.GONE) {
                                overlayLayout.setVisibility(View.VISIBLE);
                            }

                            activity.textClip = new ClipView(
                                    activity);

                            ClipView.image
                                    .setImageDrawable(drawText);

                            overlayLayout.addView(activity.textClip);

                            // Shares the count sequence with stickers, so ids stay distinct across
                            // both kinds of overlay.
                            activity.textClip.setId(activity.count++);

                            // Tapping a text overlay makes overlayLayout clickable again, so the
                            // next tap on empty space runs its hide-all listener. Tapping a
                            // sticker does not do this.
                            activity.textClip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {


                                    overlayLayout.setClickable(true);
                                    disableall();

                                    activity.Galery_list.setVisibility(View.GONE);
                                    activity.rl_britness.setVisibility(View.GONE);


                                }
                            });

                        } catch (Exception e) {

                        }

                    }

                    // This runs for every font tap, including the empty-text case, so the dialog
                    // always closes after one tap.
                    if (overlayLayout.getVisibility() == View.GONE) {
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                    dia.cancel();
                }
            });


            dia.show();
        } catch (Exception e) {

        }
    }


    /**
     * Hides the delete, rotate and scale buttons and the ring on every ClipView child of
     * overlayLayout, and skips other children. overlayLayout must already be set in onCreate, or
     * this throws.
     */
    public static void disableall() {
        int i = 0;
        while (i < overlayLayout.getChildCount()) {
            if (overlayLayout.getChildAt(i) instanceof ClipView) {
                ClipView clip = (ClipView) overlayLayout.getChildAt(i);
                clip.btndel.setVisibility(View.INVISIBLE);
                clip.btnrot.setVisibility(View.INVISIBLE);
                clip.btnscl.setVisibility(View.INVISIBLE);
                clip.imgring.setVisibility(View.INVISIBLE);
            }
            i += 1;
        }
    }


}
