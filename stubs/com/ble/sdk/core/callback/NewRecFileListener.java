// Stand-in for the record pen SDK: a new recording file on the pen.
package com.ble.sdk.core.callback;

import com.ble.sdk.data.model.NewRecFileInfo;

public interface NewRecFileListener {
    void onNewRecFile(NewRecFileInfo fileInfo);
}
