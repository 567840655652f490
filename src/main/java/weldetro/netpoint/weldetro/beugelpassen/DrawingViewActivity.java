package weldetro.netpoint.weldetro.beugelpassen;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.databinding.BeugelTestDrawingViewBinding;

/**
 * Hosts the DrawingView for the photo whose path is given in PHOTO_PATH, shows the instruction
 * of each step and passes undo and next to the view.
 */
public class DrawingViewActivity extends AppCompatActivity implements DrawingViewStateListener {

    public static final String PHOTO_PATH = "photo_path";

    private static final int[] INSTRUCTIONS = {R.string.explanation_step_2, R.string.explanation_step_3,
            R.string.explanation_step_4, R.string.explanation_step_5};

    // Set before the view is shown: DrawingView enables binding.next while drawing.
    public BeugelTestDrawingViewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BeugelTestDrawingViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.beugel_passen_title);

        binding.drawingview.setActivity(this);
        binding.drawingview.drawingViewStateListener = this;
        binding.drawingview.setPath(getIntent().getStringExtra(PHOTO_PATH));
        onDrawingViewStateChanged(0);

        binding.undo.setOnClickListener(v -> binding.drawingview.undo());
        binding.next.setOnClickListener(v -> binding.drawingview.next());
    }

    @Override
    public void onDrawingViewStateChanged(int state) {
        binding.txtBeugelInstruction.setText(INSTRUCTIONS[state]);
    }

    /**
     * Called by DrawingView on its save thread once the picture is written.
     */
    public void startShareActivity(String path) {
        runOnUiThread(() -> {
            Intent intent = new Intent(this, SharePhotoActivity.class);
            intent.putExtra(PHOTO_PATH, path);
            startActivity(intent);
            finish();
        });
    }
}
