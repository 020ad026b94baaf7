package mylibsutil.myinterface;

/**
 * Receives the task started by UtilLib.doBackGround, so the caller can cancel it later.
 */
public interface IGetAsyncTaskLoader {
    void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader);
}
