// Stand-in for the myTarget SDK (not the real SDK): a native ad's content.
package com.my.target.nativeads.banners;

import com.my.target.common.models.ImageData;

/**
 * Holds only title, description, call-to-action text and one image, fewer fields than myTarget's.
 */
public class NativePromoBanner {
    private final String title;
    private final String description;
    private final String ctaText;
    private final ImageData image;

    public NativePromoBanner(final String title, final String description, final String ctaText,
                             final ImageData image) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public ImageData getImage() {
        return image;
    }
}
