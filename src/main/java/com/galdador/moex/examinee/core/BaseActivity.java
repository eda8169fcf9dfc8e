/*
 * A base for the app's activities. It answers the MessageDialogFragment callbacks, shows alert,
 * confirm, photo-choice and message dialogs, and starts a user-info sync when it resumes. Timeout
 * and reload close the task and restart at SplashActivity, submit opens LoginActivity, and retry
 * ends the process. A dialog shown under an existing tag (FDL or FDP) replaces the one already
 * there. The photo-choice dialog is kept in a field so that permission results can be passed on to
 * it.
 */
package com.galdador.moex.examinee.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.MessageDialogFragment;
import app.dialog.PhotoChoiceDialog;
import network.PhoneServiceCodeHelper;

import com.galdador.moex.examinee.p.activities.LoginActivity;
import com.galdador.moex.examinee.p.activities.SplashActivity;
import com.galdador.moex.examinee.p.api.pushNotification.UserInfoesApi;
import com.galdador.moex.examinee.core.util.ClassTag;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.galdador.moex.examinee.core.util.ImageFileUtils;
import com.galdador.moex.examinee.core.util.SharedPrefUtils;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity implements MessageDialogFragment.Callbacks {

    private ClassTag logger = ClassTag.of(this.getClass());

    public boolean isProduction() {
        return getMyApplication().isProduction();
    }

    public boolean isNetworkAvailable() {
        return getMyApplication().isNetworkAvailable();
    }

    @Override
    public void onTimeout() {
        // The saved config, stored pictures and terms flag are cleared before the restart, so the
        // splash screen starts without the previous session's data.
        ConfigUtils.saveConfig(this, null, null);
        ImageFileUtils.clearPictures(this);
        SharedPrefUtils.setAgreeTermsFlag("");
        // finishAffinity closes this activity and those below it in the task, so SplashActivity
        // becomes the only screen.
        finishAffinity();
        // App restart
        Intent i = new Intent(this, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        this.finish();
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLeave() {

    }

    @Override
    public void onSubmit() {
        // Only this activity is finished; any other activities stay in the back stack beneath
        // LoginActivity.
        Intent it = new Intent();
        it.setClass(getApplicationContext(), LoginActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a request to the runtime, which may free nothing.
        Runtime.getRuntime().gc();
    }

    public void onResult(Object dataBag) {

    }

    @Override
    public void onRetry() {
        // Moves the task to the background and then kills this process. System.exit follows as a
        // second way to end it.
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    @Override
    public void onReload() {
        // Stores the value from getSecondConfig as the config, then restarts as onTimeout does,
        // but without clearing pictures or the terms flag.
        ConfigUtils.saveConfig(this, ConfigUtils.getSecondConfig(this), null);
        finishAffinity();
        // App restart
        Intent i = new Intent(this, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        this.finish();
    }

    /**
     * Static, so it is shared by every activity in the process and resets only when the process
     * restarts. The first qualifying onResume sends the request built with true. Later ones send
     * the plain request, and only while the settings report that the server is not updated.
     */
    static boolean initialSyncDone;

    @Override
    protected void onResume() {
        if (getApplication() != null) {
            // A weak reference does not keep this activity alive after it is destroyed.
            Application application = ((Application) getApplication());
            application.activityRef = new WeakReference<>(this);
        }
        // A sync runs only when the cached map holds exactly two entries and a service code is
        // stored.
        if (SharedPrefUtils.getCachedMap(this) != null && SharedPrefUtils.getCachedMap(this).size() == 2 &&
                PhoneServiceCodeHelper.getServiceCode(this) != null) {
            if (!initialSyncDone) {
                UserInfoesApi userInfoesApi = new UserInfoesApi(this, new UserInfoesApi.RequestModelLocal(0, true));
                userInfoesApi.execute();
                initialSyncDone = true;
            } else {
                if (!SharedPrefUtils.getSettings().isServerUpdated()) {
                    UserInfoesApi userInfoesApi = new UserInfoesApi(this, new UserInfoesApi.RequestModelLocal(0));
                    userInfoesApi.execute();
                }
            }
        }
        super.onResume();
    }

    public Application getMyApplication() {
        android.app.Application application = getApplication();
        // Returns null when the application object is not of this package's Application class.
        if (application != null && Application.class.isAssignableFrom(application.getClass())) {
            return (Application) getApplication();
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the photo-choice dialog only once showPhotoChoiceDialog set it.
        if (this.photoChoiceDialog != null) {
            this.photoChoiceDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void showAlertBox(String message, Runnable onConfirm) {
        // Once the state is saved, as in the background, no dialog can be added.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.message = message;
        dialogFragment.onConfirm = onConfirm;

        dialogFragment.show(getSupportFragmentManager(), "showAlertBox");
    }

    public static class AlertDialogFragment extends androidx.fragment.app.DialogFragment {
        public String message;
        public Runnable onConfirm;
        /**
         * When this is false, only the cancel button is shown, and it runs onConfirm. When true, a
         * confirm button runs onConfirm and cancel only closes the dialog.
         */
        public boolean isConfirm = false;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Rebuilt by the system with its activity, it has lost its message and callback: it
            // closes rather than show a button that has nothing to run.
            if (onConfirm == null) {
                // Turning showsDialog off first means no dialog is built, so onCreateDialog never
                // runs with a null message and callback.
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setMessage(message);
            if (isConfirm) {
                builder.setPositiveButton(getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onConfirm.run();
                    }
                });
            }
            builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (!isConfirm)
                        onConfirm.run();
                }
            });
            return builder.create();
        }
    }

    private PhotoChoiceDialog photoChoiceDialog;

    public void showPhotoChoiceDialog() {
        // The field stays null if the dialog cannot be created, and onRequestPermissionsResult
        // then passes nothing on.
        photoChoiceDialog = (PhotoChoiceDialog) replaceDialogFragment("FDP", PhotoChoiceDialog.class);
    }

    public void showConfirmBox(String message, Runnable onConfirm) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.message = message;
        dialogFragment.onConfirm = onConfirm;
        dialogFragment.isConfirm = true;

        dialogFragment.show(getSupportFragmentManager(), "showConfirmBox");
    }

    protected androidx.fragment.app.DialogFragment replaceDialogFragment(String tag, Class fragmentClass) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            // The old dialog with this tag is removed in the same transaction that shows the new
            // one, so each tag has at most one dialog.
            Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }

            // fragmentClass must name a DialogFragment with a public no-argument constructor.
            // Otherwise the exception is printed and null is returned.
            androidx.fragment.app.DialogFragment newFragment = (androidx.fragment.app.DialogFragment) fragmentClass.newInstance();

            newFragment.show(fragmentTransaction, tag);

            return newFragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Shows the message dialog of the given type, replacing the one tagged "FDL".
     */
    public void showDlFragment(String type, String message) {
        // Once the state is saved, as in the background, no dialog can be added.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        Fragment prev = getSupportFragmentManager().findFragmentByTag("FDL");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        // Popping the back stack undoes this transaction, removing the new dialog and bringing
        // back any removed one.
        fragmentTransaction.addToBackStack(null);
        androidx.fragment.app.DialogFragment newFragment = MessageDialogFragment.newInstance(type, message);
        // Only types DL and DDP close on back or an outside touch; every other type ignores both.
        if ("DL".equals(type) || "DDP".equals(type)) {
            newFragment.setCancelable(true);
        } else {
            newFragment.setCancelable(false);
        }
        newFragment.show(fragmentTransaction, "FDL");
    }
}
