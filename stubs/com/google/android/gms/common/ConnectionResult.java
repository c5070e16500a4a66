// Stand-in for Google Play services (not served, not rebuilt).
package com.google.android.gms.common;

public class ConnectionResult {
}
