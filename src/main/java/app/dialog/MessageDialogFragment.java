/*
 * Shows one alert dialog whose title, message and buttons are picked by a type code, and reports
 * the user's choice back to the host through Callbacks. newInstance packs the type code and
 * message text into the argument bundle. onAttach keeps the context and casts an Activity host to
 * Callbacks, onCreate unpacks the arguments, and onCreateDialog builds the dialog from both. Most
 * buttons cancel the dialog and then call one Callbacks method, and the update type's update
 * button starts the store page first. Every title goes through styleMessage, so each variant gets
 * the same enlarged bold heading.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.util.ClassTag;

/**
 * 訊息彈跳窗
 *
 */
public class MessageDialogFragment extends DialogFragment {
    
    private ClassTag logger = ClassTag.of(this.getClass());
    /**
     * Set in onAttach and used as the builder's context in onCreateDialog, so the dialog can only
     * be built after attach.
     */
    private Context context;
    /**
     * Type code chosen by the caller and switched on in onCreateDialog; it must not be null,
     * because a switch on a null String throws NullPointerException, and unknown codes fall to the
     * default branch.
     */
    private String type;
    private String content;
    /**
     * Public, so a caller may assign it directly; onAttach overwrites it only when the host is an
     * Activity. Button handlers call it directly, so it has to be set before any reporting button
     * is pressed.
     */
    public Callbacks callbacks;

    /**
     * Type and content travel in the argument bundle. onCreate reads them back under the same keys, so
     * both places must change together.
     */
    public static MessageDialogFragment newInstance(String type, String content) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("bundle_type", type);
        args.putString("bundle_content", content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreate and onCreateDialog, so the context and callbacks are in place by the
     * time the dialog is built.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if(context instanceof Activity) {
            // The cast throws ClassCastException when the hosting activity does not implement
            // Callbacks, so any activity that shows this dialog must implement it.
            this.callbacks = (MessageDialogFragment.Callbacks) context;
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no arguments were set, so a fragment not made through
        // newInstance fails here with NullPointerException.
        this.type = this.getArguments().getString("bundle_type");
        this.content = this.getArguments().getString("bundle_content");
    }

    /**
     * Builds a fresh dialog from type and content whenever the framework asks for one.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // Message source per type: DDP, DNE and DL use fixed string resources and ignore content,
        // DSE wraps content after a fixed string, and every other case, including the default,
        // shows content as given.
        switch (this.type) {
            case "DVC":
                builder.setTitle(styleMessage(this.getString(R.string.error))).setMessage(content).setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        MessageDialogFragment.this.callbacks.onRetry();
                    }
                });

                break;
            case "DSE":
                // For example, content "503" yields the fixed resource string followed by "
                // (503)".
                builder.setTitle(styleMessage(this.getString(R.string.error))).setMessage(this.getResources().getString(2131755122) + " (" + content + ")").setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        MessageDialogFragment.this.callbacks.onRetry();
                    }
                });

                break;
            case "DLOE":
                builder.setTitle(styleMessage(this.getString(R.string.error))).setMessage(content).setPositiveButton(R.string.reload, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        MessageDialogFragment.this.callbacks.onTimeout();
                    }
                });
                break;
            case "DSTE":
                builder.setTitle(styleMessage(this.getString(R.string.error))).setMessage(content).setPositiveButton(R.string.reload, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        MessageDialogFragment.this.callbacks.onSubmit();
                    }
                });
                break;
            case "DTE":
                builder.setTitle(styleMessage(this.getString(R.string.error))).setMessage(content).setPositiveButton(R.string.reload, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        MessageDialogFragment.this.callbacks.onReload();
                    }
                });
                break;
            case "DVU":
                // Both buttons end in onRetry: the update button first starts the store activity
                // through openStore, then cancels and retries, while the retry button skips the
                // store.
                builder.setTitle(styleMessage(this.getString(R.string.update))).setMessage(content).setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        MessageDialogFragment.this.openStore();
                        dialogInterface.cancel();
                        MessageDialogFragment.this.callbacks.onRetry();
                    }
                }).setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        MessageDialogFragment.this.callbacks.onRetry();
                    }
                });
                break;
            case "DATE":
                builder.setTitle(styleMessage(this.getString(R.string.error))).setMessage(content).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
                break;
            case "DLIE":
                builder.setTitle(styleMessage(this.getString(R.string.login_title))).setMessage(content).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
                break;
            case "DDP":
                // Only the leave button reports back; the cancel button just closes the dialog.
                builder.setTitle(styleMessage(this.getString(R.string.warning))).setMessage(R.string.disconnect).setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        MessageDialogFragment.this.callbacks.onLeave();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
                break;
            case "DNE":
                builder.setTitle(styleMessage(this.getString(R.string.error))).setMessage(R.string.network_error).setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        MessageDialogFragment.this.callbacks.onRetry();
                    }
                });
                break;
            case "DL":
                builder.setTitle(styleMessage(this.getString(2131755113))).setMessage(2131755112).setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        MessageDialogFragment.this.callbacks.onLogout();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
                break;
            default:
                // Fallback for unrecognized codes: the title reads the ok string and the
                // retry-labelled button only closes the dialog, with no callback.
                builder.setTitle(styleMessage(this.getString(R.string.ok))).setMessage(content).setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
                break;
        }
        AlertDialog dialog = builder.create();
        // Dims the window behind the dialog to 0.8 on the 0 (no dimming) to 1 (fully dark) scale.
        dialog.getWindow().setDimAmount(0.8F);
        dialog.show();
        return dialog;
    }

    /**
     * Both spans cover index 0 up to the string's length, so a 10-character title is drawn 1.3
     * times its normal size and bold across all 10 characters.
     */
    private SpannableString styleMessage(String msg) {
        SpannableString ss = new SpannableString(msg);
        ss.setSpan(new RelativeSizeSpan(1.3f), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set bold
        return ss;
    }

    /**
     * If startActivity throws ActivityNotFoundException for the market URI, the web store page is tried
     * instead. That second call is not inside the try.
     */
    private void openStore() {
        try {
             this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galdador.moex.examinee.p")));
        } catch (ActivityNotFoundException e) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galdador.moex.examinee.p")));
        }
    }

    /**
     * 委派到主動元件來實現監聽
     */
    public interface Callbacks {
        /**
         * Called from the DL logout button.
         */
        void onLogout();
        /**
         * Called from the DVC, DSE and DNE retry buttons and from both DVU buttons.
         */
        void onRetry();
        /**
         * Called from the DTE reload button.
         */
        void onReload();
        /**
         * Called from the DSTE reload button.
         */
        void onSubmit();
        /**
         * Called from the DDP leave button.
         */
        void onLeave();
        /**
         * Called from the DLOE reload button.
         */
        void onTimeout();
    }

}
