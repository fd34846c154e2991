// Stand-in for SimpleCropView's LoadCallback: the answer to CropImageView.startLoad(uri, callback).
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
