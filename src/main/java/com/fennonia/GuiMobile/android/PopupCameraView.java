/*
 * Lets the user pick a photo from the album or take one with the camera, crops it square to a
 * given size and returns JPEG bytes. showTakePhotoView stores the size and shows a three-choice
 * dialog on the UI thread. The chosen intent is started with a request code, and the host activity
 * passes the result to onActivityResult. That method chains the steps: an album or camera result
 * starts the system crop activity, and the crop result is decoded, compressed and passed to
 * GuiCommon.onTakePhotoFinished. Each failure along the way ends in onTakePhotoFinished(false,
 * null).
 */
package com.fennonia.GuiMobile.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.fennonia.CoreMobile.android.CoreMobileHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PopupCameraView {
    static final String TAG="PopupCameraView";

    /**
     * These request codes tell onActivityResult which step a result belongs to, so they must stay
     * distinct; any other code falls through with no action.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    private static final int REQUEST_CODE_GETIMAGE_CROP = 2;

    /**
     * The crop output width and height in pixels, set by showTakePhotoView and read when the crop
     * intent is built; for example, 256 asks for a 256x256 image.
     */
    static int m_scaledSize;

    /**
     * When true, the crop writes to getCroppedFile and the result is read from disk. When false,
     * the cropped bitmap comes back in the result intent's "data" extra.
     */
    static boolean use_temp_crop_file = true;

    public static void showTakePhotoView(int scaledSize) {
        m_scaledSize = scaledSize;
        Activity theActivity = (Activity) Cocos2dxActivity.getContext();
        theActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Resources res = Cocos2dxActivity.getContext().getResources();
                // The item order matters because onClick maps index 0 to the album, 1 to the
                // camera and any other index to cancel.
                CharSequence[] items = { res.getString(R.string.str_open_album), res.getString(R.string.str_open_camera),res.getString(R.string.str_cancel) };
                imageChooseItem(items);
            }
        });
    }

    public static void imageChooseItem(CharSequence[] items){
        Context context = Cocos2dxActivity.getContext();

        Resources res = Cocos2dxActivity.getContext().getResources();

        AlertDialog imageDialog = new AlertDialog.Builder(context).setTitle(res.getString(R.string.str_create_avatar)).setItems(items, new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Activity theActivity = (Activity) Cocos2dxActivity.getContext();
                if (item == 0) {
                    // 打开相册
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // setWaitingTakePhoto is called before each startActivityForResult in this
                    // class, including the crop step.
                    CoreMobileHost.s_obj.setWaitingTakePhoto();
                    theActivity.startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYSDCARD);
                } else if (item == 1) {
                    // 调用相机
                    Intent intentC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //Uri.fromFile(getTempFile())  获取相机返回的数据，并转换为Uri路径
                    intentC.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
                    CoreMobileHost.s_obj.setWaitingTakePhoto();
                    // The camera writes the full image to getTempFile instead of returning it.
                    // onActivityResult therefore rebuilds the same Uri rather than reading the
                    // result intent.
                    theActivity.startActivityForResult(intentC, REQUEST_CODE_GETIMAGE_BYCAMERA);
                }
                else{
                    // Cancel reports failure at once, without starting an activity or deleting the
                    // temp files.
                    GuiCommon.onTakePhotoFinished(false,null);
                }
            }
        }).create();

        imageDialog.show();

    }

    /**
     * Returns true for every request code. need_crop and picture carry an album or camera result
     * forward to the crop step at the end of the method.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static  boolean onActivityResult(int requestCode, int resultCode, Intent data){

        Log.d("takePhoto", "onActivityResult("+requestCode+","+resultCode+","+data+")");
        boolean need_crop = false;
        Uri picture = null;

        if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD) {
            boolean failed = true;
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    need_crop = true;
                    picture = selectedImage;
                    failed = false;
                }

            }
            if (failed) {
                cleanup();
                GuiCommon.onTakePhotoFinished(false,null);
            }
        } else if (requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA) {
            boolean failed = true;
            if (resultCode == Activity.RESULT_OK) {
                need_crop = true;
                // The camera's result intent is not used, since the photo sits at the fixed temp
                // path.
                picture = Uri.fromFile(getTempFile());
                failed = false;
            }
            if (failed) {
                cleanup();
                GuiCommon.onTakePhotoFinished(false,null);
            }
        } else if (requestCode == REQUEST_CODE_GETIMAGE_CROP) {
            Bitmap bitmap = null;
            if (use_temp_crop_file) {
                File file = getCroppedFile();
                if (file.exists()) {
                    bitmap = decodeUriAsBitmap
                            (Uri.fromFile(file));
                }
            } else {
                //the returned data is in data.extra
                if (data!= null) {
                    bitmap = data.getParcelableExtra("data");
                }
            }

            byte[] photoContent = null;
            if (bitmap != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // The image is compressed to JPEG at quality 80. If compression fails,
                // photoContent stays null and the result counts as a failure.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, buf)) {
                    photoContent = buf.toByteArray();
                }
                // The bitmap is recycled once it is encoded, since only the bytes are passed on.
                bitmap.recycle();
            }

            // A missing or empty byte array counts as failure. cleanup runs after the callback, so
            // the temp files are deleted in either case.
            boolean success = photoContent != null && photoContent.length != 0;
            GuiCommon.onTakePhotoFinished(success, photoContent);
            cleanup();

        }
        if (need_crop) {
            Context context = Cocos2dxActivity.getContext();

            // The crop intent is given a file Uri, so the picked Uri, which may be a content Uri
            // from the album, is resolved to a filesystem path first.
            String filepath = FileUtils.getPath(context, picture);
            if (filepath == null) {
                // A picked image with no file path behind it can't be cropped: failure.
                cleanup();
                GuiCommon.onTakePhotoFinished(false,null);
                return true;
            }

            //启动裁剪
            Intent intent = new Intent("com.android.camera.action.CROP");

            intent.setDataAndType(Uri.fromFile(new File(filepath)), "image/*");
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            // An aspect of 1:1 together with equal outputX and outputY asks for a square crop
            // m_scaledSize pixels wide.
            intent.putExtra("aspectY", 1);
            // outputX outputY 是剪裁图片的宽高
            intent.putExtra("outputX", m_scaledSize);
            intent.putExtra("outputY", m_scaledSize);
            intent.putExtra("scale", true);
            if (use_temp_crop_file) {
                intent.putExtra("return-data", false);
                // The cropped image goes to a file separate from the camera's temp image, and the
                // crop branch above reads it back from this same path.
                intent.putExtra("output", Uri.fromFile(getCroppedFile()));
            } else {
                intent.putExtra("return-data", true);
            }
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            CoreMobileHost.s_obj.setWaitingTakePhoto();
            Activity theActivity = (Activity) Cocos2dxActivity.getContext();
            try {
                theActivity.startActivityForResult(intent, REQUEST_CODE_GETIMAGE_CROP);
            } catch (ActivityNotFoundException e) {
                // No app handles the crop action: the photo fails, as a cancelled crop does.
                cleanup();
                GuiCommon.onTakePhotoFinished(false,null);
            }
        }
        return true;
    }

    private static Bitmap decodeUriAsBitmap (Uri uri){
        Bitmap bitmap = null;
        Context context = Cocos2dxActivity.getContext();
        // try-with-resources closes the stream. On an IOException, including a missing file, the
        // method returns null, which the caller treats as failure.
        try (InputStream stream = context.getContentResolver () . openInputStream (uri)) {
            bitmap = BitmapFactory . decodeStream (stream);
        } catch (IOException e) {
            e.printStackTrace ();
        }
        return bitmap;
    }

    private static File getTempFile() {
        // Both temp files use fixed names in the root of external storage, so each new photo flow
        // overwrites the files of the previous one.
        return new File(Environment.getExternalStorageDirectory() + "/temp_pic.jpg");
    }

    private static File getCroppedFile() {
        return new File(Environment.getExternalStorageDirectory() + "/temp_pic_crop.jpg");
    }

    /**
     * Deletes both temp files if they exist; the result of delete is not checked.
     */
    private static void cleanup() {
        File file = getTempFile();
        if (file.exists()) {
            file.delete();
        }
        file = getCroppedFile();
        if (file.exists()) {
            file.delete();
        }
    }
}
