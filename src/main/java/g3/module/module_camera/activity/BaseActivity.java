/*
 * Base activity that makes the window full-screen with no title bar, initialises SCREEN, and sends
 * all fragment work through operatorTransaction. Each fragment is tagged with its class's simple
 * name. Adding to the back stack and popping it both use that tag, so a pop finds its entry by
 * class alone. popFragment, removeFragment and addFragment only pick a Transaction and BackStack
 * pair for operatorTransaction. Dialogs take a separate path through showDialog.
 */
package g3.module.module_camera.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

import mylibsutil.util.ExtraUtils;
import mylibsutil.util.SCREEN;
import mylibsutil.util.ViewUtils;

public class BaseActivity extends AppCompatActivity {
    public enum Transaction { NONE, ADD, REPLACE, REMOVE }
    public enum BackStack { NONE, ADD_TO_BACK_STACK, POP_BACK_STACK }

    private static final String TAG = "BaseActivity";

    private boolean isAdsChanged(String tmp, String src){
        return !ExtraUtils.isBlank(tmp) && !tmp.equals(src);
    }

    protected void onCreate(Bundle b){
        super.onCreate(b);
        // A window feature must be requested before any content is added, so subclasses have to
        // set their layout only after calling this onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SCREEN.init(this);
    }

    public String getLocale() {
        return Locale.getDefault().getLanguage();
    }

    public void popFragment(Fragment fragment) {
        operatorTransaction(0, fragment, Transaction.NONE, BackStack.POP_BACK_STACK);
    }

    public void removeFragment(Fragment fragment) {
        operatorTransaction(0, fragment, Transaction.REMOVE, BackStack.NONE);
    }

    public void addFragmentToRootContent(Fragment fragment, BackStack backStack) {
        addFragment(android.R.id.content, fragment, backStack);
    }

    public void addFragment(@IdRes int rootViewId, Fragment fragment, BackStack backStack) {
        operatorTransaction(rootViewId, fragment, Transaction.REPLACE, backStack);
    }

    public void showDialog(DialogFragment dialogFragment) {
        if (dialogFragment == null) return;
        try {
            // The dialog's canonical class name is its tag. The IllegalStateException thrown when
            // showing after state has been saved is printed and swallowed, so the dialog simply
            // does not appear.
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getCanonicalName());
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Transaction tag of a fragment => its class's simple name
     */
    public String generateTag(Class<? extends Fragment> clazz) {
        // Two instances of the same fragment class get the same tag, so tag lookups and back-stack
        // pops cannot tell them apart.
        return clazz.getSimpleName();
    }

    public void operatorTransaction(@IdRes int viewId, Fragment fragment, Transaction transaction, BackStack backStack) {
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        String tag = generateTag(fragment.getClass());

        if (backStack == BackStack.POP_BACK_STACK) {
            // With the inclusive flag, the entry named tag is popped together with every entry
            // above it. executePendingTransactions then applies the pop at once instead of later.
            supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            supportFragmentManager.executePendingTransactions();
            return;
        }

        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        // REMOVE ignores viewId, which is why popFragment and removeFragment pass 0. NONE adds no
        // operation, but the empty transaction is still committed below.
        switch (transaction) {
            case ADD:
                fragmentTransaction.add(viewId, fragment, tag);
                break;

            case REPLACE:
                fragmentTransaction.replace(viewId, fragment, tag);
                break;

            case REMOVE:
                fragmentTransaction.remove(fragment);
                break;

        }

        if (backStack == BackStack.ADD_TO_BACK_STACK) {
            fragmentTransaction.addToBackStack(tag);
        }

        // This commits even after the activity has saved its state, so no exception is thrown
        // here, but such a change can be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ViewUtils.clearActivity(this);
        super.onDestroy();
    }
}
