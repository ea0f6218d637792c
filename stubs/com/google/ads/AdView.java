// Stand-in for the AdMob SDK's AdView: ad services are not rebuilt here. Only the type is used.
package com.google.ads;

/**
 * Unlike the SDK class, which is a view, this one is empty.
 */
public class AdView {
}
