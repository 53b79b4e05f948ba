/*
 * Shows a modal dialog that asks the user to type a key, then hands the text to an
 * onConnectListener. The cancel button only hides the keyboard and closes the dialog. The confirm
 * button rejects empty input with a toast; otherwise it passes the text to the listener, hides the
 * keyboard and closes.
 */
package com.yzq.zxinglibrary.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yzq.zxinglibrary.R;

/**
 * <dl>
 * <dd>描述：输入关键字弹窗</dd>
 * </dl>
 */
public class InputDialog extends DialogFragment {

    /**
     * Called with the entered text from the confirm button without a null check, so it must be set
     * before the user can confirm non-empty input.
     */
    public onConnectListener yes;
    /**
     * yesStr and noStr replace the button labels only when non-null, and are read once in
     * initData, so they must be assigned before the view is created.
     */
    public String titelStr,messageStr,yesStr,noStr;
    EditText mEtCode;
    TextView mNo,mYes;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this comes before
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_inputs, container);
        mEtCode =  view.findViewById(R.id.et_code);
        mNo =  view.findViewById(R.id.no);
        mYes =  view.findViewById(R.id.yes);
        // Back presses and outside touches no longer close the dialog; only the two buttons
        // dismiss it.
        setCancelable(false);
        // Runs after the findViewById calls because it dereferences all three views.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 设置监听
     *
     * @param yes
     */
    public void setConnectListener(onConnectListener yes) {
        this.yes = yes;
    }

    /**
     * 设置标题
     *
     * @param titel
     */
    public void setTitle(String titel) {
        this.titelStr = titel;
    }

    /**
     * 设置内容
     *
     * @param message
     */
    public void setMessage(String message) {
        this.messageStr = message;
    }

    private void initData(){
        if(yesStr != null){
            mYes.setText(yesStr);
        }
        if(noStr != null){
            mNo.setText(noStr);
        }
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputDialog.hideInputWindow(getActivity(),mEtCode);
                dismiss();
            }
        });
        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty is true only for length zero, so "" shows the toast and keeps
                // the dialog open, while " " is passed on unchanged.
                if(TextUtils.isEmpty(mEtCode.getText().toString())){
                    Toast.makeText(getActivity(), getString(R.string.code), Toast.LENGTH_SHORT).show();
                }else{
                    yes.onConnect(mEtCode.getText().toString());
                    // Hiding uses the field's window token, so it runs before dismiss tears the
                    // dialog down.
                    InputDialog.hideInputWindow(getActivity(),mEtCode);
                    dismiss();
                }
            }
        });
    }

    /**
     * 关闭输入法
     */
    public static void hideInputWindow(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 接口
     */
    public interface onConnectListener {
        public void onConnect(String key);
    }
}
