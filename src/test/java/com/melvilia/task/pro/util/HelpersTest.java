/*
 * Tests the SdkUtils helpers: SQLite table and column checks, reflection that maps cursor rows
 * onto classes through @DbColumn, generic type-argument resolution, collection and bit arithmetic
 * helpers, loading a URL on a WebView, the advertising-id lookup through a bound service, config
 * preferences and file I/O. Item and Base supply the annotated fields; Source, Mid and Leaf supply
 * a generic chain to resolve.
 */
package com.melvilia.task.pro.util;

import static com.melvilia.task.pro.util.SdkUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.melvilia.task.pro.common.AdIdInfo;
import com.melvilia.task.pro.db.DbColumn;
import com.melvilia.task.pro.entity.EntityMeta;

import java.io.*;
import java.util.*;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * id is declared on the superclass, so field collection must walk up the class chain.
     */
    public static class Base {
        @DbColumn("id") public long id;
    }

    public static class Item extends Base {
        @DbColumn public String name;
        /**
         * The integer column is_on (stored as 1) maps to this boolean.
         */
        @DbColumn("is_on") public boolean on;
        @DbColumn public Double price;
        /**
         * Annotated but transient, so it is left out of the columns.
         */
        @DbColumn transient int skipped;

        public void setName(String name) {
            // Mapping goes through this setter: the row holds " pen " while the entity ends up
            // with "pen".
            this.name = name.trim();
        }
    }

    interface Source<A> {}

    static class Mid<B> implements Source<B> {}

    /**
     * Leaf binds Source's parameter through Mid<B> to String, so resolution must follow the chain
     * across two levels.
     */
    static class Leaf extends Mid<String> {}

    @Test
    public void mapsRowsOfARealTable() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table item (id integer, name text, is_on integer)");
        // Spaces around the table name do not matter.
        assertTrue(tableExists(" item ", db));
        assertFalse(tableExists("nope", db));
        // The added price column makes the four-value insert below valid.
        addColumn(db, "item", "price", "real");
        assertTrue(hasColumn(db, "item", "price"));
        assertFalse(hasColumn(db, "item", "nope"));
        db.execSQL("insert into item values (?, ?, ?, ?)", new Object[] {7, " pen ", 1, 2.5});
        EntityMeta<Item> meta = new EntityMeta<>(Item.class);
        collectAnnotatedFields(Item.class, meta.columns);
        assertEquals(new HashSet<>(Arrays.asList("id", "name", "is_on", "price")), meta.columns.keySet());
        Cursor c = db.rawQuery("select * from item", null);
        c.moveToFirst();
        Item item = cursorToEntity(meta, c);
        assertEquals("7 pen true 2.5", item.id + " " + item.name + " " + item.on + " " + item.price);
        // cursorToRow keeps the raw, untrimmed value.
        assertEquals(" pen ", cursorToRow(c).values.get("name"));
        closeCursor(c);
        assertTrue(c.isClosed());
    }

    @Test
    public void resolvesTypeArguments() {
        // Leaf resolves to String; Source asked about itself has no binding and gives Object;
        // String does not implement Source, which throws IllegalArgumentException.
        assertEquals(String.class, resolveTypeArgument(Leaf.class, Source.class, 0));
        assertEquals(Object.class, resolveTypeArgument(Source.class, Source.class, 0));
        try {
            resolveTypeArgument(String.class, Source.class, 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void collectionHelpers() throws Exception {
        List<Object> xs = Arrays.asList(3, null, 'c', "s");
        // A limit of 3 writes 3, null and c, then "..." before the postfix; -1 means no limit, and
        // the transform puts "x" before each element.
        assertEquals("<3;null;c;...>", joinTo(xs, new StringBuilder(), ";", "<", ">", 3, "...", null).toString());
        assertEquals("x3xnullxcxs", joinTo(xs, new StringBuilder(), "", "", "", -1, "", o -> "x" + o).toString());
        assertEquals(xs, toList((Iterable<Object>) xs::iterator));
        assertEquals(Collections.singletonList(1), toList(Collections.singleton(1)));
        List<String> list = toMutableArrayList(new String[] {"b", "a"});
        list.add("c");
        list.sort(SdkUtils.<String>naturalOrder());
        assertEquals(Arrays.asList("a", "b", "c"), list);
        // compareValues puts null first: null vs "a" gives -1, "a" vs null gives 1, and "a" vs "b"
        // gives -1.
        assertArrayEquals(new int[] {-1, 1, -1}, new int[] {compareValues(null, "a"), compareValues("a", null),
                compareValues("a", "b")});
        Exception cause = new Exception();
        // The failure while closing is added to cause as suppressed instead of being thrown.
        closeSuppressed(() -> {
            throw new IOException("close");
        }, cause);
        assertEquals("close", cause.getSuppressed()[0].getMessage());
        assertEquals('x', singleChar(new char[] {'x'}));
        // Worked values: mapCapacity(2)=3 and (12)=16; setting bit 3 of 0 gives 8, clearing it in
        // 8 gives 0; clearing bit 0 of 0xff gives 0xfe; positiveMod(-1,5)=4;
        // differenceModulo(1,3,5)=3 since (1-3) mod 5 = 3.
        assertArrayEquals(new int[] {3, 16, 8, 0, 0xfe, 4, 3}, new int[] {mapCapacity(2), mapCapacity(12),
                withBitSet((byte) 0, 3, true), withBitSet((byte) 8, 3, false), clearBit(0xff, 0), positiveMod(-1, 5),
                differenceModulo(1, 3, 5)});
        assertTrue(isBitSet((byte) 8, 3));
    }

    @Test
    public void runOnWebViewLoadsOnTheViewsThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(activity);
        activity.setContentView(view);
        runOnWebView(view, "javascript:go()");
        // runOnWebView posts the load, so nothing is loaded until the main looper is idled.
        assertNull(shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:go()", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void advertisingInfoComesFromTheBoundService() throws Exception {
        // Without the Play Store package installed, the lookup returns null.
        assertNull(getAdvertisingInfo(app));
        shadowOf(app.getPackageManager()).addPackage("com.android.vending");
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // Binding this intent now yields the service's binder; transaction 1 returns its id and
        // transaction 2 returns the default the caller sends.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AdvertisingIdService.class),
                Robolectric.setupService(AdvertisingIdService.class).onBind(intent));
        // Runs on another thread while this one keeps idling the main looper, so the bind callback
        // delivered there can arrive and the lookup can finish.
        FutureTask<AdIdInfo> task = new FutureTask<>(() -> getAdvertisingInfo(app));
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        AdIdInfo info = task.get();
        assertEquals(UUID.fromString(info.id).toString(), info.id);
        // The service only echoes the caller's default, so true here comes from the default that
        // getAdvertisingInfo sends.
        assertTrue(info.limited);
    }

    @Test
    public void configAndFileHelpers() throws Exception {
        putIntConfig(app, "n", 4);
        putBoolConfig(app, "b", true);
        putStringConfig(app, "s", "v");
        // A null context gives the default, 9.
        assertEquals("4 9 true v", getIntConfig(app, "n", 0) + " " + getIntConfig(null, "n", 9) + " "
                + getBoolConfig(app, "b", false) + " " + getStringConfig(app, "s", null));
        File dir = new File(app.getCacheDir(), "d");
        dir.mkdirs();
        String text = new File(dir, "t").getPath(), bin = new File(dir, "b").getPath();
        // A non-ASCII character checks that the charset is used both ways.
        assertTrue(writeTextFile(text, "héllo", "UTF-8"));
        assertEquals("héllo", readFileText(text, "UTF-8"));
        writeBytesToFile(new byte[] {1, 2, 3}, bin);
        assertArrayEquals(new byte[] {1, 2, 3}, readStreamBytes(new FileInputStream(bin)));
        // Offset 1, length 2 reads {2, 3}.
        assertArrayEquals(new byte[] {2, 3}, readBytesAt(new FileInputStream(bin), 1, 2));
        // Sizes are summed over the directory: "héllo" is 6 bytes in UTF-8 plus 3 bytes makes 9.
        assertEquals(9, getFileSize(dir));
        // deleteFile removes a directory that still has files in it.
        assertTrue(deleteFile(dir));
        assertFalse(dir.exists());
    }

    @Test
    public void decodeResourceBytesDecodesNothing() {
        assertNull(decodeResourceBytes());
    }
}
