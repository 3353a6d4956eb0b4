package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK settings.
 */
public class AppLovinSdkSettings {
}
