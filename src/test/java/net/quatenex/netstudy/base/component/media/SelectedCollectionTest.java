/*
 * Checks SelectedCollection's numbering, limit and bundle round-trip. The test sets a selection
 * limit of 2 on the shared SelectionSpec singleton and adds and removes items. It checks that the
 * numbers follow the order of choice and close up after a removal, that a full collection refuses
 * a new item, and that a copy restored from the collection's bundle holds the same paths. The
 * @After reset keeps the limit set here from reaching other tests, which share the singleton.
 */
package net.quatenex.netstudy.base.component.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import java.util.Arrays;

import net.quatenex.netstudy.base.component.media.picker.MimeType;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.Item;
import net.quatenex.netstudy.base.component.media.picker.internal.entity.SelectionSpec;
import net.quatenex.netstudy.base.component.media.picker.internal.model.SelectedCollection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Picking photos: numbering follows the order of choice, the limit is enforced, the bundle round-trips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectedCollectionTest {

    @After
    public void resetSpec() {
        SelectionSpec.getInstance().reset();
    }

    private static Item photo(String path) {
        return new Item(Uri.parse("file://" + path), MimeType.JPEG, path);
    }

    @Test
    public void selectionIsNumberedLimitedAndRestored() {
        SelectionSpec.getInstance().maxSelectable = 2;
        SelectedCollection collection = new SelectedCollection(RuntimeEnvironment.getApplication());
        // onCreate with null starts the collection empty, with nothing restored.
        collection.onCreate(null);
        Item a = photo("/sdcard/a.jpg");
        Item b = photo("/sdcard/b.jpg");
        collection.add(a);
        collection.add(b);
        // b was chosen second, so it carries number 2.
        assertEquals(2, collection.checkedNumOf(b));
        // At the limit of 2, isAcceptable returns a non-null refusal for a third photo.
        assertNotNull(collection.isAcceptable(photo("/sdcard/c.jpg")));

        collection.remove(a);
        // Removing a moves b up to number 1, and a, no longer chosen, reports Integer.MIN_VALUE.
        assertEquals(1, collection.checkedNumOf(b));
        assertEquals(Integer.MIN_VALUE, collection.checkedNumOf(a));
        // A null result means a can be added again now that a place is free.
        assertNull(collection.isAcceptable(a));

        Bundle bundle = collection.getDataWithBundle();
        SelectedCollection restored = new SelectedCollection(RuntimeEnvironment.getApplication());
        restored.onCreate(bundle);
        // The collection rebuilt from the bundle contains only b's path, which shows the removal
        // was carried into the saved state.
        assertEquals(Arrays.asList("/sdcard/b.jpg"), restored.asListOfString());
        assertFalse(restored.isSelected(a));
    }
}
