package g3.module.mirror.ui;

/**
 * The presenter of the reskinned screen: the same state, with that screen's modes.
 */
public class MirrorReskinPresenter extends MirrorPresenter {
    private MirrorReskinActivity.Mode currentMode = MirrorReskinActivity.Mode.MODE_NONE;

    public void setCurrentMode(MirrorReskinActivity.Mode currentMode) {
        this.currentMode = currentMode;
    }
}
