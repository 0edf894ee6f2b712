/*
 * Reads image paths from MediaStore once in onViewCreated and shows them in a GridView through
 * ImageAdapter, with an optional camera cell at position 0. Clicks either toggle a path in
 * selectedPaths (multi mode), report a path (single mode), or go through the permission check to
 * the camera, whose result comes back in onActivityResult. Every outcome is passed to the host
 * activity, which onAttach casts to ImageSelectListener. When showCamera is true, positions are
 * shifted by one, and getItem undoes that offset.
 */
package com.eldero.android.widget.choose_image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eldero.android.product.R;
import com.eldero.android.product.application.mvp.CDVHumanFace;
import com.eldero.android.widget.choose_image.utils.ImageFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格：列出相册中的图片，可拍照（第一格）、单选或多选。
 * 参数：max_select_count、select_count_mode（0单选/1多选）、show_camera、default_list。
 * 选择结果通过宿主Activity实现的 {@link ImageSelectListener} 回传。
 */
public class ImageGridFragment extends Fragment {

    /**
     * Requests started from the fragment route their results back to this fragment's
     * onActivityResult and onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_CAMERA_PERMISSION = 110;

    private int maxSelectCount;
    private int mode;
    private boolean showCamera;
    /**
     * Filled only in multi mode and kept in the order paths were picked.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();
    /**
     * The temp file for the current photo, kept so it can be handed to the listener or deleted on
     * cancel.
     */
    private File cameraFile;
    private ImageSelectListener listener;
    private ImageAdapter adapter;

    public interface ImageSelectListener {
        /** 拍照完成 */
        void onFileSelected(File imageFile);

        /** 单选模式下选中一张 */
        void onPathSelected(String imagePath);

        /** 多选模式下勾选 */
        void onItemChecked(String image);

        /** 多选模式下取消勾选 */
        void onItemUnchecked(String image);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ImageSelectListener, or this cast throws
        // ClassCastException when the fragment is attached.
        listener = (ImageSelectListener) activity;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mis_fragment_image_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be set, since getArguments() would be null here. Missing keys default to
        // 3 images, multi mode and the camera cell shown.
        maxSelectCount = args.getInt("max_select_count", 3);
        mode = args.getInt("select_count_mode", 1);
        showCamera = args.getBoolean("show_camera", true);
        ArrayList<String> defaults = args.getStringArrayList("default_list");
        // Preselected paths are used only in multi mode, and single mode ignores them.
        if (mode == 1 && defaults != null) {
            selectedPaths.addAll(defaults);
        }
        // Runs the MediaStore query on the calling thread before the adapter is made, so the first
        // layout already has every path.
        loadImages();
        GridView gridView = view.findViewById(R.id.grid);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (showCamera && position == 0) {
                    // The camera cell obeys the limit too: with a maximum of 3 and 3 selected,
                    // tapping it shows the toast instead of opening the camera.
                    if (mode == 1 && selectedPaths.size() >= maxSelectCount) {
                        Toast.makeText(getActivity(), getString(R.string.mis_msg_amount_limit, maxSelectCount), Toast.LENGTH_SHORT).show();
                    } else {
                        checkPermissionAndCamera();
                    }
                } else {
                    // getItem already removes the camera offset, so with the camera shown,
                    // position 1 is imagePaths[0].
                    selectImage((String) adapter.getItem(position));
                }
            }
        });
    }

    /**
     * 从媒体库读取图片路径，新的在前
     */
    private void loadImages() {
        // Only the file path column is read, newest first by DATE_ADDED. A null cursor leaves the
        // grid empty.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Paths whose files no longer exist are skipped, so every cell points at a real file.
            if (path != null && new File(path).exists()) {
                imagePaths.add(path);
            }
        }
        cursor.close();
    }

    private void selectImage(String path) {
        if (mode == 1) {
            // Tapping a selected image always unchecks it, and the limit is checked only when
            // adding one.
            if (selectedPaths.contains(path)) {
                selectedPaths.remove(path);
                listener.onItemUnchecked(path);
            } else {
                if (selectedPaths.size() >= maxSelectCount) {
                    Toast.makeText(getActivity(), getString(R.string.mis_msg_amount_limit, maxSelectCount), Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedPaths.add(path);
                listener.onItemChecked(path);
            }
            // Redraws so every checkbox matches selectedPaths.
            adapter.notifyDataSetChanged();
        } else {
            // Single mode reports the path straight away and keeps no selection state.
            listener.onPathSelected(path);
        }
    }

    private void checkPermissionAndCamera() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        try {
            cameraFile = ImageFileUtils.createTempFile(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cameraFile != null && cameraFile.exists()) {
            startActivityForResult(CDVHumanFace.createCameraIntent(cameraFile), REQUEST_CAMERA);
        } else {
            Toast.makeText(getActivity(), R.string.mis_error_image_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array, as when the prompt is dismissed, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // On success the listener gets the file handed to the camera. On any other result, an
            // empty file is deleted and a non-empty one is kept.
            if (resultCode == Activity.RESULT_OK) {
                listener.onFileSelected(cameraFile);
            } else if (cameraFile != null && cameraFile.length() == 0) {
                // 取消拍照：删除空文件
                cameraFile.delete();
            }
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Ten images with the camera shown give 11 cells.
            return imagePaths.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // With the camera shown, position 0 is null and position 3 is imagePaths[2].
            return showCamera ? (position == 0 ? null : imagePaths.get(position - 1)) : imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types mean a recycled camera cell is never reused as an image cell, or the
            // other way round.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are square, one column's width tall, so 1080 px across 4 columns gives 270 px.
            // Before the parent has a width this is 0, and the height is left unchanged.
            int size = parent.getWidth() / ((GridView) parent).getNumColumns();
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mis_list_item_camera, parent, false);
                }
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mis_list_item_image, parent, false);
                }
                String path = (String) getItem(position);
                ImageView imageView = convertView.findViewById(R.id.image);
                CheckBox checkmark = convertView.findViewById(R.id.checkmark);
                checkmark.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
                // The checkbox is set from selectedPaths on every bind, because recycled views
                // still carry their old checked state.
                checkmark.setChecked(selectedPaths.contains(path));
                // Glide ties the load to this fragment's lifecycle, and center-crop fills the
                // square cell.
                Glide.with(ImageGridFragment.this).load(new File(path))
                        .apply(RequestOptions.centerCropTransform()).into(imageView);
            }
            if (size > 0) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            }
            return convertView;
        }
    }
}
