/*
 * Lets the user replace an employee avatar by taking a photo or picking one image from the album,
 * then uploads the result and reports it through EventBus. A click on the camera button opens a
 * two-item dialog, and either choice starts another activity for a result. onActivityResult hands
 * the camera or album file to BitmapUtils.createPhotoCrop. A reply for request 1001 carries a
 * Bitmap that is saved, compressed and sent as a multipart upload. photoFile is shared between
 * takeAPicture and the camera result, which is why it is kept across instance-state saves.
 */
package com.dorlebex.sdb.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.sdb.R;
import com.dorlebex.sdb.base.BaseTitleActivity;
import com.dorlebex.sdb.base.Constant;
import com.dorlebex.sdb.bean.AlbumItem;
import com.dorlebex.sdb.bean.UploadImageBean;
import com.dorlebex.sdb.http.EntityObject;
import com.dorlebex.sdb.http.JavaConstant;
import com.dorlebex.sdb.http.JavaParamsUtils;
import com.dorlebex.sdb.utils.BitmapUtils;
import com.dorlebex.sdb.utils.CommonUtils;
import com.dorlebex.sdb.widget.SelectImageDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

/**
 * 选择头像
 */
public class SelectAvatarActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Request code for the camera capture. The album pick uses the literal 110 and the bitmap
     * reply uses 1001, so all three must stay distinct for the branches in onActivityResult to
     * tell them apart.
     */
    public static final int REQUEST_CAMERA = 106;
    private String photoPath;
    /**
     * Target file for the camera picture. It is set in takeAPicture, read again when
     * REQUEST_CAMERA returns, and restored from the saved state if the activity is recreated in
     * between.
     */
    private File photoFile;
    private Uri imageUri;
    private List<AlbumItem> selectedImages;
    private String imagePath;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_avatar);
        // The current avatar location passed in by the caller under "imagePath"; initView loads it
        // into the preview through Glide with a plain colour placeholder.
        imagePath = getIntent().getStringExtra("imagePath");
        setTitle("员工头像");
        showRight(false);
        initView();
    }

    private void initView() {
        image = (ImageView) findViewById(R.id.image);
        Glide.with(this).load(imagePath).placeholder(R.color.color_f5f5f5).into(image);
        findViewById(R.id.selectCameraBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.selectCameraBtn:
                SelectImageDialog dialog = new SelectImageDialog(this, new SelectImageDialog.OnItemClickListener() {
                    @Override
                    public void onClick(SelectImageDialog dialog, int index) {
                        dialog.dismiss();
                        // Index 0 of the dialog is the camera and 1 is the album; any other index
                        // only closes the dialog.
                        switch (index) {
                            case 0:
                                takeAPicture();
                                break;
                            case 1:
                                Intent intent = new Intent(SelectAvatarActivity.this, SelectImageActivity.class);
                                // A limit of 1 asks the picker for a single image, and
                                // onActivityResult only reads the first item of the returned list
                                // anyway.
                                intent.putExtra("limit", 1);
                                startActivityForResult(intent, 110);
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    private void takeAPicture() {
        // The file name is a fresh UUID with no extension in the image cache directory, so each
        // capture writes to a new file.
        photoPath = Constant.CACHE_DIR_IMAGE + "/" + CommonUtils.getUUID();
        photoFile = new File(photoPath);
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra("orientation", 0);
        // EXTRA_OUTPUT makes the camera write the picture to photoFile instead of returning it in
        // the result Intent. That is why the REQUEST_CAMERA branch builds its URI from photoFile
        // rather than from data.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intentCamera, REQUEST_CAMERA);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the pending camera file path so a recreated activity can still find the capture
        // when the camera result arrives.
        if (photoFile != null && photoFile.getAbsolutePath() != null) {
            savedInstanceState.putString("photoFilePath", photoFile.getAbsolutePath());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This is null when no capture was pending at save time, and photoFile then keeps its
        // current value.
        String photoFilePath = savedInstanceState.getString("photoFilePath");
        if (photoFilePath != null) {
            photoFile = new File(photoFilePath);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored in every branch, so the current avatar stays as
        // it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 110) {
                // The picker returns a serializable list under "images", and with limit 1 its
                // first element is the chosen picture.
                selectedImages = (List<AlbumItem>) data.getSerializableExtra("images");
                AlbumItem albumItem = selectedImages.get(0);
                imageUri = Uri.fromFile(new File(albumItem.getFilePath()));
                BitmapUtils.createPhotoCrop(this, imageUri);
            } else if (requestCode == REQUEST_CAMERA) {
                imageUri = Uri.fromFile(photoFile);
                BitmapUtils.createPhotoCrop(this, imageUri);
            } else if (requestCode == 1001) {
                // Request 1001 is read as a reply whose extras hold a Bitmap under "data". That
                // bitmap is written to a new UUID-named file in the image cache directory.
                Bundle extras = data.getExtras();
                String fileName = CommonUtils.getUUID();
                Bitmap photo = extras.getParcelable("data");
                final File file = new File(Constant.CACHE_DIR_IMAGE + "/" + fileName);
                CommonUtils.saveFile(file, photo);
                // cachePath is built from the same directory and name as file, so the compressed
                // output (quality argument 40) goes to the location of the file uploaded below. A
                // FileNotFoundException is only printed, and the upload still runs.
                String cachePath = Constant.CACHE_DIR_IMAGE + "/" + fileName;
                try {
                    //压缩图片的大小
                    BitmapUtils.compressImage(file.getAbsolutePath(), cachePath, 40);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                //上传图片
                OkHttpUtils.post()
                        .url(JavaConstant.uploadImage)
                        .addFile("file", fileName + ".jpg", file)
                        .params(JavaParamsUtils.getInstances().getUploadImageParams("employee"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.i("OkUtils 图片上传 返回失败= >", e.getMessage() + "");
                                // On a network or server error, listeners still receive an
                                // UploadImageBean built from an empty string and 0, so they can
                                // tell the upload ended without a result.
                                EventBus.getDefault().post(new UploadImageBean("", 0));
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("OkUtils 图片上传 返回成功 = >", response + "");
                                Gson gson = new Gson();
                                Type type = new TypeToken<EntityObject<UploadImageBean>>() {
                                }.getType();
                                EntityObject<UploadImageBean> entity = gson.fromJson(response, type);
                                // Only return code "1000" counts as success. An empty reply or any
                                // other code leaves this screen open with nothing posted.
                                if (entity != null && entity.getReturnCode().equals("1000")) {
                                    UploadImageBean data = entity.getData();
                                    // Listeners get the bean from the server reply. The Runnable
                                    // then loads its returned path into the preview on the UI
                                    // thread, and the screen closes.
                                    EventBus.getDefault().post(data);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Glide.with(SelectAvatarActivity.this).load(data.getPath()).placeholder(R.color.color_f5f5f5).into(image);
                                        }
                                    });

                                    finish();
                                }
                            }
                        });
            }
        }
    }
}
