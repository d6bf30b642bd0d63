// Stand-in for the platform SDK's base dialog.
package com.dorrevik.widget.menu;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
