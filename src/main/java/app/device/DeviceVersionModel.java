/*
 * Thin model that forwards a device version request to the shared AppRepository and returns its
 * Observable of the wrapped response unchanged.
 */
package app.device;

import app.api.AppRepository;
import app.audio.detail.ApiResponse;

import com.ralvafen.android.entity.DeviceVersionEntity;
import com.ralvafen.android.entity.request.DeviceVersionReq;

import io.reactivex.Observable;

public class DeviceVersionModel {

    public Observable<ApiResponse<DeviceVersionEntity>> requestVersion(DeviceVersionReq req) {
        return AppRepository.getInstance().getDeviceVersion(req);
    }
}
