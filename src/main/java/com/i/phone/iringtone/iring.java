/*
 * Lists 26 bundled sounds and offers three actions for each row: play a preview, make the sound
 * the default ringtone, or give it to a picked contact. A list click stores the row position in
 * selectedIndex for the preview and the row text in ringtoneName, which the other two actions use
 * to find the raw resource and its /CreateRingtone/<name>.mp3 copy. The copy steps are written out
 * twice, in setAsDefaultRingtone and in onActivityResult, and setContactRingtone rebuilds the same
 * path, so a change to the folder or file name must be made in all three places. Ads are set up in
 * onCreate and used again from the lifecycle overrides and onBackPressed.
 */
package com.i.phone.iringtone;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Same flow as the other list screen, but with a different set of bundled sounds.
 */
public class iring extends AppCompatActivity {

    int pickMode = RingtoneManager.TYPE_RINGTONE;
    /**
     * Holds the player from the latest preview; both listeners of the preview dialog release it
     * before closing.
     */
    MediaPlayer mediaPlayer;

    ListView listView;
    /**
     * Set from the clicked row together with ringtoneName; only ringtoneName comes back after
     * recreation, so a restored instance has selectedIndex at 0 until the next click.
     */
    int selectedIndex;
    /**
     * Holds the last number read from the picked contact, set just before each setContactRingtone
     * call.
     */
    String phoneNumber;
    /**
     * Used both as the list label and as the raw resource name for the android.resource URI and
     * the copied file's name.
     */
    String ringtoneName;

    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Shown in this order and also used as raw resource names, so each entry must name the
     * resource at the same index in ringtoneResIds; e.g. position 8 is "alarm" and
     * ringtoneResIds[8] is R.raw.alarm.
     */
    final String ringtoneNames [] = {"iphone","iphone_2012","iphone_2014","iphone_4g_default","iphone_ascend","iphone_alarm1","iphone_apple_sms",
                            "iphone_alarm","alarm","iphone_best",
                              "iphone_calling","iphone_crack","iphone_delightfull","iphone_design","iphone_drums",
                               "iphone_funky","iphone_loud",
                              "iphone1","iphone4s","iphone5_ultra",
                             "iphone5c","iphone5s","iphone6_remix",
                            "iphone7_new","iphonex_reflection","iphone8"
    };

    /**
     * Parallel to ringtoneNames with 26 entries each: playPreview indexes this array by list
     * position, while copying goes by name, so reordering one array without the other makes a
     * preview differ from the tone that gets set.
     */
    final int[] ringtoneResIds = {R.raw.iphone,R.raw.iphone_2012,R.raw.iphone_2014,R.raw.iphone_4g_default,R.raw.iphone_ascend,
            R.raw.iphone_alarm1,R.raw.iphone_apple_sms,R.raw.iphone_alarm,R.raw.alarm,R.raw.iphone_best,
            R.raw.iphone_calling,R.raw.iphone_crack,R.raw.iphone_delightfull,R.raw.iphone_design,R.raw.iphone_drums,
            R.raw.iphone_funky,R.raw.iphone_loud,R.raw.iphone1,R.raw.iphone4s,R.raw.iphone5_ultra,
            R.raw.iphone5c,R.raw.iphone5s,R.raw.iphone6_remix,R.raw.iphone7_new,
            R.raw.iphonex_reflection,R.raw.iphone8
    };


    /**
     * The banner comes from the layout's adView view; the interstitial takes its unit id from the
     * interstitial_key string and loads its own request, which onBackPressed later relies on.
     */
    private void initAds()
    {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().b("YOUR_TEST_DEVICE_ID").a();
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_key));
        AdRequest adRequestInterstitital = new AdRequest.Builder().a();
        interstitialAd.loadAd(adRequestInterstitital);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iring);
        // The key must match the one written in onSaveInstanceState; selectedIndex is not
        // restored.
        if(savedInstanceState != null)
        {
            ringtoneName = savedInstanceState.getString("ringtoneName");
        }
        // Called with the app_id string before initAds builds any ad request.
        MobileAds.a(this, getString(R.string.app_id));
        initAds();

        // The layout must contain a ListView with id ml; its rows come straight from
        // ringtoneNames.
        listView = findViewById(R.id.ml);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                ringtoneNames);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // The position drives playPreview, and the row text read next drives the copy and
                // contact actions.
                selectedIndex = position;
                // ListView Clicked item value
                ringtoneName = (String) listView.getAdapter().getItem(position);
                Log.e("what is this", ringtoneName);
                // Show Alert
                final CharSequence [] charSequenceItems = {"Play","Set Ringtone","Set Contact Ringtone"};
                AlertDialog.Builder factory = new AlertDialog.Builder(iring.this);
                factory.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which follows charSequenceItems: 0 is "Play", 1 is "Set Ringtone" and 2 is
                        // "Set Contact Ringtone".
                        if(which == 0)
                        {
                            //play preview
                            playPreview();
                        }
                        if(which == 1)
                        {
                            //set as default
                            setAsDefaultRingtone();
                        }
                        if(which == 2)
                        {
                            // The result arrives in onActivityResult with request code 1001.
                            Intent contactPicker = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(contactPicker,1001);
                        }
                    }
                });
                factory.b().show();
            }

        });

    }
    /**
     * Sets CUSTOM_RINGTONE on the contact matched by number to the copied file. The file must
     * already exist; onActivityResult copies it first, and a missing file only produces a toast.
     */
    public void setContactRingtone(String number)
    {
        Log.e("phone name is",number);

         File k = new File(Environment.getExternalStorageDirectory() + "/CreateRingtone/" + ringtoneName + ".mp3");
        Log.e("file name is",String.valueOf(k));
        if(k.exists())
        {
            // The number becomes a path segment of the filter URI; only the first matching row is
            // read below.
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
            String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY};
            Cursor c = getContentResolver().query(contactUri, projection, null, null, null);
            c.moveToFirst();
            try {
                long contactId = c.getLong(0);
                String contactKey = c.getString(1);
                // Combines the row id with the lookup key. On a null result the method returns,
                // and the finally block still closes the cursor.
                Uri my_contact_Uri = ContactsContract.Contacts.getLookupUri(contactId,contactKey);
                if(my_contact_Uri==null)
                {
                    return;
                }
                // Rebuilds the same /CreateRingtone/<ringtoneName>.mp3 path already checked
                // through k, so both must change together.
                String storagePath = Environment.getExternalStorageDirectory().getPath();
                Log.e("item is",ringtoneName);
                String uriString = Uri.fromFile(new File(storagePath + "/CreateRingtone/", ringtoneName + ".mp3")).toString();

                ContentValues my_contact_values= new ContentValues(1);
                my_contact_values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
                // Writes only CUSTOM_RINGTONE; every number of one contact repeats this update
                // with the same value and shows another toast.
                getContentResolver().update(my_contact_Uri, my_contact_values,null,null);
                Toast.makeText(this,"successfully set",Toast.LENGTH_LONG).show();
            }
            finally {
                c.close();
            }

        }else{
            Toast.makeText(this,"File does not exist",Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Plays ringtoneResIds[selectedIndex] and keeps a dialog open whose listeners either set the
     * tone as default or just stop it. An exception while creating or starting the player ends in
     * a toast and a stack trace.
     */
    public void playPreview()
    {
        try {
            // Picks the sound by index, not by ringtoneName.
            mediaPlayer = MediaPlayer.create(getApplicationContext(), ringtoneResIds[selectedIndex]);
            mediaPlayer.start();

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.a(false);
            // The player is released before the copy begins, so playback stops as soon as this
            // choice is made.
            alert.a("Set as ringtone", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    mediaPlayer.release();
                    setAsDefaultRingtone();
                    dialog.cancel();

                }
            });

            // Paired with the release in the "Set as ringtone" listener, so either choice frees
            // the player once.
            alert.b("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    mediaPlayer.release();
                    dialog.cancel();
                }
            })
                    .c();
        }
        catch (Exception e)
        {
            Toast.makeText(getBaseContext(),"Hmmmmm. Can't play file",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Copies the raw resource named ringtoneName to /CreateRingtone/<name>.mp3, adds it to
     * MediaStore and sets the new entry as the default ringtone. If the copy fails, a toast says so
     * and nothing is registered.
     */
    public void setAsDefaultRingtone()
    {
        // mkdirs also builds any missing parents; if the folder cannot be made, opening the
        // FileOutputStream below throws and the method returns after a toast.
        File sdCard = new File(Environment.getExternalStorageDirectory(), "/CreateRingtone/");
        if(!sdCard.exists())
        {
            sdCard.mkdirs();
        }
        String myPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CreateRingtone/";
        // FileOutputStream truncates any existing file, so picking the same tone again overwrites
        // the earlier copy.
        File file=new File(myPath+"/",ringtoneName+".mp3");
        Uri myUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getApplicationContext().getPackageName() + "/raw/" + ringtoneName);
        ContentResolver contentResolver = this.getApplicationContext().getContentResolver();
        AssetFileDescriptor soundFile = null;
        try {
            soundFile = contentResolver.openAssetFileDescriptor(myUri, "r");
        }
        catch (FileNotFoundException e) {}

        // Closing fis also closes soundFile.
        try (FileInputStream fis = soundFile.createInputStream();
             FileOutputStream fos = new FileOutputStream(file)) {

            // Copies in 1024-byte chunks, writing only the count read each time; a 2500-byte sound
            // is written as 1024, 1024 and 452 bytes, then read returns -1.
            byte[] readData = new byte[1024];
            int i = fis.read(readData);

            while (i != -1)
            {
                fos.write(readData, 0, i);
                i = fis.read(readData);
            }

        }

        catch (IOException io)
        {
            // An open, read or write failure stops here, before any MediaStore change.
            Toast.makeText(this.getApplicationContext(),"Can't copy file",Toast.LENGTH_SHORT).show();
            return;
        }

        //CALL THIS TO SET RINGTONE
        String title = ringtoneName+".mp3";

        String fullPath = Environment.getExternalStorageDirectory()+"/CreateRingtone/"+title;
        File k = new File(fullPath);
        // TITLE, SIZE and DURATION are constants written as given, not values read from the file.
        // The flags mark the row as a ringtone and a notification sound, but not as an alarm or
        // music.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "Song title");
        values.put(MediaStore.MediaColumns.SIZE, 215454);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // Chooses the internal or external audio table according to the volume the path lies on.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());

        // Removing any row with this DATA path first leaves one entry per file, so repeating the
        // same tone replaces its row.
        this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"", null);
        Uri newUri = this.getContentResolver().insert(uri, values);

        try
        {
            // The inserted row becomes the system default ringtone. An exception is only logged,
            // and the success toast is then skipped.
            RingtoneManager.setActualDefaultRingtoneUri(this.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(this.getApplicationContext(),"Ringtone set successfully",Toast.LENGTH_SHORT).show();

        }
        catch(Exception e)
        {
            Log.d("TAG",e.getMessage());
        }

    }



    /**
     * Handles the contact picker result without checking reqCode. The selected ringtone is copied
     * first so setContactRingtone finds the file; if that copy fails, no contact is changed.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        // A canceled pick returns without copying or touching contacts.
        if (resultCode == Activity.RESULT_OK) {
            // Copy the selected raw ringtone to external storage before assigning it to the contact
            File sdCard = new File(Environment.getExternalStorageDirectory(), "/CreateRingtone/");
            // Same folder creation, resource URI and chunked copy as in setAsDefaultRingtone; a
            // failure here shows its toast and returns before the contact is read.
            if(!sdCard.exists())
            {
                sdCard.mkdirs();
            }
            String myPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CreateRingtone/";
            File file=new File(myPath+"/",ringtoneName+".mp3");
            Uri myUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getApplicationContext().getPackageName() + "/raw/" + ringtoneName);
            ContentResolver contentResolver = this.getApplicationContext().getContentResolver();
            AssetFileDescriptor soundFile = null;
            try {
                soundFile = contentResolver.openAssetFileDescriptor(myUri, "r");
            }
            catch (FileNotFoundException e) {}

            // Closing fis also closes soundFile.
            try (FileInputStream fis = soundFile.createInputStream();
                 FileOutputStream fos = new FileOutputStream(file)) {

                // Copies 1024 bytes at a time and writes only the count read; read returns -1 at
                // the end of the resource.
                byte[] readData = new byte[1024];
                int i = fis.read(readData);

                while (i != -1)
                {
                    fos.write(readData, 0, i);
                    i = fis.read(readData);
                }

            }

            catch (IOException io)
            {
                Toast.makeText(this.getApplicationContext(),"Can't copy file",Toast.LENGTH_SHORT).show();
                return;
            }
            Uri contactData = data.getData();
            Cursor c =  getContentResolver().query(contactData, null, null, null, null);
            // Only the first row of the picked contact is used; HAS_PHONE_NUMBER is read as text,
            // and "1" means at least one number exists.
            if (c.moveToFirst()) {

                String id =c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                if (hasNumber.equalsIgnoreCase("1")) {
                    // The contact id is concatenated into the selection, so every number row of
                    // that contact comes back. Two numbers mean two setContactRingtone calls, each
                    // looking the contact up again and showing its own toast.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    while (phones.moveToNext())
                    {
                        phoneNumber=phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));


                        setContactRingtone(phoneNumber);


                    }
                    // c is closed below even when the contact has no number.
                    phones.close();

                }

            }
            c.close();

        }

    }

    @Override
    public void onBackPressed() {
        // When interstitialAd.a() is true, finish is not called here. It runs from the listener's
        // c() callback, registered right after interstitialAd.b().
        if(interstitialAd.a())
        {
            interstitialAd.b();
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void c()
                {
                    super.c();
                    finish();
                }
            });
        }
        else
            {
                // In this branch the activity finishes at once, and the default back handling
                // still runs.
                finish();
                super.onBackPressed();
            }
    }
    /**
     * The contact picker's result can reach a rebuilt instance, e.g. after a rotation, and
     * onActivityResult needs the chosen ringtone.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ringtoneName", ringtoneName);
    }
    @Override
    public void onPause() {
        // adView is assigned in onCreate through initAds, so the guard covers a layout without an
        // adView view; adView.b() runs before the superclass pause.
        if (adView != null) {
            adView.b();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        // Same guard; adView.a() runs before the superclass resume.
        if (adView != null) {
            adView.a();
        }
        super.onResume();
    }
    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // Same guard; adView.c() runs before the superclass teardown.
        if (adView != null) {
            adView.c();
        }
        super.onDestroy();
    }
}
