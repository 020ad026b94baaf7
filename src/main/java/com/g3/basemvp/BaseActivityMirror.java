package com.g3.basemvp;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Base of the MVP screens. onCreate sets the layout named by getIdLayout (so window features
 * requested there come before the content) and then calls initData, where the subclass creates
 * mPresenter and attaches itself. The presenter is subscribed while the screen is started.
 */
public abstract class BaseActivityMirror<P extends BasePresenter> extends AppCompatActivity {
    public P mPresenter;

    protected abstract int getIdLayout();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdLayout());
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) mPresenter.subscribe();
    }

    @Override
    protected void onStop() {
        if (mPresenter != null) mPresenter.unSubscribe();
        super.onStop();
    }

    /**
     * Asks for the permission; when the user has refused it before, the reason (idMessage) is
     * shown first.
     */
    public void requestPermission(String permission, int idMessage, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Toast.makeText(this, idMessage, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }
}
