/*
 * Parameterized Robolectric tests run every case twice, once per list screen (general with 56
 * rows, iring with 26), each screen built fresh in start() with ContactsStore registered for the
 * contacts authority. Cases act as a user would: a row click opens a dialog whose item 0 previews
 * the sound, item 1 sets the phone ringtone and item 2 picks a contact. Helpers read the
 * activity's fields by reflection and check the results through Robolectric's shadows: the copied
 * file's bytes, the resolver's delete and insert statements, the ringtone setting, the contact row
 * and the last toast.
 */
package com.i.phone.iringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;

import com.android.contacts.ContactsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** What a user does on both list screens, each started as the launcher starts it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each entry is the screen's class name, its list view id and the expected row count; the
        // {0} in the name labels each run with the class name.
        return Arrays.asList(new Object[][] {{"general", R.id.mll, 56}, {"iring", R.id.ml, 26}});
    }

    private final String screen;
    private final int listId;
    private final int rows;
    /**
     * Kept so a test can rebuild the screen mid-test, as the contact test does with recreate().
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private ListView list;

    public ScreensTest(String screen, int listId, int rows) {
        this.screen = screen;
        this.listId = listId;
        this.rows = rows;
    }

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        // Built with no intent, unlike Launch; setup() runs the activity through create, start and
        // resume, so the list is filled before any test acts.
        controller = Robolectric.buildActivity(Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(Activity.class)).setup();
        activity = controller.get();
        list = activity.findViewById(listId);
    }

    private Object field(String name) throws Exception {
        // There is no setAccessible call, so the field must not be private; a wrong name throws
        // NoSuchFieldException and fails the test.
        return activity.getClass().getDeclaredField(name).get(activity);
    }

    @Test
    public void listShowsTheLabelsInOrder() throws Exception {
        String[] names = (String[]) field("ringtoneNames");
        assertEquals(rows, list.getCount());
        for (int i = 0; i < rows; i++) {
            assertEquals(names[i], list.getItemAtPosition(i));
        }
    }

    @Test
    public void backFinishesTheScreen() {
        activity.onBackPressed();
        // The looper is idled so that anything the back press posts to the main thread runs before
        // isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    private void choose(int row, int item) {
        // Row id is passed equal to its position; the dialog the click opened is then fetched as
        // the latest one and its item chosen by index.
        list.performItemClick(null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private int raw(int row) throws Exception {
        // Looks up a raw resource named exactly as the row's label, so each entry of ringtoneNames
        // must match a res/raw file name, or getIdentifier returns 0.
        return activity.getResources().getIdentifier(((String[]) field("ringtoneNames"))[row], "raw", activity.getPackageName());
    }

    /** Where the app copies the row's sound, and what that file must hold. */
    private File copied(int row) throws Exception {
        // The file name comes from the list's label while raw() uses ringtoneNames, so both must
        // agree for the byte comparison to read the right resource.
        File file = new File(Environment.getExternalStorageDirectory(), "CreateRingtone/" + list.getItemAtPosition(row) + ".mp3");
        assertArrayEquals(activity.getResources().openRawResource(raw(row)).readAllBytes(), Files.readAllBytes(file.toPath()));
        return file;
    }

    @Test
    public void playPreviewsTheRowsOwnSound() throws Exception {
        // Without registered media info ShadowMediaPlayer rejects every data source; an empty
        // MediaInfo for any source lets each preview reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        for (int i = 0; i < rows; i++) {
            choose(i, 0);
            // Read after each choice, so the player checked is the one the current row's preview
            // set up.
            ShadowMediaPlayer player = shadowOf((MediaPlayer) field("mediaPlayer"));
            assertEquals("row " + i, DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + raw(i)), player.getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals("Set as ringtone", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            assertEquals("cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
            // Every row but the last is dismissed with cancel and the last is confirmed, so
            // exactly one success toast is expected after the loop.
            dialog.getButton(i == rows - 1 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Either button must release the player to END once the looper has run the click
            // handling.
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
        assertEquals("Ringtone set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playWithoutMediaInfoFails() {
        // No media info is registered in this test, so the preview's data source fails and the
        // screen must show its error toast instead of playing.
        choose(0, 0);
        assertEquals("Hmmmmm. Can't play file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setRingtoneCopiesRegistersAndMakesItTheDefault() throws Exception {
        // The last row: 55 on general, 25 on iring.
        int row = rows - 1;
        choose(row, 1);
        File file = copied(row);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ShadowContentResolver.DeleteStatement delete = resolver.getDeleteStatements().get(0);
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        // The first delete must name the copy's path and use the same media URI as the first
        // insert, which registers the file as a ringtone.
        assertTrue(delete.getWhere().contains(file.getAbsolutePath()));
        assertEquals(delete.getUri(), insert.getUri());
        ContentValues values = insert.getContentValues();
        assertEquals(file.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The test expects id 1 for the first insert, so the default ringtone setting must be the
        // insert URI with /1 appended.
        assertEquals(ContentUris.withAppendedId(insert.getUri(), 1).toString(),
                Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Ringtone set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCopyRegistersNothing() throws Exception {
        // A plain file stands where the folder goes, so the copy can't open its target.
        new File(Environment.getExternalStorageDirectory(), "CreateRingtone").createNewFile();
        // Row 0, action 1: the copy fails on the plain file, so nothing may be inserted or written
        // to settings.
        choose(0, 1);
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Can't copy file", ShadowToast.getTextOfLatestToast());
    }

    private Uri addContact(String... numbers) {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues contact = new ContentValues();
        // Lookup key is key plus the number count, e.g. key2 for two numbers, which keeps the two
        // contacts in noNumberOrCancelledPickChangesNothing apart.
        contact.put(ContactsContract.Contacts.LOOKUP_KEY, "key" + numbers.length);
        Uri uri = resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            // parseId takes the contact's id from the URI ContactsStore returned, which carries
            // the SQLite row id.
            phone.put(Phone.CONTACT_ID, ContentUris.parseId(uri));
            phone.put(Phone.NUMBER, number);
            resolver.insert(Phone.CONTENT_URI, phone);
        }
        return uri;
    }

    private String ringtoneOf(Uri contact) {
        // Queries contacts/<id>, which ContactsStore answers with one row including
        // custom_ringtone; null means no ringtone was ever set.
        try (Cursor c = activity.getContentResolver().query(contact, null, null, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
        }
    }

    private Intent pickContact(int row) {
        choose(row, 2);
        // The screen must start a contact picker for result with request code 1001, the code the
        // tests reply with.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        assertEquals(1001, picker.requestCode);
        return picker.intent;
    }

    @Test
    public void contactRingtoneGoesToThePickedContact() throws Exception {
        // Two numbers give the contact has_phone_number 1 in ContactsStore.
        Uri contact = addContact("555-0101", "555-0102");
        int row = rows - 1;
        pickContact(row);
        // The result reaches a new instance when the screen was rebuilt meanwhile, e.g. on rotation.
        activity = controller.recreate().get();
        // The reply goes straight to the recreated instance, with the picked contact's URI as
        // data.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().setData(contact));
        File file = copied(row);
        assertEquals(Uri.fromFile(file).toString(), ringtoneOf(contact));
        assertEquals("successfully set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNumberOrCancelledPickChangesNothing() {
        Uri withNumber = addContact("555-0101");
        Uri without = addContact();
        shadowOf(activity).receiveResult(pickContact(0), Activity.RESULT_CANCELED, null);
        // This contact has no phones, so ContactsStore reports has_phone_number 0 for it.
        shadowOf(activity).receiveResult(pickContact(0), Activity.RESULT_OK, new Intent().setData(without));
        assertNull(ringtoneOf(withNumber));
        assertNull(ringtoneOf(without));
        // Neither the cancelled pick nor the numberless one may show any toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
