/*
 * Runs one Robolectric test that asks the package manager for this package's launcher activities
 * and picks the one whose class name matches the chosen screen. It builds that activity through
 * its whole start-up with the same MAIN/LAUNCHER intent and dumps its list to standard output. The
 * list's label, row count and each row's toString are printed, so this checks that the screen
 * starts and fills its list rather than what the rows hold. If no launcher entry matches, the test
 * fails.
 */
package com.i.phone.iringtone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.contacts.ContactsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: finds the launcher entry named by -Dlaunch.activity (general by default, or iring)
 * in the manifest, starts it as the launcher would, and prints the rows its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Registered before the activity is built, so any contacts URI resolved during setup
        // reaches ContactsStore.
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        // With no property set this gives com.i.phone.iringtone.general; -Dlaunch.activity=iring
        // gives com.i.phone.iringtone.iring.
        String name = getClass().getPackage().getName() + "." + System.getProperty("launch.activity", "general");
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Only manifest entries with the launcher filter are listed, so a class that exists but is
        // no launcher entry ends at the AssertionError.
        for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.equals(name)) {
                Intent intent = new Intent(launcher).setClassName(context, name);
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                // The two screens keep their list under different ids: general uses mll, every
                // other screen uses ml.
                ListView list = activity.findViewById(activity instanceof general ? R.id.mll : R.id.ml);
                ListAdapter rows = list.getAdapter();
                System.out.println(entry.loadLabel(context.getPackageManager()) + ": " + rows.getCount() + " rows");
                for (int i = 0; i < rows.getCount(); i++) {
                    System.out.println(rows.getItem(i));
                }
                return;
            }
        }
        throw new AssertionError("no launcher entry " + name);
    }
}
