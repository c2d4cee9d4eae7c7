// Stand-in for the ad banner service (com.google.ads): an ad request, which asks for nothing.
package com.google.ads;

public class AdRequest {
}
