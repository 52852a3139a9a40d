/*
 * Callback told when an image is selected or removed, each time with the RspImage.
 */
package app.audio.detail;

import com.ralvafen.android.entity.response.RspImage;

public interface ImageCallback {
    public void onImageSelected(RspImage image);

    public void onImageRemoved(RspImage image);
}
