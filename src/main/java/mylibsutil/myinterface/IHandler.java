package mylibsutil.myinterface;

/**
 * Work posted to the main thread by UtilLib.handlerDoWork and UtilLib.handlerDelay.
 */
public interface IHandler {
    void doWork();
}
