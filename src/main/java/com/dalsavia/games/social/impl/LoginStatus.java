/*
 * The two outcomes a login can report; there is no other value.
 */
package com.dalsavia.games.social.impl;

public enum LoginStatus {
	SUCCESS, FAILED
}
