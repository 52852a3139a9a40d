package app.util2;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.lang.reflect.Method;

public class PhotoViewHelper {

    /**
     * Calls PhotoViewAttacher's private no-argument resetMatrix through reflection. Any failure,
     * including a missing method, is only printed.
     */
    public static void refreshAttacher(PhotoView photoView) {
        PhotoViewAttacher attacher = photoView.getAttacher();
        try {
            Method method = PhotoViewAttacher.class.getDeclaredMethod("resetMatrix");
            method.setAccessible(true);
            method.invoke(attacher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
