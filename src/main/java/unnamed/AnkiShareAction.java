/*
 * Builds a plain-text send intent that carries a subject and a body, limits it to one fixed target
 * package, and starts it from the stored Context when invoked. Every value of kind produces the
 * same intent. If starting the activity throws, a short toast asking the user to install the app
 * is shown instead, and the call still completes with Unit.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welrolor.minimalreader.R;

import kotlin.Unit;

public final class AnkiShareAction implements ZeroArgAction {
    public final int kind;


    public AnkiShareAction(Context context, String str, String str2, int i) {
        this.kind = i;
        this.context = context;
        this.subject = str;
        this.text = str2;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // Pinning the package means no chooser is shown. If that package is absent,
                // startActivity throws, and the catch below turns that into the toast.
                intent.setPackage("com.ichi2.anki");
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // The exception is dropped after the toast.
                    Toast.makeText(context, context.getString(R.string.install_anki_toast), Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            default:
                Intent intent2 = new Intent(Intent.ACTION_SEND);
                intent2.setType("text/plain");
                intent2.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent2.putExtra(Intent.EXTRA_TEXT, text);
                intent2.setPackage("com.ichi2.anki");
                try {
                    context.startActivity(intent2);
                } catch (Exception e2) {
                    Toast.makeText(context, context.getString(R.string.install_anki_toast), Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
        }
    }

    public final Context context;
    public final String subject;
    public final String text;
}
