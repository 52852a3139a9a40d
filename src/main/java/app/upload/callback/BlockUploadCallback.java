/*
 * Callback through which a block upload reports its status, response and media.
 */
package app.upload.callback;

import com.ralvafen.android.upload.entity.BaseBlockRes;
import com.ralvafen.dao.bean.MediaInfo;

public interface BlockUploadCallback {
  void onBlockUploaded(String status, BaseBlockRes res, MediaInfo media);
}
