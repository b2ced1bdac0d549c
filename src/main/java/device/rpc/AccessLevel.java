/*
 * Levels combine by OR, for example LOCAL with PRIVATE as 5, and one level is tested with an AND
 * on value.
 */
package device.rpc;

/**
 * Who may reach a service, as bits of Description.accessLevel; a level with none of them is public.
 */
public enum AccessLevel {
    LOCAL(1),
    HIDDEN(2),
    PRIVATE(4);

    public final int value;

    AccessLevel(int value) {
        this.value = value;
    }
}
