// Stand-in for the material-dialogs library: the dialog, its builder and button callback
// under their long names.
package com.afollestad.materialdialogs;

import android.content.Context;

public class MaterialDialog extends c {

    MaterialDialog(f builder) {
        super(builder);
    }

    public static class Builder extends f {

        public Builder(Context context) {
            super(context);
        }
    }

    public abstract static class ButtonCallback {

        /** The positive button was pressed. */
        public void a(MaterialDialog dialog) {
        }

        /** The negative button was pressed. */
        public void b(MaterialDialog dialog) {
        }
    }
}
