package g3.example.interfaces;

import g3.example.enums.Redirect;

/**
 * Between a screen and its fragments: a fragment reads the screen's data and passes a choice
 * (what happened, the chosen object, its position) back to it.
 */
public interface ICommunicateActivity {
    Object getDataFromActivity();

    void onPassDataToActivity(Redirect redirect, Object data, int position);
}
