/*
 * Holds one image's id, thumbnail path, file path and upload url. Only imagePath takes part in
 * equals and hashCode, so two items built separately for the same file match in contains and as
 * map keys.
 */
package com.melreto.social.main.lbs.imagetool;

import java.io.Serializable;

/**
 * An image of the phone's album; images are the same when their paths are.
 */
public class ImageItem implements Serializable {

    private String imageId;
    private String thumbnailPath;
    /**
     * Changing it while the item sits in a hash-based set changes its hash.
     */
    public String imagePath;
    // Url of the image once uploaded
    private String url;

    public ImageItem() {
    }

    public ImageItem(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String otherPath = ((ImageItem) o).imagePath;
        // A null path equals only another null path.
        return imagePath == null ? otherPath == null : imagePath.equals(otherPath);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, consistent with equals.
        return imagePath == null ? 0 : imagePath.hashCode();
    }
}
