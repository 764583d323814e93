/*
 * Lets the user pick an image from the gallery or take one with the camera, has it cropped to a
 * requested pixel size, saves it into the waiting-to-upload directory and reports the file name to
 * a listener. A click in the source list starts either a content picker or a camera capture into a
 * MediaStore row created beforehand and kept in tempPhotoUri, and onActivityResult routes each
 * result by its request code. A camera photo first goes through a background task that rewrites
 * the file upright according to its EXIF orientation. Both paths then reach the crop activity,
 * whose output a second background task decodes, saves and cleans up. Temporary MediaStore rows
 * are deleted on cancel and after a successful save.
 */
package com.mirotec.fitnessbuilder.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mirotec.fitnessbuilder.image_downloader.FBImageInfo;
import com.mirotec.fitnessbuilder.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateImageFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell the picker,
     * camera and crop results apart.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int SAVED_PICTURE = 1;
    private static final int CROP_PICTURE = 2;

    /**
     * Receives the bare file name, not the full path, of the saved image, or null when saving
     * failed; it is the target fragment or, failing that, the host activity.
     */
    public interface OnImageCreatedListener{
        void imageCreated(String fileName);
    }
    private FBImageInfo.ImageType mImageType;
    private int mWidth;
    private int mHeight;
    private int aspectX;
    private int aspectY;
    /**
     * MediaStore row created before the camera starts so the photo is written there; cleared after
     * a cancel or after a successful save.
     */
    private Uri tempPhotoUri;
    private OnImageCreatedListener mImageCreatedListener;
    /**
     * Dismissed, if present, when this dialog closes or the rotation task finishes.
     */
    private WaitDialogFragment mWait;
    /**
     * When true the source list offers only the gallery entry.
     */
    private boolean mShowOnlyGallery;

    public CreateImageFragment( FBImageInfo.ImageType iType,int width,int height){
        this(iType,width,height,false);
    }
	
    /**
     * Width and height are the crop output size in pixels; equal sides give a 1:1 aspect,
     * otherwise the aspect fields hold the dimensions themselves.
     */
    public CreateImageFragment( FBImageInfo.ImageType iType,int width,int height,boolean showOnlyGallery){
        mImageType = iType;
        mWidth = width;
        mHeight = height;
        if( width == height ){
            aspectX = 1;
            aspectY = 1;
        }else{
            aspectX = mWidth;
            aspectY = mHeight;
        }
        mShowOnlyGallery = showOnlyGallery;
    }

    public CreateImageFragment(){
        //needed by android
    }

    /**
     * Casting a null target succeeds and yields null, so the activity is tried next; a non-null
     * target that doesn't implement the interface fails at once with ClassCastException.
     */
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment target = this.getTargetFragment();
        try{
            mImageCreatedListener = (OnImageCreatedListener)target;
        }catch(ClassCastException e){
            throw new ClassCastException("Target fragment is null or doesn't implement OnImageCreatedListener");
        }
        if( mImageCreatedListener == null ){
            try{
                mImageCreatedListener = (OnImageCreatedListener)this.getActivity();
            }catch(ClassCastException e){
                throw new ClassCastException("Activity is null or doesn't implement OnImageCreatedListener");
            }
        }

    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Item order matters: position 0 is always the gallery and position 1 the camera, matching
        // the switch in onItemClick.
        CharSequence[] items;
        if( mShowOnlyGallery ){
            items = new CharSequence[]{"Saved Picture"};
        }else{
            items = new CharSequence[]{"Saved Picture","Take Picture"};
        }
        // A plain Dialog hosting a ListView, so clicks go to this fragment's onItemClick rather
        // than to a dialog button handler.
        Dialog d = new Dialog( this.getActivity() );
        
        ListView lv = new ListView( this.getActivity() );
        d.setContentView( lv );
        d.setTitle("Image Source");

        lv.setAdapter( new ArrayAdapter(this.getActivity(), 
                android.R.layout.select_dialog_item,
                items ));
        lv.setOnItemClickListener( this );
        lv.setBackgroundColor( Color.WHITE );
       return d;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closes any wait dialog still showing so it doesn't outlive this one.
        if( mWait != null ){
            mWait.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Position 1 exists only when the camera is offered; every other position opens the
        // content picker.
        switch( position ){
        case 1:
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "image");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.IS_PRIVATE, true );
            // Creating the MediaStore entry first gives the camera a destination through
            // EXTRA_OUTPUT, so the image is found later through this URI rather than in the result
            // intent.
            tempPhotoUri = this.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra( MediaStore.EXTRA_OUTPUT,
                    tempPhotoUri );
            startActivityForResult(intent, TAKE_PICTURE );
            break;
        default:
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Accepts any image type; the chosen URI comes back as the result intent's data.
            intent.setType("image/*");
            intent.putExtra("output",MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
            startActivityForResult( intent,SAVED_PICTURE );
            break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as backing out of the camera or the crop screen, removes the
        // pre-created camera row so no empty entry stays in the media store.
        if( resultCode != FragmentActivity.RESULT_OK ){
            if( tempPhotoUri != null ){
                this.getActivity().getContentResolver().delete(tempPhotoUri, null, null);
                tempPhotoUri = null;
            }
            return;
        }
        switch( requestCode ){
        case SAVED_PICTURE:
            Uri imageUri = data.getData();
            if( imageUri == null ){
                Toast.makeText(getActivity(), "invalid image selected", Toast.LENGTH_LONG).show();
            }else{
                startCropActivity( imageUri );
            }
            break;
        case TAKE_PICTURE:
            // The photo is read through tempPhotoUri, not from data, since the camera wrote to the
            // URI given in EXTRA_OUTPUT.
            new RotateImageIfNecessary().execute();
            break;
        case CROP_PICTURE:
            // When the crop activity returns no data URI, the result's action string is parsed as
            // the URI instead.
            Uri uri;
            if( data.getData() == null )
                uri = Uri.parse(data.getAction());
            else
                uri = data.getData();
            new SaveCroppedImage().execute( uri );
            break;
        }
    }

    /**
     * Runs off the main thread because decoding and re-encoding a full camera photo is slow;
     * afterwards it hands tempPhotoUri to the crop step whether or not a rotation was written.
     */
    private class RotateImageIfNecessary extends AsyncTask<Void, Boolean, Void>{

        @Override
        protected void onPostExecute(Void result) {
            if( mWait != null && mWait.isAdded() ){
                mWait.dismiss();
                mWait = null;
            }
            startCropActivity(tempPhotoUri);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The labeled block lets a missing URI or file path skip straight to the return.
            data:{
                if( tempPhotoUri == null )
                    break data;
                String filePath = null;
                String dataColumn = MediaStore.MediaColumns.DATA;
                // Resolves the MediaStore row to a file path, since ExifInterface and
                // BitmapFactory here work on paths.
                Cursor c = getActivity().getContentResolver().query(tempPhotoUri, new String[]{dataColumn}, null, null, null);
                if(c.moveToFirst()) {
                    filePath = c.getString(0);
                }
                c.close();
                if( filePath == null ){
                    break data;
                }

                try {
                    ExifInterface exif = new ExifInterface(filePath);
                    int exifAngle = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, -1);
                    boolean needsTransform = false;
                    Matrix matrix = new Matrix();
                    // Only the three pure rotations are handled; other orientation values,
                    // including the -1 default for a missing tag, leave the file untouched.
                    switch (exifAngle) {
                        case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                            needsTransform = true;
                            matrix.postRotate(90);
                            break;
                        case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                            needsTransform = true;
                            matrix.postRotate(180);
                           break;
                        case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                            needsTransform = true;
                            matrix.postRotate(270);
                            break;
                        default:
                    }
                    if( needsTransform ){
                        publishProgress(true);
                        BitmapFactory.Options ops = new BitmapFactory.Options();
                        // Reads only the dimensions, so no pixel memory is used for this first
                        // pass.
                        ops.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath,ops);
                        int width = ops.outWidth;
                        int height = ops.outHeight;
                        int smallestSide = Math.min(height,width);
                        // Example: a 3000x4000 photo with a 300x300 target gives scale 10.0,
                        // smallestScale 5 and inSampleSize 10; a ratio below 2 gives smallestScale
                        // 0 and a full-size decode. The sample size stays even and no larger than
                        // the ratio, so the shorter decoded side stays at least the shorter
                        // requested side.
                        double scale = (float)smallestSide / Math.min(mWidth,mHeight);
                        int smallestScale = (int)(scale / 2.0);
                        BitmapFactory.Options resample = new BitmapFactory.Options();
                        resample.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        if( smallestScale > 0 ){
                            resample.inSampleSize = smallestScale * 2;
                        }
                        Bitmap rotatedImage = BitmapFactory.decodeFile(filePath, resample);
                        // Applies the rotation and writes the upright pixels back over the
                        // original file as PNG, so the crop activity receives a correctly oriented
                        // image.
                        rotatedImage = Bitmap.createBitmap(rotatedImage, 0, 0, rotatedImage.getWidth(), rotatedImage.getHeight(), matrix, false);
                        FileOutputStream out = new FileOutputStream(new File(filePath));
                        rotatedImage.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.close();
                        rotatedImage.recycle();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                publishProgress(false);
            }
            return null;
        }

    }
        
    /**
     * Launches the crop activity by its action string with the target pixel size and an aspect
     * equal to that size; its result returns under CROP_PICTURE.
     */
    private void startCropActivity( Uri uri ){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setData(uri);

        intent.putExtra("outputX", mWidth);
        intent.putExtra("outputY", mHeight);
        intent.putExtra("aspectX", mWidth);
        intent.putExtra("aspectY", mHeight);
        intent.putExtra("scale", true);
        startActivityForResult(intent, CROP_PICTURE);
    }
    /**
     * Decodes the cropped image and saves it into the upload directory, then on the main thread
     * reports the file name, null on failure, and closes this dialog.
     */
    private class SaveCroppedImage extends AsyncTask<Uri, Void, String>{

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mImageCreatedListener.imageCreated(result);
            dismiss();
        }

        @Override
        protected String doInBackground(Uri... params) {
            String result = null;
            String filePath = getRealPathFromURI(params[0]);
            Bitmap anImage = null;
            if( !TextUtils.isEmpty(filePath) ){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                anImage = BitmapFactory.decodeFile(filePath, options);
            }
            if( anImage != null ){
                File imageFile;
                // Profile and logo images use fixed names, so each new one replaces the previous
                // file; client and other images get a millisecond timestamp to keep names
                // distinct.
                switch( mImageType ){
                case PROFILE:
                    imageFile = new File( Utils.getWaitingToUploadDirectory(getActivity().getApplicationContext()),"pic.jpg" );
                    break;
                case CLIENT:
                    imageFile = new File( Utils.getWaitingToUploadDirectory(getActivity().getApplicationContext()),
                            "c_" + System.currentTimeMillis() + ".png" );
                    break;
                case LOGO:
                    imageFile = new File( Utils.getWaitingToUploadDirectory(getActivity().getApplicationContext()),"logo.png" );
                    break;
                default:
                    imageFile = new File( Utils.getWaitingToUploadDirectory(getActivity().getApplicationContext()),
                            System.currentTimeMillis()+".png" );
                }
                try {
                    FileOutputStream out = new FileOutputStream(imageFile);
                    anImage.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                    // Set only after the stream closes without error, so a null result means
                    // nothing usable was written.
                    result = imageFile.getName();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally{
                    anImage.recycle();
                }
                // After a successful save the crop output row is deleted, and the camera row too
                // when it is a separate entry, so no intermediate copies remain.
                if( result != null ){
                    //no longer need the temporary picture we took
                    getActivity().getContentResolver().delete(params[0], null, null);
                    if( tempPhotoUri != null && !tempPhotoUri.equals(params[0]) ){
                        getActivity().getContentResolver().delete(tempPhotoUri, null, null);
                    }
                    tempPhotoUri = null;
                }
            }
            return result;
        }
    }
    /**
     * Reads the DATA column for a content URI; returns null when the query has no rows, and
     * getColumnIndexOrThrow throws if the provider lacks that column.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String filePath = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if( cursor.moveToFirst() ){
            filePath = cursor.getString(column_index);
        }
        cursor.close();
        return filePath;
    }

}
