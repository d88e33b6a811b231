/*
 * Keeps the downloaded names as one string set in the private "shop" preferences file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** Remembers the names of the materials the user has downloaded. */
public class ShopPrefs {
    private final SharedPreferences prefs;

    public ShopPrefs(Context context) {
        prefs = context.getSharedPreferences("shop", Context.MODE_PRIVATE);
    }

    public Set<String> getDownloaded() {
        // Returns a copy because the set from getStringSet must not be changed; addDownloaded
        // edits that copy and writes it back.
        return new HashSet<>(prefs.getStringSet("downloaded", new HashSet<>()));
    }

    public void addDownloaded(String name) {
        Set<String> names = getDownloaded();
        names.add(name);
        prefs.edit().putStringSet("downloaded", names).apply();
    }
}
