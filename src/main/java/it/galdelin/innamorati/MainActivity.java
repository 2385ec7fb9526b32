/*
 * Main screen: two round photo slots inside a fading heart frame, each filled from the camera or
 * the gallery, plus sharing of the frame as a PNG. Photo paths persist in default
 * SharedPreferences under image_1 and image_2. A slot click stores its number under from before
 * selectImage runs, so onActivityResult reads the slot and the camera path from preferences rather
 * than from fields. onCreate and onResume each inflate the layout, pick per slot between the saved
 * file and a default cat, and wire the listeners. condividi renders the frame to a bitmap, and
 * shareImage sends it through the FileProvider.
 */
package it.galdelin.innamorati;

import android.Manifest;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends AppCompatActivity{

    private static final String TAG = "Log-MA";
	/**
	 * Request code for the gallery picker. It equals MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
	 * without clashing, because permission answers arrive in onRequestPermissionsResult, not in
	 * onActivityResult.
	 */
	private static final int SELECT_FILE = 1;
    /**
     * Request code for the camera; onActivityResult tells the two pickers apart only by these
     * codes.
     */
    private static final int REQUEST_CAMERA = 1888;
    /**
     * Target file for the next camera capture, set in selectImage; onActivityResult rereads the
     * path from preferences instead of using this field.
     */
    public File destination;
    /**
     * Photo folder. onCreate points it at the public Innamorati directory, the camera branch of
     * selectImage reassigns it under the external storage root, and shareImage writes image.png
     * into whatever value it holds at that moment.
     */
    public File path;
    /**
     * Bare name of the last capture file: a millisecond timestamp plus .jpg.
     */
    public String file;
    /**
     * Provider content URI handed to the camera as its output; after the launch it is only logged.
     */
    public Uri uri_foto;
    /**
     * Result of the write-storage permission check, refreshed in onCreate and onResume so that
     * each reload reflects the current grant.
     */
    public int p;
    SharedPreferences sp;
    /**
     * Shared by every Picasso load so both slots and the default cats look the same.
     */
    Transformation transformation = new RoundedTransformationBuilder()
            .scaleType(ImageView.ScaleType.FIT_CENTER)
            .borderColor(Color.WHITE)
            .borderWidthDp(1)
            .cornerRadiusDp(30)
            .oval(true)
            .build();
    /**
     * A single editor is reused for every write. apply queues the disk write and commit writes
     * before returning, but both update the in-memory values that sp returns right away.
     */
    SharedPreferences.Editor sp_edit;
    /**
     * Saved file path for slot 1. The empty string means none is stored, which selects the default
     * cat.
     */
    String image_1 = "";
    String image_2 = "";
    /**
     * Heart frame; it is animated on start and captured as a bitmap by condividi.
     */
    FrameLayout rc;
    /**
     * Slot being filled (1 or 2). onActivityResult reloads it from the from preference because a
     * field does not survive the activity being recreated.
     */
    int from = 1;
    /**
     * Loaded once in onCreate and replayed in onResume on each freshly inflated frame.
     */
    Animation animFadein;
    /**
     * Analytics tracker from the application object; it is used only for the share event.
     */
    private Tracker mTracker;

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult matches on it.
     */
    public final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;


    /**
     * Sets up the screen on first creation. onResume runs right after and repeats nearly all of
     * this on a newly inflated layout, so the two must be kept in step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);
        rc = (FrameLayout) findViewById(R.id.RaggCuore);
        rc.startAnimation(animFadein);

        //Crea una directory Innamorati dove mettere tutte le foto.
        path = Environment.getExternalStoragePublicDirectory("Innamorati");
         // A failed mkdirs is only logged and startup continues; a later write into the folder
         // then fails at the point where it happens.
         if (!path.exists()) {
             if(path.mkdirs()){
                 Log.d(TAG,"Successfully created the parent dir:" + path.getName());}
             else{
                 Log.d(TAG,"Failed to create the parent dir:" + path.getName());}}

        //Recupero le immagini eventualmente salvate
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is kept for the whole activity and reused by the click listeners, by
        // selectImage and by onActivityResult.
        sp_edit = sp.edit();
        image_1 = sp.getString("image_1","");
        image_2 = sp.getString("image_2","");

        Log.d(TAG,"image_1= "+image_1);
        Log.d(TAG,"image_2= "+image_2);

        //Metto la prima immagine
        ImageView imageview_1 = (ImageView) findViewById(R.id.image_1);
        // With no saved photo this builds a URI from an empty path, but that URI is never loaded,
        // because the branch below then picks the default cat.
        Uri uri_1 = Uri.fromFile(new File(image_1));

        // A saved photo is shown only while write permission is granted; otherwise the default
        // cat is shown.
        p = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkSelfPermission returns only PERMISSION_GRANTED or PERMISSION_DENIED, so the test
        // below amounts to requiring that the permission is granted.
        Log.d(TAG,"String permissionon p="+ p);
        //Se image_1 è impostata e se ho i permessi mostro l'immagine salvata
        if (!image_1.equals("") && !(p==PackageManager.PERMISSION_DENIED)) {
                   Log.d(TAG,"image_1 -- mostro l'immagine da preferenza io");
            // Both cache policies are off, so the file is decoded anew on each load and a stale
            // bitmap is never reused; fit() defers the load until the view has been measured.
            Picasso.get()
                    .load(uri_1)
                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit().centerCrop()
                    .transform(transformation)
                    .into(imageview_1);
        } else {
            Log.d(TAG,"image_1 -- mostro gatto azzurro");
            Picasso.get()
                    .load(R.drawable.gatto_azzurro_sfondo_bianco)
                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit().centerCrop()
                    .transform(transformation)
                    .into(imageview_1);
        }


        // The slot number goes to preferences before the dialog opens, so the result handler can
        // still find it if this activity is recreated while the picker is in front.
        imageview_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg1) {
                Log.d(TAG,"arg1="+arg1);

                sp_edit.putInt("from",1);
                sp_edit.apply();
                selectImage(1);
            }
        });


        //metto la seconda immagine
        ImageView imageview_2 = (ImageView) findViewById(R.id.image_2);
        Uri uri_2 = Uri.fromFile(new File(image_2));

        //se image_2 è impostata e se ho i permessi mostro l'immagine salvata
        if (!image_2.equals("")  && !(p==PackageManager.PERMISSION_DENIED)) {
                Log.d(TAG,"image_2 -- mostro l'immagine da preferenza my_love");
            Picasso.get()
                    .load(uri_2)
                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit().centerCrop()
                    .transform(transformation)
                    .into(imageview_2);
        } else {
            Log.d(TAG,"image_2 -- mostro gatto rosa");
            Picasso.get()
                    .load(R.drawable.gatto_rosa_sfondo_bianco)
                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit().centerCrop()
                    .transform(transformation)
                    .into(imageview_2);
        }
        Picasso.get()
                .load(R.drawable.gatto_rosa_sfondo_bianco)
                .memoryPolicy(MemoryPolicy.NO_CACHE )
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .fit().centerCrop()
                .transform(transformation)
                .into(imageview_2);


        // Same as slot 1 but stores from=2, so the result is routed to image_2 and to the image_2
        // preference.
        imageview_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg2) {
                Log.d(TAG,"arg2="+arg2);
                sp_edit.putInt("from",2);
                sp_edit.apply();
                selectImage(2);
            }
        });

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        AdView adView = (AdView) findViewById(R.id.adView);
        // The ad loads asynchronously; onResume issues a fresh request on its own newly inflated
        // AdView.
        adView.loadAd(adRequest);
        Log.i(TAG, "AdMob richiesto");

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The cast requires the application class declared for this app to be
        // AnalyticsApplication; any other class throws ClassCastException here.
        mTracker = application.getDefaultTracker();
        }


    /**
     * Runs after onCreate on every start, and again on return from the camera, gallery, settings
     * or about screen. Android delivers onActivityResult just before this call, so the reload
     * below replaces the images set there with ones rebuilt from preferences.
     */
    @Override
    protected void onResume(){
        super.onResume();

        // Inflating again discards the views set up earlier, which is why the images, listeners,
        // animation and ad are all redone below.
        setContentView(R.layout.activity_main);
        // Rechecked here so that a permission granted in system settings takes effect on return.
        p = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // This local variable shadows the field rc, which keeps pointing at the frame from
        // onCreate's layout.
        FrameLayout rc = (FrameLayout) findViewById(R.id.RaggCuore);
        rc.startAnimation(animFadein);

        //Recupero le immagini eventualmente salvate
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp_edit = sp.edit();
        // After a camera capture this already holds the new file's path, because selectImage
        // stored it before launching the camera; after a gallery pick, onActivityResult has just
        // stored it.
        image_1 = sp.getString("image_1","");
        image_2 = sp.getString("image_2","");

        Log.d(TAG,"image_1= "+image_1);
        Log.d(TAG,"image_2= "+image_2);

        //Metto la prima immagine
        ImageView imageview_1 = (ImageView) findViewById(R.id.image_1);
        Uri uri_1 = Uri.fromFile(new File(image_1));

        //Se image_1 è impostata e se ho i permessi mostro l'immagine salvata
        if ( !image_1.equals("") && !(p==PackageManager.PERMISSION_DENIED)) {
            Log.d(TAG,"mostro l'immagine da preferenza io");
            Picasso.get()
                // recupero immagine preferenza
                    .load(uri_1)
                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit().centerCrop()
                    .transform(transformation)
                    .into(imageview_1);
        } else {
            Log.d(TAG,"mostro l'immagine default gatto azzurro");
            Picasso.get()
                    .load(R.drawable.gatto_azzurro_sfondo_bianco)
                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit().centerCrop()
                    .transform(transformation)
                    .into(imageview_1);
        }
        imageview_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg1) {
                Log.d(TAG,"arg1="+arg1);
                sp_edit.putInt("from",1);
                sp_edit.apply();
                selectImage(1);
            }
        });


        //metto la seconda immagine
        ImageView imageview_2 = (ImageView) findViewById(R.id.image_2);
        Uri uri_2 = Uri.fromFile(new File(image_2));


        // Same rule as for slot 1: a saved path with permission not denied shows the photo, and
        // anything else shows the pink cat.
        if ( !image_2.equals("") && !(p==PackageManager.PERMISSION_DENIED)) {
            Log.d(TAG,"mostro l'immagine da preferenza my_love");
            Picasso.get()
                // recupero immagine preferenza
                    .load(uri_2)
                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit().centerCrop()
                    .transform(transformation)
                    .into(imageview_2);
        } else {
            Log.d(TAG,"mostro l'immagine default gatto rosa");
            Picasso.get()
                    .load(R.drawable.gatto_rosa_sfondo_bianco)
                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit().centerCrop()
                    .transform(transformation)
                    .into(imageview_2);
        }
        imageview_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg2) {
                Log.d(TAG,"arg2="+arg2);
                sp_edit.putInt("from",2);
                sp_edit.apply();
                selectImage(2);
            }
        });


            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.loadAd(adRequest);
            Log.i(TAG, "AdMob richiesto");

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();



    }//end onresume



    /**
     * Offers camera, gallery or cancel for slot from (1 or 2). Only the camera branch saves a path
     * here; a gallery path is saved in onActivityResult.
     */
    private void selectImage(int from) {
        Log.d(TAG,">>>>>>>>>>>>>>>>>>>entro in selectImage>>>>>>>>>>>");

        // checkPermission only opens its own dialogs and returns, so the option dialog below is
        // shown at once whether or not the permission is granted.
        checkPermission();


        // Options are matched by their label text in onClick, not by position, so their order can
        // change without touching the branches.
        final CharSequence[] items = {getString(R.string.fai_foto), getString(R.string.schegli_da_libreria_foto), getString(R.string.Cancella) };


        // Final copy so that the anonymous listener can capture the slot number.
        final int from_int = from;


        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(R.string.aggiungi_foto));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals(getString(R.string.fai_foto))) {

                    path = new File(Environment.getExternalStorageDirectory(), "Innamorati");

                    // A millisecond timestamp gives each capture a new file name, so earlier
                    // photos stay on disk.
                    file = System.currentTimeMillis() + ".jpg";

                    destination = new File(path, file);

                    // FileProvider maps only files under the paths configured for this authority.
                    // The string must match the authority GenericFileProvider is declared with, or
                    // getUriForFile throws IllegalArgumentException.
                    uri_foto = FileProvider.getUriForFile(MainActivity.this,
                            "it.galdelin.innamorati.provider",
                            destination);

                    // Builds the key image_1 or image_2, the same keys that onCreate and onResume
                    // read.
                    String to_image = "image_"+from_int;

                    Log.d(TAG,"to_image= "+to_image);
                    Log.d(TAG,"destination= "+destination);
                    //salvo l'uri calcolato per il to_image
                    sp_edit.putString(to_image, destination.toString());
                    // Saved before the camera starts, so the path outlives a recreation of this
                    // activity while the camera is in front; onActivityResult and onResume read it
                    // from here.
                    sp_edit.apply();


                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // With EXTRA_OUTPUT the camera writes the full-size photo to this URI, so the
                    // result Intent is not used in the camera case.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri_foto);

                    startActivityForResult(takePictureIntent, REQUEST_CAMERA);

                } else if (items[item].equals(getString(R.string.schegli_da_libreria_foto))) {
                    // The data URI of the pick result is resolved to a file path in
                    // onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                } else if (items[item].equals(getString(R.string.Cancella))) {
                    //chiude il dialog e torna al main
                    dialog.dismiss();
                }
            }
        });

        builder.show();

    }//fine select_image


    /**
     * Acts only on RESULT_OK and dispatches on requestCode; a cancelled or failed pick changes
     * nothing on screen here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,">>>>>>>>>>>>>>>>>>>entro in onactivityresult>>>>>>>>>>>");
        super.onActivityResult(requestCode, resultCode, data);

        // The default 1 applies only if no slot was ever clicked, because every click writes from
        // before a picker starts.
        from = sp.getInt("from",1);

        Log.d(TAG,"data= "+data);
        Log.d(TAG,"resultcode= "+resultCode);
        Log.d(TAG,"requestcode= "+requestCode);
        Log.d(TAG,"from= "+from);
        Log.d(TAG,"uri_photo= "+uri_foto);


        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CAMERA) {

                // The path comes from preferences, as destination is null if the activity was
                // recreated while the camera was in front.
                File foto = new File(sp.getString("image_"+from,""));

                // Asks the media scanner to index the new photo so that gallery apps list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(foto)));

                // Only slots 1 and 2 load an image; any other from value falls through and leaves
                // the screen unchanged.
                switch(from) {
                    case 1:
                        ImageView imageview_1 = (ImageView) findViewById(R.id.image_1);
                        Picasso.get()
                                .load(foto)
                                .memoryPolicy(MemoryPolicy.NO_CACHE )
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .fit().centerCrop()
                                .transform(transformation)
                                .into(imageview_1);
                        break;
                    case 2:
                        ImageView imageview_2 = (ImageView) findViewById(R.id.image_2);
                        Picasso.get()
                                .load(foto)
                                .memoryPolicy(MemoryPolicy.NO_CACHE )
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .fit().centerCrop()
                                .transform(transformation)
                                .into(imageview_2);
                        break;
                }
            }

             else if (requestCode == SELECT_FILE) {
                    // Get Album Image Uri
                    Uri photoUri = data.getData();
                    // Gallery results arrive as content URIs. The DATA column gives the file path,
                    // and that path is what gets persisted, because onCreate and onResume rebuild
                    // the slots with Uri.fromFile.
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    CursorLoader loader = new CursorLoader(this, photoUri, filePath, null, null, null);
                    // Called directly, loadInBackground runs the query on the current thread and
                    // returns the cursor.
                    Cursor cursor = loader.loadInBackground();
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); // getString(column_index)==path completo
                    // Only the first row of the cursor is read.
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    cursor.close();

                    switch (from) {
                        case 1:
                            // The view shows the content URI at once, while the preference
                            // receives the resolved file path.
                            ImageView imageview_1 = (ImageView) findViewById(R.id.image_1);
                            //carico nel Picasso
                            Picasso.get()
                                    .load(photoUri)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .fit().centerCrop()
                                    .transform(transformation)
                                    .into(imageview_1);
                            Log.d(TAG,"path_uri_image_1="+ photoUri);
                            Log.d(TAG,"path_image_1="+ path);

                            sp_edit.putString("image_1",path);
                            // commit writes synchronously, unlike the apply calls elsewhere;
                            // either way, onResume, which runs next, reads the new value from
                            // memory.
                            sp_edit.commit();

                            break;
                        case 2:
                            ImageView imageview_2 = (ImageView) findViewById(R.id.image_2);
                            //carico nel Picasso
                            Picasso.get()
                                    .load(photoUri)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .fit().centerCrop()
                                    .transform(transformation)
                                    .into(imageview_2);
                            Log.d(TAG,"path_uri_image_2="+ photoUri);
                            Log.d(TAG,"path_image_2="+ path);

                            sp_edit.putString("image_2",path);
                            sp_edit.commit();

                            break;
                   }
                }
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the items inflated from menu_main visible.
        return true;
    }


    /**
     * Handles share and about; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_share:
                    // Shares only a text subject and body, not the heart image; image sharing goes
                    // through condividi.
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.txt_condividi_oggetto));
                    i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.txt_condividi_testo));
                    startActivity(Intent.createChooser(i, getString(R.string.txt_condividi_app)));

                // Api to send events to GA.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Share")
                        .build());
                // The analytics event is sent once the chooser has started, whether or not the
                // user then picks an app.
                return true;
            case R.id.action_about:
                Intent j=new Intent(this, AboutActivity.class);
                startActivity(j);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only checks the permission and, when it is missing, explains why. It never blocks; the
     * system prompt or the settings page is reached through the dialogs' OK buttons.
     */
    private void checkPermission(){
        Log.d(TAG,"Verifico la permission");

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                Log.d(TAG,"La permission non è attiva");
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The rationale flag is true after an earlier plain denial, so this dialog
                    // explains and then shows the system prompt.
                    Log.d(TAG,"Devo chiedere l'autorizzazione la prima volta");

                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.cuore_png)
                            .setTitle("Autorizzazioni")
                            .setMessage("Questa applicazione fa vedere le immagini del tuo amore all'interno del tuo cuore.\nPer fare ciò devi autorizzare. \nAltrimenti il tuo cuore pulserà da solo. \nDevi dare l'autorizzazione ad accedere alla galleria fotografica.")
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                            }})
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The answer arrives in onRequestPermissionsResult under this
                                    // request code.
                                    ActivityCompat.requestPermissions(MainActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                                    dialog.dismiss();

                                }
                            })
                            .create()
                            .show();

                } else {
                    // The rationale flag is also false before the very first request, so this
                    // branch runs then too and sends the user to the settings page instead of the
                    // system prompt.
                    Log.d(TAG,"Devo chiedere l'autorizzazione ancora perchè mi ha messo il flag non chiedere più");
                    // The user clicked on don't ask again.

                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.cuore_png)
                            .setTitle("Autorizzazioni")
                            .setMessage("Dando ok vai alla pagina delle impostazioni per questa applicazione. Clicca su autorizzazioni ed autorizzi. Se invece dai cancella allora il tuo cuore pulserà da solo.")
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            })
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    //chiamo la app informazioni per questa app
                                    Intent intent = new Intent();
                                    // Opens this app's details page in system settings. Nothing
                                    // waits for the user, and onResume rechecks the permission on
                                    // return.
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .create()
                            .show();


                }


            } else {
                Log.d(TAG,"La permission è attiva");
            }



    }//fine check permission


    /**
     * Only the storage request is handled; any other code falls out of the switch with no effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(TAG,"Permission data");

                } else {
                    Log.d(TAG,"Permission negata");
                    // A denial closes the activity, and so does the empty-result case of a
                    // cancelled prompt.
                    finish();// esce dall'app
                }
                return;
            }
        }
    }

    /**
     * Public, void and taking one View, which is the signature an android:onClick layout attribute
     * requires; it asks for confirmation before capturing the heart.
     */
    public void condividi (View arg3){
        Log.d(TAG, "arg3=");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Vuoi condividere il tuo cuore con il tuo amore?");

        builder.setPositiveButton("Si!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("AlertDialog", "Positive");

                FrameLayout view = (FrameLayout)findViewById(R.id.RaggCuore);
                // The drawing cache captures the frame as currently drawn, heart and both photos
                // together, and that bitmap is passed on as is.
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap bitmap = view.getDrawingCache();

                shareImage(bitmap);
            }

        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("AlertDialog", "Negative");
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Always writes to the same image.png in path, so each share overwrites the previous one. If
     * writing fails, the stack trace is printed and nothing is shared.
     */
    private void shareImage(Bitmap bitmap){
// Salvo l'immagine nella directory path

        FileOutputStream fos;
        // Writes into the folder field path, which the camera branch may have reassigned; quality
        // 100 has no effect because PNG is lossless.
        try {

// apro lo stream di output
            fos = new FileOutputStream(path + "/image.png");

            //lo stream di output resta aperto fino a che non chiudo
            // comprimo l'immagine nello stream di output
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            //chiudo lo stream di output
            fos.close();

        } catch (FileNotFoundException e) {
            // Without the file there is nothing to share, so the method ends after printing the
            // trace.
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        //path + /image.png
        File f = new File( path, "image.png");


//creo un URI da passare con l'INTENT o ad attachment email
        Uri photoUri = FileProvider.getUriForFile(getApplicationContext(),
                "it.galdelin.innamorati.provider",
                f);

        // getUriForFile throws for files outside the provider's paths rather than returning null,
        // so a bad path surfaces as an exception before this check.
        if (photoUri != null) {
            Intent shareIntent =new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Lets the app that receives this Intent read the provider URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(photoUri, getContentResolver().getType(photoUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
            // setType clears the data set above, so the receiver gets the image through
            // EXTRA_STREAM only.
            shareIntent.setType("image/png");
            // Facciamo partire l activity
            startActivity(Intent.createChooser(shareIntent, "Choose an app"));
        }
    }



}//fine activity
