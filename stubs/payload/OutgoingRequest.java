// Stand-in for the report request that Firebase hands to datatransport, as renamed in the shrunk build.
package payload;

public class OutgoingRequest {
}
