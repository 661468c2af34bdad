/*
 * Its single value, Both, is sent as the TargetRestriction field of impression queries.
 */
package ir.priraro.sdk;

public enum TargetRestriction implements Mappable {
	Both
}
