/*
 * Stand-in for the Hike SDK's contact filter (the SDK is not served by a registry).
 */
package com.dalsavia.hike.sdk;

public enum HikeUserFilter {
	FILTER_IS_FAVOURITE, FILTER_ON_HIKE, FILTER_NOT_ON_HIKE
}
