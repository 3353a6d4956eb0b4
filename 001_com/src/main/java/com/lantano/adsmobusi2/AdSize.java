/*
 * The two size classes an ad can take: normal and large.
 */
package com.lantano.adsmobusi2;

enum AdSize {
    NORMAL, LARGE
}
