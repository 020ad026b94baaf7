// Stand-in for Huawei HMF Tasks: listener for a failed Task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
