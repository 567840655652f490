/*
 * Shows the braces fitting instructions as one text. Its button starts the camera app, which
 * writes a photo into a timestamped file of this app. The result comes back through the activity's
 * listener; if the file exists, DrawingViewActivity is opened with its path. takePicture registers
 * this fragment as the listener just before starting the camera, and onDestroyView clears it, so
 * results are handled only while the view exists. photoFile is the state carried from the request
 * to the result.
 */
package weldetro.netpoint.weldetro.beugelpassen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;
import weldetro.netpoint.weldetro.databinding.BeugelFragmentMainBinding;
import weldetro.netpoint.weldetro.ui.base.BaseFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Explains the braces fitting steps and takes the photo with the camera app. The result arrives
 * at DrawerActivity, which passes it on through OnActivityResultListenerCustom.
 */
public class BeugelPassenPhotoFragment extends BaseFragment<BeugelFragmentMainBinding> implements OnActivityResultListenerCustom {

    /**
     * Shared with SharePhotoActivity, so both build content URIs through the same FileProvider
     * authority.
     */
    public static final String PROVIDER_AUTHORITY = "weldeTro.netpoint.provider";
    /**
     * Lets onActivityResultEvent tell the camera result apart from other results the activity
     * forwards.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Five step texts, each appended after the instructions text.
     */
    private static final int[] STEPS = {R.string.explanation_step_1, R.string.explanation_step_2, R.string.explanation_step_3,
            R.string.explanation_step_4, R.string.explanation_step_5};

    /**
     * Set just before the camera starts and read when its result arrives; null until the first
     * picture attempt.
     */
    private File photoFile;

    public static BeugelPassenPhotoFragment newInstance() {
        return new BeugelPassenPhotoFragment();
    }

    @Override
    protected void injectDependencies() {}

    @Override
    protected BeugelFragmentMainBinding bindView(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return BeugelFragmentMainBinding.inflate(inflater, container, attachToParent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.beugel_passen_title);

        // Every step is preceded by a blank line, so the text reads: instructions, blank line,
        // step 1, blank line, step 2, and so on up to step 5.
        StringBuilder steps = new StringBuilder(getString(R.string.instructions));
        for (int step : STEPS) {
            steps.append("\n\n").append(getString(step));
        }
        binding.textview.setText(steps);
        binding.button.setOnClickListener(v -> takePicture());
    }

    private void takePicture() {
        // The camera app writes the photo into a file of this app, shared through the FileProvider.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The file lives in the app's own external pictures directory, and its name carries the
        // time to the second.
        photoFile = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "BEUGEL_" + timeStamp + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(requireContext(), PROVIDER_AUTHORITY, photoFile));
        // Gives the camera app write access to the content URI so it can fill the file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        ((DrawerActivity) getActivity()).setOnActivityResultListenerCustom(this);
        // Started through the activity rather than the fragment, so the result arrives at
        // DrawerActivity, which forwards it to the listener registered above.
        getActivity().startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    public void onActivityResultEvent(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes and a cancelled camera. The exists check also covers a
        // camera that reported OK without writing the file.
        if (requestCode != REQUEST_IMAGE_CAPTURE || resultCode != Activity.RESULT_OK || photoFile == null || !photoFile.exists()) {
            Timber.d("No photo taken");
            return;
        }

        Intent intent = new Intent(getActivity(), DrawingViewActivity.class);
        // DrawingViewActivity reads this absolute path back from the PHOTO_PATH extra.
        intent.putExtra(DrawingViewActivity.PHOTO_PATH, photoFile.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Clears the listener so the activity stops forwarding results to a fragment that no longer
     * has a view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((DrawerActivity) getActivity()).setOnActivityResultListenerCustom(null);
    }
}
