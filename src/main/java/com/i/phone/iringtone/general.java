/*
 * Lists 56 bundled sounds and lets the user preview one, make it the default ringtone, or give it
 * to a picked contact. A list click stores the row position in selectedIndex and the row text in
 * ringtoneName, and a three-item dialog then leads to playPreview, setAsDefaultRingtone or the
 * contact picker. Preview plays by resource id. Both ringtone actions call copyRingtone, which
 * copies the raw resource found by name into CreateRingtone on external storage, and then point
 * MediaStore or the contact record at that copy. The banner and interstitial ads are set up in
 * onCreate and used again by the lifecycle overrides and onBackPressed.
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

public class general extends AppCompatActivity {

    int pickMode = RingtoneManager.TYPE_RINGTONE;
    /**
     * Holds the player from the latest preview; each listener of the preview dialog releases it
     * before closing the dialog.
     */
    MediaPlayer mediaPlayer;

    ListView listView;
    /**
     * selectedIndex and ringtoneName are set together by each list click, but only ringtoneName is
     * restored after recreation, so a restored instance has selectedIndex back at 0.
     */
    int selectedIndex;
    /**
     * Holds the number most recently read in onActivityResult; it is set just before each
     * setContactRingtone call.
     */
    String phoneNumber;
    /**
     * Used both as the list label and as the raw resource name, which builds the android.resource
     * URI and the /CreateRingtone/<name>.mp3 file name.
     */
    String ringtoneName;

    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Shown in this order, and each entry is also used as a raw resource name, so it must name the
     * resource at the same index in ringtoneResIds; e.g. position 17 is "ringtone19" and
     * ringtoneResIds[17] is R.raw.ringtone19.
     */
    final String ringtoneNames [] = {"ringtone1","ringtone2","ringtone3","ringtone4","ringtone5","ringtone6","ringtone7","ringtone8","ringtone9",
            "ringtone10","ringtone11","ringtone12","ringtone13","ringtone14","ringtone15","ringtone16","ringtone17","ringtone19","ringtone20",
            "ringtone21","ringtone22","ringtone23","ringtone24","ringtone25","ringtone26","ringtone27","ringtone28","ringtone29","ringtone30",
            "ringtone31","ringtone32","ringtone33","ringtone34","ringtone35","ringtone36","ringtone37","ringtone41","ringtone42","ringtone43",
            "ringtone44","ringtone47","ringtone51","ringtone53","ringtone54","ringtone55","ringtone56","ringtone58","ringtone60","ringtone61",
            "ringtone62","ringtone63","ringtone64","ringtone65","ringtone66","bike","police"
    };

    /**
     * Parallel to ringtoneNames: playPreview indexes this array with the list position, so both
     * arrays must keep the same length (56) and the same order, or a preview would play a
     * different sound from the one copied by name.
     */
    final int[] ringtoneResIds = {R.raw.ringtone1,R.raw.ringtone2,R.raw.ringtone3,R.raw.ringtone4,R.raw.ringtone5,
            R.raw.ringtone6,R.raw.ringtone7,R.raw.ringtone8,R.raw.ringtone9,R.raw.ringtone10,
            R.raw.ringtone11,R.raw.ringtone12,R.raw.ringtone13,R.raw.ringtone14,R.raw.ringtone15,
            R.raw.ringtone16,R.raw.ringtone17,R.raw.ringtone19,R.raw.ringtone20,
            R.raw.ringtone21,R.raw.ringtone22,R.raw.ringtone23,R.raw.ringtone24,R.raw.ringtone25,
            R.raw.ringtone26,R.raw.ringtone27,R.raw.ringtone28,R.raw.ringtone29,R.raw.ringtone30,
            R.raw.ringtone31,R.raw.ringtone32,R.raw.ringtone33,R.raw.ringtone34,R.raw.ringtone35,
            R.raw.ringtone36,R.raw.ringtone37,R.raw.ringtone41,R.raw.ringtone42,R.raw.ringtone43,
            R.raw.ringtone44,R.raw.ringtone47,R.raw.ringtone51,R.raw.ringtone53,
            R.raw.ringtone54,R.raw.ringtone55,R.raw.ringtone56,R.raw.ringtone58,R.raw.ringtone60,
            R.raw.ringtone61,R.raw.ringtone62,R.raw.ringtone63,R.raw.ringtone64,R.raw.ringtone65,R.raw.ringtone66,R.raw.bike,R.raw.police
    };

    /**
     * The banner comes from the layout's adView view. The interstitial is built here with the unit
     * id from the interstitial_key string. Each gets its own request, and onBackPressed later
     * reads interstitialAd.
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
        setContentView(R.layout.activity_general);
        // The key must match the one written in onSaveInstanceState, so that a picker result
        // reaching a new instance still knows which tone to copy.
        if(savedInstanceState != null)
        {
            ringtoneName = savedInstanceState.getString("ringtoneName");
        }
        // Called with the app_id string before initAds builds any ad request.
        MobileAds.a(this, getString(R.string.app_id));
        initAds();
        // The layout must contain a ListView with id mll; its rows come straight from
        // ringtoneNames.
        listView = findViewById(R.id.mll);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                ringtoneNames);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // playPreview indexes ringtoneResIds with this position, while the other two
                // actions use the row text read on the next line.
                selectedIndex = position;
                // ListView Clicked item value
                ringtoneName = (String) listView.getAdapter().getItem(position);
                Log.e("what is this", ringtoneName);
                // Show Alert
                final CharSequence [] charSequenceItems = {"Play","Set Ringtone","Set Contact Ringtone"};
                AlertDialog.Builder factory = new AlertDialog.Builder(general.this);
                factory.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in charSequenceItems: 0 is "Play", 1 is "Set
                        // Ringtone" and 2 is "Set Contact Ringtone".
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
                            // The picked contact comes back to onActivityResult with request code
                            // 1001, but that code is not checked there, so any RESULT_OK result
                            // takes the contact path.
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
     * Writes the copied file's URI into CUSTOM_RINGTONE of the contact matched by number. The file
     * must already exist at /CreateRingtone/<ringtoneName>.mp3; onActivityResult makes sure of
     * this by calling copyRingtone first. If the file is absent, only a toast is shown.
     */
    public void setContactRingtone(String number)
    {
        Log.e("phone name is",number);

         File k = new File(Environment.getExternalStorageDirectory() + "/CreateRingtone/" + ringtoneName + ".mp3");
        Log.e("file name is",String.valueOf(k));
        if(k.exists())
        {
            // The number is appended as a path segment of the filter URI, and only the first
            // matching row is read below.
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
            String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY};
            Cursor c = getContentResolver().query(contactUri, projection, null, null, null);
            c.moveToFirst();
            try {
                long contactId = c.getLong(0);
                String contactKey = c.getString(1);
                // Joins the row id with the lookup key. A null result ends the method, and the
                // finally block still closes the cursor.
                Uri my_contact_Uri = ContactsContract.Contacts.getLookupUri(contactId,contactKey);
                if(my_contact_Uri==null)
                {
                    return;
                }
                String uriString = Uri.fromFile(k).toString();

                ContentValues my_contact_values= new ContentValues(1);
                my_contact_values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriString);
                // Only CUSTOM_RINGTONE is written; each number of the same contact repeats this
                // update with the same value.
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
     * Plays ringtoneResIds[selectedIndex] and shows a dialog whose two listeners either make the
     * tone the default ringtone or just stop it. An exception while creating or starting the
     * player ends in a toast and a stack trace.
     */
    public void playPreview()
    {
        try {
            // Uses the index rather than ringtoneName, so the result depends on ringtoneResIds
            // lining up with the list.
            mediaPlayer = MediaPlayer.create(getApplicationContext(), ringtoneResIds[selectedIndex]);
            mediaPlayer.start();

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.a(false);
            // The player is released before the copy and MediaStore work, so playback stops as
            // soon as this choice is made.
            alert.a("Set as ringtone", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    mediaPlayer.release();
                    setAsDefaultRingtone();
                    dialog.cancel();

                }
            });

            // Paired with the release in the "Set as ringtone" listener, so whichever choice is
            // made frees the player once.
            alert.b("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    mediaPlayer.release();
                    dialog.cancel();
                }
            }).c();
        }
        catch (Exception e)
        {
            Toast.makeText(getBaseContext(),"Hmmmmm. Can't play file",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Copies the raw resource named ringtoneName to /CreateRingtone/<name>.mp3, registers that
     * file in MediaStore and makes the new entry the system default ringtone. If the copy fails,
     * nothing is registered.
     */
    public void setAsDefaultRingtone()
    {
        // copyRingtone has already shown its own toast on failure, so here the method just returns
        // without registering or setting anything.
        if(!copyRingtone())
        {
            return;
        }

        //CALL THIS TO SET RINGTONE
        String title = ringtoneName+".mp3";

        String fullPath = Environment.getExternalStorageDirectory()+"/CreateRingtone/"+title;
        File k = new File(fullPath);
        // TITLE, SIZE and DURATION are constants written as given, not values read from the copied
        // file. The flags mark the row as a ringtone and a notification sound, but not as an alarm
        // or music.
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

        // Picks the internal or external audio table according to the volume the path lies on.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());

        // Deleting any row with the same DATA path first keeps one entry per file, so choosing the
        // same tone twice replaces its row instead of adding a second one.
        this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"", null);
        Uri newUri = this.getContentResolver().insert(uri, values);

        try
        {
            // The freshly inserted row becomes the system default ringtone. An exception here is
            // only logged, and the success toast is then skipped.
            RingtoneManager.setActualDefaultRingtoneUri(this.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(this.getApplicationContext(),"Ringtone set successfully",Toast.LENGTH_SHORT).show();

        }
        catch(Exception e)
        {
            Log.d("TAG",e.getMessage());
        }

    }


    /**
     * Copies the raw resource named ringtoneName to /CreateRingtone/<name>.mp3. On failure it shows
     * a toast and returns false.
     */
    public boolean copyRingtone()
    {
        // mkdirs also builds any missing parents. If it cannot, opening the FileOutputStream below
        // throws, and the method returns false.
        File sdCard = new File(Environment.getExternalStorageDirectory(), "/CreateRingtone/");
        if(!sdCard.exists())
        {
            sdCard.mkdirs();
        }
        String myPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CreateRingtone/";
        // FileOutputStream truncates an existing file, so copying the same tone again overwrites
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
            // is written as 1024, 1024 and 452 bytes before read returns -1.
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
            // Any failure while opening, reading or writing lands here, and the caller stops
            // before it touches MediaStore or contacts.
            Toast.makeText(this.getApplicationContext(),"Can't copy file",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Treats data as a picked contact and passes each of its phone numbers to setContactRingtone
     * once the copy has succeeded.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // Copy the selected raw ringtone to external storage before assigning it to the contact
            if(!copyRingtone())
            {
                return;
            }
            Uri contactData = data.getData();
            Cursor c =  getContentResolver().query(contactData, null, null, null, null);
            // Only the first row of the picked contact is used. HAS_PHONE_NUMBER is read as text,
            // and "1" means the contact has at least one number.
            if (c.moveToFirst()) {

                String id =c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                if (hasNumber.equalsIgnoreCase("1")) {
                    // The id is concatenated into the selection, so every number row of that
                    // contact is returned. A contact with three numbers calls setContactRingtone
                    // three times; each call looks the contact up again by number and shows its
                    // own toast.
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    while (phones.moveToNext())
                    {
                        phoneNumber=phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));


                        setContactRingtone(phoneNumber);


                    }
                    // c is closed below whether or not the contact had a number.
                    phones.close();

                }

            }
            c.close();

        }

    }

    @Override
    public void onBackPressed() {
        // When interstitialAd.a() is true, the activity is not finished here. finish runs later
        // from the listener's c() callback, which is registered right after interstitialAd.b().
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
            // In this branch the activity finishes at once, and the default back handling still
            // runs.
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
        // adView is assigned in onCreate through initAds, so the check covers a layout without an
        // adView view. Each lifecycle override calls one adView method before the superclass
        // method.
        if (adView != null) {
            adView.b();
        }
        super.onPause();
    }



    @Override
    public void onResume() {
        // Same null guard as onPause; here adView.a() runs before the superclass resumes.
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
        // Same null guard; adView.c() runs before the superclass teardown.
        if (adView != null) {
            adView.c();
        }
        super.onDestroy();
    }
}
