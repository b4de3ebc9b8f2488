/*
 * Exercises the app's storage singletons directly, with no app start: namespaced and secure values
 * in LocalStorage, migration of an old shared-preferences entry into namespaces, and per-namespace
 * session values. The in-memory keystore provider is installed before each test.
 */
package com.dorsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calletro.session.SessionStorage;
import com.calletro.storage.LocalStorage;
import com.calletro.storage.SharedPreferencesRepository;
import com.calletro.storage.StorageRepository;
import com.dorsaria.host.AndroidKeyStoreStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void installKeystore() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void namespacedValuesReadBackAndGoWithTheirNamespace() {
        LocalStorage.INSTANCE.set("key", "value", "named");
        // The two-argument set writes the default namespace, which removing named leaves
        // untouched, as the last assertion checks.
        LocalStorage.INSTANCE.set("key", "default value");

        assertEquals("value", LocalStorage.INSTANCE.get("key", "named"));
        assertEquals("default value", LocalStorage.INSTANCE.get("key"));
        assertEquals("value", LocalStorage.INSTANCE.getNamespace("named").get("key"));
        LocalStorage.INSTANCE.removeNamespace("named");
        assertNull(LocalStorage.INSTANCE.getNamespace("named"));
        assertNull(LocalStorage.INSTANCE.get("key", "named"));
        assertEquals("default value", LocalStorage.INSTANCE.get("key"));
    }

    @Test
    public void secureValuesAreKeptApartFromPlainOnes() {
        LocalStorage.INSTANCE.setSecure("token", "secret", "account");

        assertEquals("secret", LocalStorage.INSTANCE.getSecure("token", "account"));
        // A secure value cannot be read through the plain get under the same key and namespace.
        assertNull(LocalStorage.INSTANCE.get("token", "account"));
        LocalStorage.INSTANCE.removeSecure("token", "account");
        assertNull(LocalStorage.INSTANCE.getSecure("token", "account"));
    }

    @Test
    public void theLegacyFileIsMigratedIntoNamespaces() {
        Context context = RuntimeEnvironment.getApplication();
        // The legacy entry is one JSON object in the zapp preferences file; commit writes it
        // before the repository is built.
        context.getSharedPreferences("zapp", Context.MODE_PRIVATE).edit()
                .putString("legacy", "{\"a\":\"1\",\"nested\":{\"b\":[2]},\"gone\":null}").commit();

        // Building the repository migrates the entry: strings come back as they are, nested
        // objects as JSON text, JSON nulls as missing, and the old file is left empty.
        StorageRepository repository = new SharedPreferencesRepository(context);

        assertEquals("1", repository.get("a", "legacy"));
        assertEquals("{\"b\":[2]}", repository.get("nested", "legacy"));
        assertNull(repository.get("gone", "legacy"));
        assertTrue(context.getSharedPreferences("zapp", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void sessionValuesAreGroupedByNamespace() throws Exception {
        SessionStorage.INSTANCE.set("k", "v");
        SessionStorage.INSTANCE.set("k", "other", "ns");

        // Both null and the empty string select the default namespace.
        assertEquals("v", new JSONObject(SessionStorage.INSTANCE.getAll(null)).getString("k"));
        assertEquals("v", new JSONObject(SessionStorage.INSTANCE.getAll("")).getString("k"));
        assertEquals("other", SessionStorage.INSTANCE.get("k", "ns"));
        // A namespace with nothing in it gives an empty JSON object, not null.
        assertEquals("{}", SessionStorage.INSTANCE.getAll("empty"));
        assertFalse(SessionStorage.INSTANCE.getAll("ns").contains("\"v\""));
    }
}
