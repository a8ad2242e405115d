/*
 * A password entry dialog: it shows a PayPwdEditText and passes the finished string to an optional
 * listener. It then hides the soft keyboard and closes itself. Setup happens in onCreate, and
 * focus goes to the input after a delay. Every way of closing the dialog runs the dismiss
 * listener, which hides the keyboard again.
 */
package com.brasato.jinhuiaia.view.pwdEdit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.brasato.jinhuiaia.R;

/**
 * 交易密码输入框
 */

public class InputPwdDialog extends Dialog {
    private PayPwdEditText payPwdEditText;
    /**
     * May be null, so it is checked before use; set it before the input finishes for the string to
     * be delivered.
     */
    private PayPwdEditText.OnTextFinishListener listener;

    public void setListener(PayPwdEditText.OnTextFinishListener listener) {
        this.listener = listener;
    }

    public InputPwdDialog(Context context) {
        super(context, R.style.pwd_Style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_pwd);
        payPwdEditText= (PayPwdEditText) findViewById(R.id.ppet_pwd);
        payPwdEditText.initStyle(R.drawable.edit_num_bg, 6, 0.33f, R.color.app_color99, R.color.app_color99, 20);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // The caller receives the string while the dialog is still showing, before the
                // keyboard is hidden and the dialog dismissed.
                if (listener!=null){
                    listener.onFinish(str);
                }
                InputMethodManager imm = (InputMethodManager) payPwdEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                Log.e("=====",getWindow().getCurrentFocus().toString());
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                // Dismissing here also fires the dismiss listener below, so the keyboard hide is
                // attempted twice on this path.
                InputPwdDialog.this.dismiss();
            }
        });
        // Tapping outside does not close the dialog, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) payPwdEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getWindow().getCurrentFocus();
                // nothing may be focused yet if the dialog is closed before the delayed focus runs
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        });
        // Focus is requested 500 ms after onCreate rather than immediately.
        payPwdEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                payPwdEditText.setFocus();
            }
        },500);

        ((ImageView)findViewById(R.id.iv_choose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon dismisses without notifying the listener, so no string is
                // delivered.
                InputPwdDialog.this.dismiss();
            }
        });
    }
}
