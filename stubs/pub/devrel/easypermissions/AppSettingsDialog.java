/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions): the served 3.0.0 takes AndroidX fragments,
 * this app passes activities and support fragments. Own code on the platform's permission calls.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Leads to this app's page in the system settings; the host gets the request code back.
 */
public class AppSettingsDialog {
    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Context context = builder.activity != null ? builder.activity : builder.fragment.getActivity();
        new AlertDialog.Builder(context)
                .setMessage(builder.rationale)
                .setCancelable(false)
                .setPositiveButton(builder.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (builder.activity != null) {
                            builder.activity.startActivityForResult(intent, builder.requestCode);
                        } else {
                            builder.fragment.startActivityForResult(intent, builder.requestCode);
                        }
                    }
                })
                .setNegativeButton(builder.negativeButton, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        /**
         * Rationale and button texts stay null unless set, whereas EasyPermissions fills in
         * default strings for any left empty.
         */
        private String rationale;
        private String positiveButton;
        private String negativeButton;
        /**
         * Stays 0 unless set, whereas EasyPermissions defaults the request code to 16061.
         */
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Builder(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            negativeButton = text;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
