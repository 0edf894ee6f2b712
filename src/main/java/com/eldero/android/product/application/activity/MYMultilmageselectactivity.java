/*
 * Hosts an image grid fragment for picking photos and returns the chosen absolute paths to the
 * caller under "select_result". onCreate reads the limits, mode, camera flag and preselected paths
 * from the intent and passes them to the fragment, which reports back through ImageSelectListener.
 * Check and uncheck callbacks edit selectedPaths and refresh the commit button, while a picked
 * path or captured file appends to the list and finishes with RESULT_OK at once.
 */
package com.eldero.android.product.application.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.eldero.android.product.R;
import com.eldero.android.widget.choose_image.ImageGridFragment;

import java.io.File;
import java.util.ArrayList;

public class MYMultilmageselectactivity extends android.support.v7.app.AppCompatActivity
        implements  ImageGridFragment.ImageSelectListener {
    /**
     * Static, so each launch's "photo_size" extra overwrites it for every later instance too.
     */
    private static int defaultPhotoSize = 3;

    private Button commitButton;

    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Upper bound shown on the commit button and passed to the fragment.
     */
    private int maxSelectCount = defaultPhotoSize;//多选模式下可选图片张数，默认为3张

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MIS_NO_ACTIONBAR);
        setContentView(R.layout.mis_activity_default);
        // 修改系统状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        // 初始化actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        //初始化控件
        Intent intent = getIntent();
        defaultPhotoSize = intent.getIntExtra("photo_size", 3);
        // Falls back to "photo_size", which itself falls back to 3.
        this.maxSelectCount = intent.getIntExtra("max_select_count", defaultPhotoSize);
        int mode = intent.getIntExtra("select_count_mode", 1);
        boolean showCamera = intent.getBooleanExtra("show_camera", true);
        // Preselected paths are taken only in mode 1, the default, which is also the only mode
        // that shows the commit button.
        if (mode == 1 && intent.hasExtra("default_list")) {
            selectedPaths = intent.getStringArrayListExtra("default_list");
        }
        commitButton = (Button) findViewById(R.id.commit);
        if (mode == 1) {
            updateCommitButton(selectedPaths);
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty selection returns RESULT_CANCELED instead of an empty list.
                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        Intent data = new Intent();
                        data.putStringArrayListExtra("select_result", selectedPaths);
                        setResult(RESULT_OK, data);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                }
            });
        } else {
            commitButton.setVisibility(View.GONE);
        }
        // On recreation the fragment manager restores the grid itself, so it is added only on a
        // fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("max_select_count", maxSelectCount);
            bundle.putInt("select_count_mode", mode);
            bundle.putBoolean("show_camera", showCamera);
            bundle.putStringArrayList("default_list", selectedPaths);
            getSupportFragmentManager().beginTransaction().add(R.id.image_grid,
                    android.support.v4.app.Fragment.instantiate(this, ImageGridFragment.class.getName(), bundle)).commit();
        }
    }

    /**
     * Shows "done" with the count and the limit; 2 of 3 passes size 2 and 3 to the format string,
     * and an empty list passes 0 and disables the button.
     */
    private void updateCommitButton(ArrayList<String> selectPaths) {
        int size = 0;
        if (selectPaths != null && selectPaths.size() > 0) {
            size = selectPaths.size();
            commitButton.setEnabled(true);
        } else {
            commitButton.setText(R.string.mis_action_done);
            commitButton.setEnabled(false);
        }
        commitButton.setText(getString(R.string.mis_action_button_string,
                getString(R.string.mis_action_done), size, maxSelectCount));
    }

    @Override
    public void onFileSelected(File imageFile) {
        // The media scan broadcast makes the new file visible to the gallery before its path is
        // returned.
        if (imageFile != null) {
            // 通知相册更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)),

                    null);
            Intent data = new Intent();
            selectedPaths.add(imageFile.getAbsolutePath());
            data.putStringArrayListExtra("select_result", selectedPaths);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onPathSelected(String imagePath) {
        Intent data = new Intent();
        selectedPaths.add(imagePath);
        data.putStringArrayListExtra("select_result", selectedPaths);
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    public void onItemChecked(String image) {
          // The contains check keeps a path from being added twice.
          if(!selectedPaths.contains(image))
              selectedPaths.add(image);
        updateCommitButton(selectedPaths);
    }

    @Override
    public void onItemUnchecked(String image) {
        // Removes the path only if present, then refreshes the count shown on the button.
        if(selectedPaths.contains(image))
            selectedPaths.remove(image);
        updateCommitButton(selectedPaths);
    }




}
