package mylibsutil.myinterface;

/**
 * Work handed to UtilLib.doBackGround: onDoBackGround runs on a background thread and is told
 * whether the task was already cancelled; onCompleted then runs on the main thread, unless the
 * task was cancelled.
 */
public interface IDoBackGround {
    void onDoBackGround(boolean isCancelled);

    void onCompleted();
}
