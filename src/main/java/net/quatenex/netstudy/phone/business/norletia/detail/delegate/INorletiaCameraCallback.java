/*
 * Callback for the file path of a photo just taken or picked.
 */
package net.quatenex.netstudy.phone.business.norletia.detail.delegate;

public interface INorletiaCameraCallback {
    void takePhotoSuccess(String imagePath);

    void pickPhotoSuccess(String imagePath);
}
