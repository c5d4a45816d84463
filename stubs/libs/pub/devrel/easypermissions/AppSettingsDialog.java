// Stand-in for the EasyPermissions library (pub.devrel.easypermissions): a dialog that explains a
// permanently denied permission and opens the app's details settings.
package pub.devrel.easypermissions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {

    private final Fragment host;
    private final String rationale;

    private AppSettingsDialog(Fragment host, String rationale) {
        this.host = host;
        this.rationale = rationale;
    }

    public void show() {
        new AlertDialog.Builder(host.getContext())
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the settings screen with startActivity, so no result comes back to
                        // the host, unlike EasyPermissions, which starts it for a result under its
                        // settings request code.
                        host.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", host.getContext().getPackageName(), null)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {

        private final Fragment host;
        private String rationale;

        public Builder(Fragment host) {
            this.host = host;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(host, rationale);
        }
    }
}
