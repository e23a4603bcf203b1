// Stand-in for the TUTK IOTC SDK's CameraListener: told when Camera.setSnapshot has written its file.
package com.tutk.IOTC;

public interface CameraListener {
    void OnSnapshotComplete();
}
