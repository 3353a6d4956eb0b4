/*
 * Holds the immutable result of an ad request: type, markup and pixel list. The Builder's fields
 * start null, so an empty build() gives an AdInfo with all three null, and callers use that as the
 * "nothing loaded" placeholder.
 */
package com.lantano.adsmobusi2;

import android.support.annotation.NonNull;

final class AdInfo {

    private final AdType type;
    private final String html;
    private final String[] pixels;


    static final class Builder {

        private AdType type;
        private String html;
        private String[] pixels;

        Builder type(AdType type) {

            this.type = type;
            return this;
        }

        Builder html(String html) {

            this.html = html;
            return this;
        }

        Builder pixels(String[] pixels) {

            this.pixels = pixels;
            return this;
        }

        AdInfo build() {

            return new AdInfo(type, html, pixels);
        }
    }

    private AdInfo(@NonNull AdType type, @NonNull String html, @NonNull String[] pixels) {

        this.type = type;
        this.html = html;
        this.pixels = pixels;
    }

    @NonNull
    AdType getType() {

        return type;
    }

    @NonNull
    String getHtml() {

        return html;
    }

    @NonNull
    String[] getPixels() {

        return pixels;
    }

    /**
     * Only the markup decides loaded state; type and pixels are not checked. For example, an empty
     * html gives false.
     */
    boolean isLoaded() {

        return html != null && !html.isEmpty();
    }
}
