// Stand-in for the support library's alert dialog: only its builder (nested a_2) is used.
// The builder keeps the texts and listeners in its field `a` and a() turns them into a
// platform android.app.AlertDialog.
package b.b.c;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class g {

    /** What the dialog should show; the caller fills the fields directly. */
    public static class Params {
        public final Context context;
        /** Title. */
        public CharSequence d;
        /** Message. */
        public CharSequence f;
        /** Positive button text and listener. */
        public CharSequence g;
        public DialogInterface.OnClickListener h;
        /** Negative button text and listener; a null text means no negative button. */
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        /** Whether back / outside touches cancel the dialog. */
        public boolean k = true;

        Params(Context context) {
            this.context = context;
        }
    }

    /** Dialog builder. */
    public static class a_2 {
        public final Params a;

        public a_2(Context context) {
            this.a = new Params(context);
        }

        /** Builds (does not show) the dialog. */
        public AlertDialog a() {
            AlertDialog.Builder builder = new AlertDialog.Builder(a.context);
            if (a.d != null) {
                builder.setTitle(a.d);
            }
            if (a.f != null) {
                builder.setMessage(a.f);
            }
            if (a.g != null) {
                builder.setPositiveButton(a.g, a.h);
            }
            if (a.i != null) {
                builder.setNegativeButton(a.i, a.j);
            }
            builder.setCancelable(a.k);
            return builder.create();
        }
    }
}
