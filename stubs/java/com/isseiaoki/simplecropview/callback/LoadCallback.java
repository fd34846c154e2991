// Stand-in for SimpleCropView's LoadCallback: the answer to CropImageView.a(uri, callback).
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
