package mylibsutil.myinterface;

import android.os.AsyncTask;

/**
 * The task UtilLib.doBackGround starts for an IDoBackGround. Callers keep it (through
 * IGetAsyncTaskLoader) only to cancel it; a cancelled task never calls onCompleted.
 */
public class AsyncTaskLoader extends AsyncTask<Void, Void, Void> {
    private final IDoBackGround iDoBackGround;

    public AsyncTaskLoader(IDoBackGround iDoBackGround) {
        this.iDoBackGround = iDoBackGround;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        iDoBackGround.onDoBackGround(isCancelled());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        iDoBackGround.onCompleted();
    }
}
