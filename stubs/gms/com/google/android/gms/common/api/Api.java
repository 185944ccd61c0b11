// Stand-in for Google Play services' Api type, which AppIndex.API needs; it holds nothing.
package com.google.android.gms.common.api;

public class Api {
}
