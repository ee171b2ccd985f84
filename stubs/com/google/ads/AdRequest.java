// Stand-in for the old AdMob SDK's AdRequest, which no registry here serves: an ad service is not
// rebuilt, so this only lets the app's code run. It carries no targeting.
package com.google.ads;

public class AdRequest {
}
