/*
 * Fills a fresh summary layout with the call start time and duration, shows either a 911 icon or a
 * conference icon, and opens itself. Tapping OK and cancelling both dismiss the dialog and then
 * call the listener, which Call911Activity uses to finish.
 */
package in.punch.alert.ui.call911plus;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.punch.alert.R;

public class CallSummaryDialog extends AlertDialog {

    protected CallSummaryDialog(final Context context) {
        super(context);
    }

    public void showSummary(final String time, final String duration, final CallSummaryListener listener, final boolean conferenceCall) {
        // Inflated anew on every call, so reusing the dialog replaces the previous view.
        final View contentView = getLayoutInflater().inflate(R.layout.item_dialog_911_plus_call, null, false);
        setView(contentView);
        TextView startTime = contentView.findViewById(R.id.tv_call_time);
        if (!conferenceCall) contentView.findViewById(R.id.iv_911_icon).setVisibility(View.VISIBLE);
        else contentView.findViewById(R.id.iv_conference_icon).setVisibility(View.VISIBLE);
        TextView callDuration = contentView.findViewById(R.id.tv_call_duration);
        startTime.setText("Called at " + time);
        callDuration.setText(duration);
        contentView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onDismissed();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismiss();
                listener.onDismissed();
            }
        });
        // show() can throw when the owning activity's window is gone; the failure is only logged
        // and the listener is never called.
        try {
            show();
        } catch (Exception e) {
            Log.d("LEAK", "WINDOW LEAKED");
        }
    }
}
