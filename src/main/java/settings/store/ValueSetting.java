/*
 * Setting that carries a label, returned by getLabel; the label stays null until assigned.
 */
package settings.store;

import androidx.appcompat.widget.n_2;

public class ValueSetting extends n_2 implements Labeled {
    public String label;

    public ValueSetting() {
        super(26);
    }

    @Override
    public String getLabel() {
        return this.label;
    }
}
