// Stand-in for EZFilter's ISupportRecord (cn.ezandroid.ezfilter.media.record): an end render that
// records video. There is no encoder here, so no render implements it.
package cn.ezandroid.ezfilter.media.record;

public interface ISupportRecord {
    boolean isRecording();

    void startRecording();

    void stopRecording();
}
