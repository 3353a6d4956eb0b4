package com.ironsource.mediationsdk.model;

/**
 * Stand-in for the IronSource SDK's rewarded placement.
 */
public class Placement {
}
