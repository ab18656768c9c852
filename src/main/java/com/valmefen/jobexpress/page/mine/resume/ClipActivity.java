/*
 * Loads an image from a file path or a content Uri passed in the intent, shows it in a
 * ClipImageLayout for cropping, and on the clip button saves the cropped bitmap as a PNG in the
 * avatar directory. The caller starts it for a result with IMAGE_COMPLETE and gets the saved file
 * path back in the "path" extra with RESULT_OK. Cropping and saving run on a worker thread while a
 * progress dialog is shown.
 */
package com.valmefen.jobexpress.page.mine.resume;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.byl.clipavatar.clip.ClipImageLayout;
import com.byl.clipavatar.util.ImageTools;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.page.BaseActivity;
import com.valmefen.jobexpress.util.PathUtil;

import java.io.File;

public class ClipActivity extends BaseActivity {

    private ClipImageLayout mClipImageLayout;
    /**
     * Request code used by actionStart; the caller matches it in onActivityResult to pick up the
     * clipped image path.
     */
    public static final int IMAGE_COMPLETE = 1003;
    private ProgressDialog loadingDialog;

    public static void actionStart(Context context, String path) {
        actionStart(context, path, null);
    }

    public static void actionStart(Context context, Uri uri) {
        actionStart(context, null, uri);
    }

    /**
     * Only a non-empty path and a non-null Uri are put in the intent, so each public overload
     * supplies exactly one source. The context is cast to Activity to start for a result, so it
     * must be an Activity.
     */
    private static void actionStart(Context context, String path, Uri uri) {
        Intent intent = new Intent(context, ClipActivity.class);
        if (!TextUtils.isEmpty(path))
            intent.putExtra("path", path);
        if (uri != null)
            intent.putExtra("uri", uri);
        ((Activity) context).startActivityForResult(intent, IMAGE_COMPLETE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
    }

    @Override
    public void stepView(View container) {
        initTitle("裁剪图片");
        initLeftBtn(R.drawable.ic_back, closeListener, true);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("请稍后...");
        String fromPath = getIntent().getStringExtra("path");
        Uri uri = getIntent().getParcelableExtra("uri");
        Bitmap bitmap = null;
        // The path wins when it names an existing file; otherwise the Uri is tried. Both calls
        // pass 600, 600 to convertToBitmap.
        if (!TextUtils.isEmpty(fromPath) && new File(fromPath).exists()) {
            bitmap = ImageTools.convertToBitmap(fromPath, 600, 600);
        } else if (uri != null) {
            bitmap = ImageTools.convertToBitmap(this, uri, 600, 600);
        }
        // With no usable source, or a failed decode, the screen closes before the layout is set
        // up, and the clip button never gets its listener.
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        mClipImageLayout.setBitmap(bitmap);
        mClipImageLayout.setHorizontalPadding(60);
        // 裁切后保存的方法
        Button mButton = (Button) findViewById(R.id.id_action_clip);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = mClipImageLayout.clip();
                        // The current time in milliseconds gives each clip a new file name inside
                        // the avatar directory.
                        String path = PathUtil.newInstace(ClipActivity.this).getAvatarDir() + System.currentTimeMillis() + ".png";
                        ImageTools.savePhotoToSDCard(bitmap, path);
                        loadingDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        // The caller receives this path in the "path" extra of the result intent.
                        ClipActivity.this.setResult(Activity.RESULT_OK, intent);
                        ClipActivity.this.finish();
                    }
                }).start();
            }
        });
    }
}
