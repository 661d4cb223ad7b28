/*
 * A Dialog that always uses the second_dialog style and shows the layout resource passed to its
 * constructor.
 */
package com.pelralix.sleeper.secondexpect.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.pelralix.sleeper.zsqs.R;

public class DialogView extends Dialog {

    public DialogView(@NonNull Context context, int layoutId) {
        super(context, R.style.second_dialog);
        setContentView(layoutId);

    }

}
