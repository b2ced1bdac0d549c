// Stand-in for ExoPlayer's BundleableUtil.fromBundleList as renamed in the shrunk build.
package common;

import android.os.Bundle;
import collect.ArrayItemList;
import collect.ItemList;
import java.util.List;
import player.Bundled;

public final class BundleLists {
    private BundleLists() {}

    public static <T extends Bundled> ItemList<T> fromBundleList(Bundled.Creator<T> creator, List<Bundle> bundles) {
        Object[] items = new Object[bundles.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = creator.fromBundle(bundles.get(i));
        }
        return new ArrayItemList<>(items, items.length);
    }
}
