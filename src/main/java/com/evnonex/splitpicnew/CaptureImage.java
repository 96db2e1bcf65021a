/*
 * Collects up to five pictures, from the camera or the gallery, shows each in a thumbnail view,
 * saves each as a JPEG in a temporary folder on external storage, and hands the list of saved
 * paths to ImageDisplay. A camera shot goes through jpegCallback, which resizes, rotates, saves
 * and records the path, then waits for OK, which files the bitmap and fills a thumbnail, or
 * Retake, which drops the path. A gallery pick returns through onActivityResult and is resized,
 * shown, saved and recorded in one step. bitmaplistarray's size is the shared count of accepted
 * images: it picks the next thumbnail slot and enforces the limit of five. Pressing back deletes
 * the temporary folder, and onDestroy recycles the held bitmaps.
 */
package com.evnonex.splitpicnew;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class CaptureImage extends Activity {
		
	/**
	 * onActivityResult matches this request code to recognise the result of the gallery pick.
	 */
	private static final int REQ_CODE_PICK_IMAGE = 0;
	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

	/**
	 * Indexed by the number of accepted images; onCreate fills indexes 0 to 4.
	 */
	ImageView[] imageViews=new ImageView[6];
	
	Camera camera;
	Button gallerybutton,capturebutton,retakebutton,okbutton,exit,finish;
    /**
     * capturedbitmap is the image kept in bitmaplistarray; capturedbitmapsecond is a separate copy
     * set on the thumbnail view.
     */
    Bitmap capturedbitmap,capturedbitmapsecond;
    ImageView captimage;
    Preview preview;
    int imagecount;
    int i=0;
    int screenheight,screenwidth;
    int[] isImagePresent=new int[6];
    /**
     * Paths of the saved JPEGs, sent to ImageDisplay under "imagearray".
     */
    ArrayList<String> imagepathArray;
    private InterstitialAd interstitial;
    /**
     * count is raised on each gallery result that carries data and is sent as "numberofclicks".
     */
    int imageheight,imagewidth, gallerybtwidth, gallrybtheight,count, myNewY, myNewX;

    /**
     * Accepted images in order; its size is both the next free thumbnail index and the value
     * checked against the limit of five.
     */
    public ArrayList<Bitmap> bitmaplistarray;
    
    /**
     * shareImageFileName holds the path of the most recent SaveImage write, which Retake removes
     * from imagepathArray.
     */
    String filePath, shareImageFileName;

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()
	{
		public void onShutter() { }
	};

	Camera.PictureCallback rawCallback = new Camera.PictureCallback()
	{
		public void onPictureTaken(byte[] data, Camera camera) {}
	};

	Camera.PictureCallback jpegCallback = new Camera.PictureCallback()
	{
		public void onPictureTaken(byte[] data, Camera camera)
		{
			// Width and height are passed swapped because of the 90 degree rotation: on a 1280x720
			// screen the image is scaled to 640x360 and then rotated to 360 wide by 640 tall, the
			// size of the half-width preview.
			capturedbitmap=getResizedOriginalBitmap(data,screenheight/2,screenwidth/2,90);
			// A separate copy means the thumbnail and the list entry are distinct objects, each
			// checked and recycled on its own in onDestroy.
			capturedbitmapsecond=capturedbitmap.copy(capturedbitmap.getConfig(),capturedbitmap.isMutable());

			String uuid = UUID.randomUUID().toString();

			// SaveImage sets shareImageFileName as a side effect, so the path must be read only
			// after this call. The file is written and its path recorded at capture time; Retake
			// drops the path again.
			SaveImage(uuid,100,capturedbitmap);
			imagepathArray.add(shareImageFileName);
			// OK and Retake show only once the picture has arrived.
			okbutton.setVisibility(View.VISIBLE);
			retakebutton.setVisibility(View.VISIBLE);
		}
	};
    
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.imagecapturescreen);

        // Must exist before any capture or gallery result adds a path.
        imagepathArray = new ArrayList<String>();

        //Create the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitial.loadAd(adRequest);

        // The interstitial is shown as soon as it finishes loading.
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();

                }
            }

        });
		/*
		 *	Get  screen height nd width
		 */
        @SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		// Halves of these pixel sizes set the preview width and the target size of captured and
		// picked images.
		screenheight = display.getHeight();
		screenwidth = display.getWidth();
		bitmaplistarray=new ArrayList<Bitmap>(6);
		//Set up imageviews for showing capture images
		imageViews[0]=(ImageView)findViewById(R.id.imagevew1);
        imageViews[1]=(ImageView)findViewById(R.id.imagevew2);
        imageViews[2]=(ImageView)findViewById(R.id.imagevew3);
        imageViews[3]=(ImageView)findViewById(R.id.imagevew4);
        imageViews[4]=(ImageView)findViewById(R.id.imagevew5);
        
        //Setup Camera preview layout with half screen width
          	
        FrameLayout previewlayout=(FrameLayout)findViewById(R.id.preview);
        // The buttons below take pictures and restart the preview through this view's camera
        // field.
        preview=new Preview(this);
		previewlayout.addView(preview);
		previewlayout.getLayoutParams().width = screenwidth/2;
		
	    capturebutton=(Button)findViewById(R.id.buttonClick);
	    	capturebutton.setOnClickListener(new View.OnClickListener() {
	   		
	   		@Override
	   		public void onClick(View arg0) {

                 // Only images already accepted with OK are counted, so a shot waiting for OK or
                 // Retake does not count yet.
                 if(bitmaplistarray.size()<5)
                  {
                	  preview.camera.takePicture(shutterCallback, rawCallback, jpegCallback);

                  }


				else
				{
                    Toast.makeText(getApplicationContext(), "Only 5 images", Toast.LENGTH_SHORT).show();
                    return;
				}

				// Hiding these buttons stops another capture or pick from starting until OK or
				// Retake shows them again.
				capturebutton.setVisibility(View.INVISIBLE);
				exit.setVisibility(View.GONE);
				finish.setVisibility(View.GONE);
				gallerybutton.setVisibility(View.INVISIBLE);

				
	   		}

	   	});
	    
	    
	    okbutton=(Button)findViewById(R.id.ok);
	    okbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				


				okbutton.setVisibility(View.GONE);
				retakebutton.setVisibility(View.GONE);
				 exit.setVisibility(View.VISIBLE);
				  	 finish.setVisibility(View.VISIBLE);
					 capturebutton.setVisibility(View.VISIBLE);
					 gallerybutton.setVisibility(View.VISIBLE);
					 // takePicture stops the preview, so it must be restarted before the next
					 // shot.
					 preview.camera.startPreview();
				//get array size of bitmap
				 int size= bitmaplistarray.size();
				 System.out.println("The soie of array"+size);



				 if(size<5)
				{
                 imageViews[size].setImageBitmap(capturedbitmapsecond);


                    bitmaplistarray.add(capturedbitmap);

				}
              	 

			}
		});

	    retakebutton=(Button)findViewById(R.id.retake);


	    retakebutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okbutton.setVisibility(View.GONE);
				retakebutton.setVisibility(View.GONE);
				  capturebutton.setVisibility(View.VISIBLE);
				  exit.setVisibility(View.VISIBLE);
				  finish.setVisibility(View.VISIBLE);
				  gallerybutton.setVisibility(View.VISIBLE);
				  preview.camera.startPreview();
				  // Only the path is dropped; the JPEG written at capture time stays in the folder
				  // until a back press deletes it.
				  imagepathArray.remove(shareImageFileName);
				
			}
		});
	    
	    // Hidden until jpegCallback shows them once a picture arrives.
	    okbutton.setVisibility(View.GONE);
	    retakebutton.setVisibility(View.GONE);

	    exit=(Button)findViewById(R.id.exit);
	    exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {


				gallerybutton.setVisibility(View.VISIBLE);
				// Ends the activity without deleting the temporary folder; only onBackPressed
				// calls deleteFolder.
				finish();
			}
		});

        finish=(Button)findViewById(R.id.finish);
        finish.setOnClickListener(new View.OnClickListener() {
            Intent imageintent;


            @Override
            public void onClick(View arg0) {

                // At least one accepted image is needed; only the saved paths are passed on, not
                // the bitmaps.
                if (bitmaplistarray.size() <= 0)
                    Toast.makeText(getApplicationContext(), "Capture image", Toast.LENGTH_SHORT).show();

                else

                {
                    imageintent = new Intent(CaptureImage.this, ImageDisplay.class);
                    imageintent.putExtra("imagearray",imagepathArray);
                    imageintent.putExtra("numberofclicks",count);
                    startActivity(imageintent);
                }


            }
        });

        gallerybutton=(Button)findViewById(R.id.gallery);
        gallerybutton.setOnClickListener(new View.OnClickListener() {

	    		@Override
	    		public void onClick(View arg0) {
	    			
	    			if(bitmaplistarray.size()<5)

	    			{
	    				int currentApiVersion = android.os.Build.VERSION.SDK_INT;           
	    				Intent chooseImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    				chooseImageIntent.setType("image/*");
	    				// EXTRA_LOCAL_ONLY is added only on Honeycomb and later.
	    				if(currentApiVersion>=android.os.Build.VERSION_CODES.HONEYCOMB)
	    					chooseImageIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		    			startActivityForResult(chooseImageIntent, REQ_CODE_PICK_IMAGE);
	    			}
		    		else if(bitmaplistarray.size()>=5)
		    			Toast.makeText(getApplicationContext(), "MAX 5 Images", Toast.LENGTH_SHORT).show();
	    			
	    		}


				
	    	});
	    
	}

    @Override
    public void onBackPressed() {
        //Code to delete newly created folder and all images inside it
        String tempFolderPath = Environment.getExternalStorageDirectory().toString() + "/InstaSplitcamtemp/";
        // Removes every saved JPEG, including the ones whose paths were already sent to
        // ImageDisplay.
        deleteFolder(tempFolderPath);
        super.onBackPressed();
    }

    //Code to delete newly created folder and all images inside it//
    public void deleteFolder(String path) {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        File dir = new File(path);
        if (dir.exists()) {
            String[] tempList = dir.list();
            // list() gives bare names, so each is resolved against dir; only files directly inside
            // are deleted, and dir.delete() succeeds only once the folder is empty.
            for (int i = 0; i < tempList.length; i++) {
                File file = new File(dir, tempList[i]);
                file.delete();
                // Above JELLY_BEAN_MR2 each deleted file is rescanned so the media store drops it;
                // on older versions a single media-mounted broadcast is sent after the loop.
                if (currentapiVersion > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uriFromFile = Uri.fromFile(file);
                    intent.setData(uriFromFile);
                    sendBroadcast(intent);
                }
            }
            dir.delete();
            if (currentapiVersion <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(
                        "file://" + Environment.getExternalStorageDirectory())));
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(dir);
                intent.setData(uri);
                sendBroadcast(intent);
            }

        }
    }


	private Uri getTempUri()
	{
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Returns null when external storage is not mounted; an IOException from createNewFile is
	 * caught, so the returned File may not exist.
	 */
	private File getTempFile()
	{
		File file=null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{

			file = new File(Environment.getExternalStorageDirectory(),TEMP_PHOTO_FILE);
			try {
				file.createNewFile();
			} catch (IOException e) {}
		}
		else
			return null;
		return file;
	}

    /**
     * Creates the folder, writes the bitmap as filename.jpg at the given JPEG quality and asks the
     * media scanner to index it; it returns true whatever the outcome, because both exceptions are
     * caught.
     */
    public boolean SaveImage(String filename, int qualityPercent, Bitmap myImage)
    {
        //createfolder
        String tempFolderPath = Environment.getExternalStorageDirectory().toString()+"/InstaSplitcamtemp/";
        File tempfile = new File(tempFolderPath);
        tempfile.mkdirs();

        try
        {
            // Set before the stream opens, so the path is recorded even when the write then fails.
            shareImageFileName =  tempFolderPath + filename + ".jpg";
            File tempsharefile = new File(tempFolderPath, filename + ".jpg");

            //Code to create new file
            FileOutputStream fosfile = new FileOutputStream(tempsharefile);
            BufferedOutputStream bos = new BufferedOutputStream(fosfile);
            myImage.compress(Bitmap.CompressFormat.JPEG, qualityPercent, bos);

            bos.flush();
            bos.close();
            MediaScannerConnection.scanFile(this, new String[]{tempsharefile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener()
            {
                public void onScanCompleted(String path, Uri uri)
                {

                }
            });
        } catch (FileNotFoundException e)
        {
        } catch (IOException e)
        {
        }
        return true;
    }

	/**
	 * Decodes twice: once for bounds only, then with a power-of-two sample size. For a 4000-wide
	 * picture and width 640, the loop halves to 2000 and then 1000 and stops because 500 is not
	 * above 640, giving inSampleSize 4 and sx 0.64.
	 */
	public Bitmap getResizedOriginalBitmap(byte[] data,int width,int height,int orientation) // the BitmapFactory.Option class has more options
	{
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds=true;

		BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);

		int picWidth = options.outWidth;
		int picHeight = options.outHeight;

		int inSampleSize = 1;

		while ((picWidth / 2) >width) {
			picWidth /= 2;
			picHeight /=2;
			inSampleSize *=2;
		}

		// The scale factors are measured against the halved size, which is about the size the
		// sampled decode produces.
		float sx = (float) width / picWidth;
		float sy = (float) height / picHeight;


		options.inJustDecodeBounds=false;
		options.inDither=false;
		options.inSampleSize = inSampleSize;
		options.inScaled=false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);

		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		// Rotation comes after scaling, so width and height describe the image before it is
		// turned.
		matrix.postRotate(orientation);

		Bitmap scaledBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(), matrix, true);
		return scaledBitmap;
	}

	/**
	 * Scales each axis on its own to the exact size, so the aspect ratio is not kept: 1000x500 to
	 * 360x640 uses factors 0.36 and 1.28.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight)
	{
		
		int width = bm.getWidth();

	    int height = bm.getHeight();

	    float scaleWidth = ((float) newWidth) / width;

	    float scaleHeight = ((float) newHeight) / height;

	    
	    Matrix matrix = new Matrix();

	    
	    matrix.postScale(scaleWidth, scaleHeight);

	    
	    Bitmap resizedBitmap = Bitmap.createBitmap(
	        bm, 0, 0, width, height, matrix, false);

	   return resizedBitmap;
		
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // A cancelled pick changes nothing.
        if (resultCode == RESULT_OK)

        {
            switch(requestCode)
            {
                case REQ_CODE_PICK_IMAGE:{
                    filePath=null;
                    if(imageReturnedIntent != null)
                    {
                        // Raised before decoding, so picks that fail to decode are counted too.
                        count++;

                        Bitmap selectedImage=null;
                        try
                        {


                            // The file path comes from the media store's DATA column and the whole
                            // file is decoded at full size.
                            filePath=getImagePath(imageReturnedIntent.getData());

                            selectedImage = BitmapFactory.decodeFile(filePath);
                            // No rotation here, so width and height go in their natural order,
                            // unlike the camera path.
                            Bitmap galleryresizedbmap=getResizedBitmap(selectedImage,screenwidth/2,screenheight/2);

                            capturedbitmapsecond=galleryresizedbmap.copy(galleryresizedbmap.getConfig(),galleryresizedbmap.isMutable());

                            int size= bitmaplistarray.size();
                            System.out.println("The soie of array"+size);

                            if(size<5)
                            {
                                imageViews[size].setImageBitmap(capturedbitmapsecond);

                                // Gallery images are accepted at once, with no OK or Retake step.
                                bitmaplistarray.add(galleryresizedbmap);

                                String uuid = UUID.randomUUID().toString();

                                SaveImage(uuid,100,galleryresizedbmap);
                                imagepathArray.add(shareImageFileName);


                            }
                        }
                        catch(Exception  | OutOfMemoryError e)
                        {
                            // Also reached when decodeFile returns null, since getResizedBitmap
                            // then throws, and when a large decode runs out of memory.
                            Toast.makeText(getApplicationContext(), "Image is not supported", Toast.LENGTH_SHORT).show();

                        }


                    }
                }

                break;
            }
        }
	}

	/**
	 * Reads the DATA column from the first row of a managed query on the picked URI.
	 */
	private String getImagePath(Uri value)//filpath
	{
		String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(value, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
		        return cursor.getString(column_index);
	}

	/**
	 * Returns the first index among six whose entry is 0, or 0 when none is: {1,1,0,0,0,0} gives
	 * 2, and a full array also gives 0.
	 */
	int findEmptySlot(int[] isImagePresent) {
		
		int emptySlotNum=0;
		for(int i=0;i<6;i++)

		{


			if(isImagePresent[i] == 0)

			{
				emptySlotNum=i;

				break;

			}

		}
		return emptySlotNum;
	}


    //Code to clear Bitmap and Garbage collection//
    @Override
    public void onDestroy() {

        // Each accepted bitmap is recycled and its entry set to null.
        for (int i = 0; i < bitmaplistarray.size(); i++) {
            if(bitmaplistarray!=null && !bitmaplistarray.get(i).isRecycled() )
            {
                bitmaplistarray.get(i).recycle();
                bitmaplistarray.set(i,null);

               System.gc();
            }
        }
        // After OK, capturedbitmap is also a list entry, so the isRecycled check skips one that
        // the loop has already recycled.
        if(capturedbitmap!=null && !capturedbitmap.isRecycled())
        {

            capturedbitmap.recycle();
            capturedbitmap=null;

           System.gc();
        }

        if(capturedbitmapsecond!=null && !capturedbitmapsecond.isRecycled())
        {
            capturedbitmapsecond.recycle();
            capturedbitmapsecond=null;

            System.gc();
        }

        super.onDestroy();
    }

    /**
     * Always returns null; it shares its name with the list field but does not read it.
     */
    public static Bitmap bitmaplistarray(int i) {
        return null;
    }
}
