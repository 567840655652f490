/*
 * Shows a dialog with a QR code that encodes the active patient's id, with the patient's user name
 * beneath it. The encoding runs on a background thread, and its result or failure is posted back
 * to the main looper to update the views. If no patient is active, the layout is shown but nothing
 * is bound or generated. Tapping the container closes the dialog.
 */
package weldetro.netpoint.weldetro.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.databinding.QrcodeDialogBinding;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.Utility;

public class QRCodeDialog extends Dialog {

    QrcodeDialogBinding binding;
    private final PatientSessionHandler patientSessionHandler;

    public static final int QR_CODE_SIZE = 256;

    public QRCodeDialog(@NonNull Context context, PatientSessionHandler patientSessionHandler) {
        super(context);
        this.patientSessionHandler = patientSessionHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.qrcode_dialog);

        // With no active patient the dialog stays empty and binding stays null, so nothing below
        // this return may run without that check.
        if(!patientSessionHandler.hasActivePatient())
            return;

        binding = QrcodeDialogBinding.bind(findViewById(R.id.container));

        // generateQRCode uses binding and the active patient, so it must come after the bind above
        // and the check before it.
        generateQRCode();

        binding.textview.setText(patientSessionHandler.getActivePatient().getUserName());
        binding.container.setOnClickListener(v -> dismiss());
    }

    private void generateQRCode() {

        binding.progressBar.setVisibility(View.VISIBLE);

        // Encoding and bitmap conversion run off the UI thread. Every view change is posted to the
        // main looper, because views may only be touched there.
        new Thread(() -> {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            QRCodeWriter writer = new QRCodeWriter();
            var id = patientSessionHandler
                    .getActivePatient()
                    .getPatientId();

            try {
                // The id is encoded as its decimal string (for example 42 becomes "42") into a 256
                // by 256 bit matrix.
                var bitMatrix = writer.encode(String.valueOf(id), BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
                Bitmap bitmap = Utility.BitMatrixToBitmap(bitMatrix);

                mainHandler.post(() -> {
                    binding.progressBar.setVisibility(View.GONE);
                    binding.imageview.setImageBitmap(bitmap);
                });

            } catch (WriterException e) {
                mainHandler.post(() -> {
                    Toast.makeText(getContext(), getContext().getString(R.string.qr_code_creation_failed), Toast.LENGTH_LONG).show();
                    // On failure the progress bar is left as is. The dialog is hidden rather than
                    // dismissed after the error toast.
                    hide();
                });
            }
        }).start();
    }

}
