/*
 * Zero-argument callback with two behaviours chosen by kind. Kind 0 shows a short toast from a
 * string resource and then opens a fixed web page with an ACTION_VIEW intent; any other kind
 * finishes the hosting Activity. Both paths return Unit.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.welrolor.minimalreader.R;

public final class DonateOrFinishAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Context context;

    public DonateOrFinishAction(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Activity activity;
        switch (this.kind) {
            case 0:
                Toast.makeText(this.context, this.context.getString(R.string.donate_redirect_toast), Toast.LENGTH_SHORT).show();
                this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://destream.net/live/examplereader/donate")));
                return kotlin.Unit.INSTANCE;
            default:
                Context context = this.context;
                // A non-Activity context, such as an application context, makes this branch do
                // nothing rather than throw.
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else {
                    activity = null;
                }
                if (activity != null) {
                    activity.finish();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
