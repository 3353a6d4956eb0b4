/*
 * Collects ad details through chained setters, each of which stores one value and returns the same
 * builder so calls can be strung together. createAdInfo then turns the collected values into an
 * AdInfo by handing them to AdInfo.Builder. Fields that are never set keep Java defaults: null,
 * zero or false.
 */
package com.lantano.adsmobusi2;

final class AdInfoBuilder {
    private String id;
    private AdType type;
    private AdSize size;
    private long staticRefreshTime;
    private String staticPortrait;
    private String staticLandscape;
    private String staticPortraitLarge;
    private String staticLandscapeLarge;
    private String link;
    private String pixel;
    private boolean loaded;

    public AdInfoBuilder setId(String id) {
        this.id = id;
        return this;
    }

    AdInfoBuilder setType(AdType type) {
        this.type = type;
        return this;
    }

    AdInfoBuilder setSize(AdSize size) {
        this.size = size;
        return this;
    }

    AdInfoBuilder setStaticRefreshTime(long staticRefreshTime) {
        this.staticRefreshTime = staticRefreshTime;
        return this;
    }

    AdInfoBuilder setStaticPortrait(String staticPortrait) {
        this.staticPortrait = staticPortrait;
        return this;
    }

    AdInfoBuilder setStaticLandscape(String staticLandscape) {
        this.staticLandscape = staticLandscape;
        return this;
    }

    AdInfoBuilder setStaticPortraitLarge(String staticPortraitLarge) {
        this.staticPortraitLarge = staticPortraitLarge;
        return this;
    }

    AdInfoBuilder setStaticLandscapeLarge(String staticLandscapeLarge) {
        this.staticLandscapeLarge = staticLandscapeLarge;
        return this;
    }

    AdInfoBuilder setLink(String link) {
        this.link = link;
        return this;
    }

    AdInfoBuilder setPixel(String pixel) {
        this.pixel = pixel;
        return this;
    }

    AdInfoBuilder setLoaded(boolean loaded) {
        this.loaded = loaded;
        return this;
    }

    /**
     * Only type, link and pixel reach the result. link is passed as the html value, and pixel is
     * wrapped in a one-element array, so a null pixel still gives an array of length one that
     * holds null.
     */
    AdInfo createAdInfo() {
        return new AdInfo.Builder().type(type).html(link).pixels(new String[]{pixel}).build();
    }
}
