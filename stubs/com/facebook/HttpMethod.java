/*
 * Stand-in for the Facebook SDK's HttpMethod: how a graph Request treats its path.
 */
package com.facebook;

public enum HttpMethod {
	GET, DELETE
}
