// Stand-in for the Facebook SDK (not served, not rebuilt).
package com.facebook;

public class FacebookException extends RuntimeException {
}
