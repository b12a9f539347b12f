// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which is not rebuilt here:
// only the members the app calls. The SDK never initializes and nothing is ever loaded.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
