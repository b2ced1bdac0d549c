// Stand-in for the Pangle SDK's internal bid of an ad.
package model;

public class AdBidInfo {
    public String id;
}
