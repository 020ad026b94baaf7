package g3.moduletextonphoto.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import g3.example.R;
import g3.moduletextonphoto.event.TouchIntro;
import g3.moduletextonphoto.utils.UtilsViewText;

/**
 * The text input over the screen: the text being typed, done and close. Done hands the text to the
 * text editor, which adds a new text sticker or changes the one being edited. A hint shows until
 * the user has typed once.
 */
public class MTInputText {
    private final Activity activity;
    private final MTManagerTextEditor2 managerTextEditor;
    private final View root;
    private final EditText edtInput;
    private final TextView txtHint;
    private boolean isNewText = true;

    public MTInputText(Activity activity, MTManagerTextEditor2 managerTextEditor) {
        this.activity = activity;
        this.managerTextEditor = managerTextEditor;
        FrameLayout content = activity.findViewById(android.R.id.content);
        root = LayoutInflater.from(activity).inflate(R.layout.mt_layout_input_text, content, false);
        root.setVisibility(View.GONE);
        content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        edtInput = root.findViewById(R.id.mtEdtInputText);
        txtHint = root.findViewById(R.id.mtTxtHintInputText);
        root.setOnClickListener(v -> {
            // the dark background takes the taps meant for the screen below
        });
        root.findViewById(R.id.mtBtnDoneInputText).setOnClickListener(v -> done());
        root.findViewById(R.id.mtBtnCloseInputText).setOnClickListener(v -> {
            hideInputText();
            managerTextEditor.onInputClosed();
        });
        edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (txtHint.getVisibility() == View.VISIBLE && s.length() > 0) {
                    txtHint.setVisibility(View.GONE);
                    UtilsViewText.pushStatus();
                    EventBus.getDefault().post(new TouchIntro());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        managerTextEditor.setInputText(this);
    }

    /**
     * Opens the input on a text; isNewText tells done whether to add a sticker or change one.
     */
    void showInputText(String text, boolean isNewText) {
        this.isNewText = isNewText;
        edtInput.setText(text);
        edtInput.setSelection(edtInput.getText().length());
        txtHint.setVisibility(UtilsViewText.isStatus() ? View.GONE : View.VISIBLE);
        root.setVisibility(View.VISIBLE);
        edtInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(edtInput, InputMethodManager.SHOW_IMPLICIT);
    }

    public boolean isShow() {
        return root.getVisibility() == View.VISIBLE;
    }

    public void hideInputText() {
        root.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(edtInput.getWindowToken(), 0);
    }

    /**
     * A text chosen on another screen (a ready-made status) replaces what is typed.
     */
    public void setStatusText(String text) {
        if (text == null) return;
        edtInput.setText(text);
        edtInput.setSelection(text.length());
    }

    private void done() {
        String text = edtInput.getText().toString();
        hideInputText();
        if (text.trim().isEmpty()) {
            managerTextEditor.onInputClosed();
        } else {
            managerTextEditor.onInputDone(text, isNewText);
        }
    }
}
