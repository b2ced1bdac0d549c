/*
 * Setting that exposes a wildcard string, which starts as "*" and can be reassigned through the
 * public field.
 */
package settings.store;

import androidx.appcompat.widget.n_2;

public class WildcardSetting extends n_2 implements Wildcard {
    public String wildcard;

    public WildcardSetting() {
        super(26);
        this.wildcard = "*";
    }

    @Override
    public String getWildcard() {
        return this.wildcard;
    }
}
