// Stand-in for Huawei HMF Tasks: listener for a successful Task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
