/*
 * Callers set the title, message, commit text and listener, then show the dialog; onCreateView
 * copies those fields into the dialog_common layout. The no button always dismisses, while commit
 * runs only the caller's listener.
 */
package com.yq.tent.tentble.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.yq.tent.tentble.R;

/**
 * A question with cancel and commit. Title and message are applied each time it is shown.
 */
public class CommonDialog extends DialogFragment {
    private String title;
    private String message;
    private String commitText;
    private View.OnClickListener commitClickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCommitClickListener(String text, View.OnClickListener listener) {
        this.commitText = text;
        this.commitClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drops the window's own title bar so tv_title is the only heading; this has to happen
        // before the dialog's content is set, which follows onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_common, container);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        TextView yes = view.findViewById(R.id.yes);
        yes.setText(commitText);
        // The dialog stays open after commit unless the caller's listener dismisses it.
        yes.setOnClickListener(commitClickListener);
        view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
