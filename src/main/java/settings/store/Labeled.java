/*
 * A single getter, with no rule on the form of the label it returns.
 */
package settings.store;

/**
 * A store entry that carries a status label.
 */
public interface Labeled {
    String getLabel();
}
