package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod: the method of a graph request.
 */
public enum HttpMethod {
	GET
}
