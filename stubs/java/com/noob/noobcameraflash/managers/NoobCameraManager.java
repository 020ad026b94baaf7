// Stand-in for NoobCameraFlash's NoobCameraManager (com.noob.noobcameraflash.managers): turns the
// camera torch on through CameraManager.setTorchMode, on the first camera that has a flash.
package com.noob.noobcameraflash.managers;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public class NoobCameraManager {
    private static NoobCameraManager instance;

    private CameraManager cameraManager;
    private String torchCameraId;

    public static synchronized NoobCameraManager getInstance() {
        if (instance == null) instance = new NoobCameraManager();
        return instance;
    }

    public void init(Activity activity) throws CameraAccessException {
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        torchCameraId = null;
        for (String id : cameraManager.getCameraIdList()) {
            Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(hasFlash)) {
                torchCameraId = id;
                break;
            }
        }
    }

    /** Does nothing before init, or when no camera has a flash. */
    public void turnOnFlash() throws CameraAccessException {
        if (cameraManager != null && torchCameraId != null) {
            cameraManager.setTorchMode(torchCameraId, true);
        }
    }
}
