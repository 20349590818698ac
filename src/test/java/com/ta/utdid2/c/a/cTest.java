/*
 * Robolectric tests that build c over the app's SharedPreferences file sp and a file dir/sp under
 * mounted external storage, then read both copies straight through prefs() and ext() to check each
 * result. The long values t and t2 are the stamps the tests set and compare in both copies.
 */
package com.ta.utdid2.c.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class cTest {
    private Context context;
    private File extFile;

    @Before
    public void setUp() {
        // Marks external storage as mounted so Environment.getExternalStorageDirectory gives a
        // usable path for the dir/sp copy.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        extFile = new File(Environment.getExternalStorageDirectory(), "dir/sp");
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("sp", 0);
    }

    private b ext() {
        // Opens the external copy through d on the file's parent folder, so the tests read and
        // write it without going through c.
        return new d(extFile.getParent()).a("sp", 0);
    }

    @Test
    public void committedValueIsReadBackAndStandsInTheExternalFile() {
        c store = new c(context, "dir", "sp", false, false);
        store.putString("k", "v");
        assertTrue(store.commit());
        assertEquals("v", new c(context, "dir", "sp", false, false).getString("k"));
        assertEquals("v", ext().getString("k", null));
        // After a commit, the stamp t must be the same in both copies.
        assertEquals(prefs().getLong("t", 0), ext().getLong("t", -1));
    }

    @Test
    public void newerCopyWinsEachWay() {
        // The app copy's stamp 2000 is above the external 1000, so building c must leave the app's
        // k in the external file.
        prefs().edit().putLong("t", 2000).putString("k", "app").commit();
        ext().a().a("t", 1000L).a("k", "ext").commit();
        new c(context, "dir", "sp", false, false);
        assertEquals("app", ext().getString("k", null));

        // Now the external stamp 3000 is the higher one; its k and the extra n key must both land
        // in the app preferences.
        ext().a().a("t", 3000L).a("k", "ext").a("n", 5).commit();
        new c(context, "dir", "sp", false, false);
        assertEquals("ext", prefs().getString("k", null));
        assertEquals(5, prefs().getInt("n", 0));
    }

    @Test
    public void timeStampCannotBeSetOrRemoved() {
        c store = new c(context, "dir", "sp", false, false);
        store.putString("k", "v");
        store.commit();
        store = new c(context, "dir", "sp", false, false);
        // A positive stamp shows the first commit wrote one; the later put and remove of t must
        // leave it unchanged.
        long stamp = ext().getLong("t", 0);
        assertTrue(stamp > 0);
        store.putString("t", "x");
        store.commit();
        store.remove("t");
        store.commit();
        assertEquals(stamp, ext().getLong("t", 0));
    }

    @Test
    public void readOnlyModeKeepsTheOlderCreationStamp() {
        // With the last flag true the smaller t2 is expected to win: app 100 below external 200
        // sends app's k out, then external 50 below 100 brings the external k in.
        prefs().edit().putLong("t2", 100).putString("k", "app").commit();
        ext().a().a("t2", 200L).a("k", "ext").commit();
        new c(context, "dir", "sp", false, true);
        assertEquals("app", ext().getString("k", null));

        ext().a().a("t2", 50L).a("k", "ext").commit();
        new c(context, "dir", "sp", false, true);
        assertEquals("ext", prefs().getString("k", null));
    }

    @Test
    public void removedExternalFileIsWrittenAgain() {
        c store = new c(context, "dir", "sp", false, false);
        store.putString("k", "v");
        store.commit();
        // The delete must succeed, so the next commit has to create the file again.
        assertTrue(extFile.delete());
        store.putString("k2", "v2");
        store.commit();
        assertEquals("v2", ext().getString("k2", null));
    }
}
