// Stand-in for the Pangle SDK's internal performance reporter type.
package db;

public interface Reporter {
}
