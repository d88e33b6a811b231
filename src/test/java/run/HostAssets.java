package run;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's asset listing as a device gives it: AssetManager.list(dir) names the files and folders right in dir.
 * Robolectric's listing of the resource apk also names the files of its subfolders ("sky/sky_1.png"); of those only
 * the folder ("sky") is kept. Set for every run in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class HostAssets extends ShadowArscAssetManager14 {

    @Implementation(minSdk = 28)
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
        if (names == null) return null;
        Set<String> own = new LinkedHashSet<>();
        for (String name : names) own.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
        return own.toArray(new String[0]);
    }
}
