/*
 * Lets the user pick up to limit images from the camera and pictures folders. On creation it scans
 * both trees recursively for JPEG and PNG files, sorts them newest first and shows them in a grid
 * through the inner adapter. Taps toggle a file in selectedImages, which the adapter reads to draw
 * check marks. The confirm text button returns the selection as AlbumItem paths in tap order, with
 * RESULT_OK.
 */
package com.dorlebex.sdb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.bean.AlbumItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选择图片：列出相机和图片目录下的图片，最多选择 limit 张
 */
public class SelectImageActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private ImageAdapter adapter;
    private int limit;
    /**
     * All found image files in display order; grid positions index straight into this list.
     */
    private List<File> images = new ArrayList<>();
    //按点击顺序保存选中的图片
    private List<File> selectedImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        setTitle("选择图片");
        // setRightGone hides only the image area; the text button set next stays visible and sends
        // its clicks to onClick here.
        setRightGone();
        setRightTitle("确定");
        setRightTitleListener(this);
        // Without a "limit" extra, only one image can be chosen.
        limit = getIntent().getIntExtra("limit", 1);
        // initView must run first because loadImages calls notifyDataSetChanged on the adapter it
        // creates.
        initView();
        loadImages();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        adapter = new ImageAdapter(this);
        gridView.setAdapter(adapter);
    }

    /**
     * 查找相机和图片目录下的图片，最新的在前
     */
    private void loadImages() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicates.
        images.clear();
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Comparing f2 before f1 puts larger timestamps first, so a file modified at 200
                // comes before one at 100; equal times fall back to path order so the sequence is
                // stable.
                int res = Long.compare(f2.lastModified(), f1.lastModified());
                return res != 0 ? res : f1.getAbsolutePath().compareTo(f2.getAbsolutePath());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void findImages(File dir, List<File> list) {
        //没有读取权限或目录不存在时为 null
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion reaches every subfolder, however deeply nested.
                findImages(file, list);
            } else {
                // Locale.US keeps lowercasing independent of the device language, so "PHOTO.JPG"
                // matches ".jpg".
                String name = file.getName().toLowerCase(Locale.US);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    list.add(file);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = images.get(position);
        // File equality compares paths, so tapping a selected image removes it; once the list is
        // full, new picks are refused but deselecting still works.
        if (selectedImages.contains(file)) {
            selectedImages.remove(file);
        } else if (selectedImages.size() >= limit) {
            Toast.makeText(this, "最多选择" + limit + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedImages.add(file);
        }
        // Redraws the grid so the check marks follow the updated selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Calling super keeps back and close working; this class adds only the tvRight case.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvRight:
                confirm();
                break;
        }
    }

    /**
     * 返回选中的图片
     */
    private void confirm() {
        if (selectedImages.size() == 0) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Iterating selectedImages keeps the order in which the images were tapped.
        ArrayList<AlbumItem> items = new ArrayList<>();
        for (File file : selectedImages) {
            items.add(new AlbumItem(file.getAbsolutePath()));
        }
        Intent intent = new Intent();
        // The ArrayList of Serializable AlbumItem objects is stored as one Serializable extra
        // under "images".
        intent.putExtra("images", items);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads images and selectedImages from the enclosing activity directly, so any change to those
     * lists needs notifyDataSetChanged to show.
     */
    class ImageAdapter extends BaseAdapter {

        private final Context context;

        ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public File getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_select_image, null);
                mViewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                mViewHolder.check = (ImageView) convertView.findViewById(R.id.check);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            File file = getItem(position);
            // Glide loads and center-crops the file off the main thread, showing a light color
            // until it is ready; when a recycled row gets a new file, Glide replaces the earlier
            // request for that view.
            Glide.with(context).load(file).placeholder(R.color.color_f5f5f5).centerCrop().into(mViewHolder.image);
            // contains scans the selection linearly, and the selection never holds more than limit
            // files.
            mViewHolder.check.setImageResource(selectedImages.contains(file) ? R.drawable.check_pay_press : R.drawable.check_pay_normal);

            return convertView;
        }

        class ViewHolder {
            private ImageView image;
            private ImageView check;
        }
    }
}
